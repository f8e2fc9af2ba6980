/*
 * An Android screen that shows one post by a model, lets the user like it, collect it and comment
 * on it, and pages through its comments. onCreate builds both lists, then ini binds the views and
 * creates the comment adapter over comment_listData, and only after that does it read the post id,
 * sex and file key from the intent and start the detail and first comment requests. The request
 * callbacks write straight into the views and fields. last_id and comment_loadMore_flag drive
 * paging: a scroll to the bottom fetches the next page only after the previous one succeeded.
 * comment_flag and comment_remindfk decide whether a sent comment is a reply to another user.
 */
package com.example.gazrey.model;

import adapter.Banneradapter_modelstate_state;
import adapter.Modelstate_state_list_adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import click.Modle_State_Pagelistener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import indexable.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.MyScrollView;
import brinotia.Newlistview;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the adapter's Backlistener so that taps inside comment rows come back to click(View,
 * int) with the row position.
 */
public class View_modelstate_state extends BaseActivity implements View.OnClickListener,Modelstate_state_list_adapter.Backlistener {
    private SystemBarTintManager tintManager;
    /**
     * Scale factor read from the "index" preference (0 if never stored). Every adaptiveView and
     * translate call gets it, so all sizes here are design units multiplied through this value.
     */
    private float index;

    private Modelstate_state_list_adapter adapter_comment;

    private Newlistview listview;

    private TextView model_state_state_title_tv;
    private TextView model_state_state_zan_tv;
    private TextView model_state_state_time_tv;
    private TextView model_state_state_comment_tv;
    private TextView model_state_state_content_tv;
    private boolean istitletv=false;

    private ImageView modelstate_state_title_image;
    private SimpleDraweeView modelstate_state_icon;
    private SimpleDraweeView modelstate_state_sex;
    private SimpleDraweeView modelstate_state_video_img;
    private ImageView modelstate_state_play;
    private ImageView zan_bg;
    private ImageButton zan_image;
    private ViewPager modelstate_state_viewpager;
    private LinearLayout modelstate_state_dot_group;
    private RelativeLayout modelstate_state_viewpager_layout;
    private RelativeLayout modelstate_state_sendbg;


    private EditText modelstate_state_et;
    private Button modelstate_state_sendbtn;
    private ImageView modelstate_state_sendgift_image;

    /**
     * Post id from the intent. It is the path suffix of the detail and comment URLs and the tipsfk
     * sent for likes, collects and new comments.
     */
    private String id;
    /**
     * File key from the intent, appended to File_DownLoad to load the avatar.
     */
    private String filefk;
    /**
     * Sex from the intent. "w" or "女" picks the women icon; any other value, null included, picks
     * the man icon.
     */
    private String sex;


    /**
     * Set from the detail's "userfk". It stays 0 until the detail response arrives, so taps on the
     * avatar or gift button before then pass "0".
     */
    private int user_id;  //模特的id
    /**
     * Cover file key from the detail. It is the video thumbnail here and is passed on to
     * View_Video1.
     */
    private String title_photo;

   private  MyScrollView modelstate_state_scrollview;

    /**
     * User id of the comment being replied to. putComments sends it as "remindfk" only while
     * comment_flag is true.
     */
    private int comment_remindfk;  //回复用户留言时的id


    /**
     * Gate for scroll paging. It is false until a comment page succeeds and is cleared before each
     * scroll-triggered fetch, so repeated scroll events at the bottom start only one request.
     */
    private boolean comment_loadMore_flag=false;
    /**
     * Paging cursor. Empty means the first page; otherwise it holds the "id" of the last comment
     * loaded and is sent as "last_id".
     */
    private String last_id="";
    private ArrayList<HashMap<String, Object>> comment_listData;                                                            //评论列表数据
    private boolean comment_flag;                                                                      //是否是回复留言
    /**
     * Image file keys parsed from the detail's "media" field. It feeds the banner adapter and the
     * page indicator dots.
     */
    private ArrayList<String> media_pic;

    private UserInfor userInfor;
    /**
     * Shared parser used by getComments; the other callbacks create their own Json instance.
     */
    Json json=new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and tinted with the touming
        // colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_view_modelstate_state);
        // Both lists must exist before ini, because ini builds the comment adapter over
        // comment_listData.
        media_pic=new ArrayList<>();
        comment_listData=new ArrayList<HashMap<String, Object>>();
        ini();

        Bundle bundle=getIntent().getExtras();

        // All three extras are read from the same bundle. getModelDetail needs filefk and sex, so
        // they must be set before it is called.
        id=bundle.getString("id");
        sex=bundle.getString("sex");
        filefk=bundle.getString("filefk");

        // The detail request and the comment request run independently, so their responses can
        // arrive in either order.
        getModelDetail(id);
        getComments(id);
        // Registers this activity with ExitApplication's shared instance.
        ExitApplication.getInstance().addActivity(this);
    }

    @TargetApi(23)
    public void ini(){
        // Must be read before the adaptiveView calls below, which all use it.
        index=getSharedPreferences("index", MODE_PRIVATE).getFloat("index", 0);
        modelstate_state_title_image=(ImageView) findViewById(R.id.modelstate_state_title_image);
        modelstate_state_icon=(SimpleDraweeView) findViewById(R.id.modelstate_state_icon);
        modelstate_state_sex=(SimpleDraweeView) findViewById(R.id.modelstate_state_sex);
        modelstate_state_video_img=(SimpleDraweeView) findViewById(R.id.modelstate_state_video_img);
        zan_image=(ImageButton)findViewById(R.id.zan_image);
        modelstate_state_viewpager=(ViewPager)findViewById(R.id.modelstate_state_viewpager);
        modelstate_state_dot_group=(LinearLayout)findViewById(R.id.modelstate_state_dot_group);
        modelstate_state_viewpager_layout=(RelativeLayout)findViewById(R.id.modelstate_state_viewpager_layout);
        zan_bg=(ImageView) findViewById(R.id.zan_bg);
        modelstate_state_et=(EditText) findViewById(R.id.modelstate_state_et);
        modelstate_state_sendbtn=(Button)findViewById(R.id.modelstate_state_sendbtn);
        listview=(Newlistview) findViewById(R.id.modelstate_state_list);
        model_state_state_title_tv=(TextView)findViewById(R.id.model_state_state_title_tv);
        model_state_state_zan_tv=(TextView)findViewById(R.id.model_state_state_zan_tv);
        model_state_state_time_tv=(TextView) findViewById(R.id.model_state_state_time_tv);
        model_state_state_comment_tv=(TextView)findViewById(R.id.model_state_state_comment_tv);
        model_state_state_content_tv=(TextView)findViewById(R.id.model_state_state_content_tv);
        modelstate_state_play=(ImageView)findViewById(R.id.modelstate_state_play);
        modelstate_state_sendgift_image=(ImageView) findViewById(R.id.modelstate_state_sendgift_image);
        modelstate_state_sendbg=(RelativeLayout)findViewById(R.id.modelstate_state_sendbg);
        modelstate_state_scrollview=(MyScrollView)findViewById(R.id.modelstate_state_scrollview);

        // Each view gets a design width and height, scaled by index. The pager layout starts at
        // 750 by 850 and is changed to 750 by 520 if the post turns out to be a video.
        Staticaadaptive.adaptiveView(modelstate_state_play, 200, 200, index);
        Staticaadaptive.adaptiveView(modelstate_state_title_image, 120, 89, index);
        Staticaadaptive.adaptiveView(zan_bg, 98, 98, index);
        Staticaadaptive.adaptiveView(zan_image, 88, 88, index);
        Staticaadaptive.adaptiveView(modelstate_state_icon, 124, 124, index);
        Staticaadaptive.adaptiveView(modelstate_state_sex, 34, 34, index);
        Staticaadaptive.adaptiveView(modelstate_state_viewpager_layout, 750, 850, index);
        Staticaadaptive.adaptiveView(modelstate_state_et,549,60,index);
        Staticaadaptive.adaptiveView(modelstate_state_sendbtn,111,59,index);
        Staticaadaptive.adaptiveView(modelstate_state_sendgift_image,88,88,index);
        Staticaadaptive.adaptiveView(modelstate_state_sendbg,750,100,index);
        Staticaadaptive.ShowKeyboard(modelstate_state_sendbg);


        // All listed views share onClick, which tells them apart by view id.
        modelstate_state_sendgift_image.setOnClickListener(this);
        modelstate_state_sendbtn.setOnClickListener(this);
        modelstate_state_et.setOnClickListener(this);
        modelstate_state_title_image.setOnClickListener(this);
        model_state_state_title_tv.setOnClickListener(this);
        zan_image.setOnClickListener(this);
        modelstate_state_icon.setOnClickListener(this);
        modelstate_state_play.setOnClickListener(this);

        // The adapter gets the comment list and this activity as its row-click listener.
        adapter_comment=new Modelstate_state_list_adapter(this,comment_listData,this);
        listview.setAdapter(adapter_comment);

        // Paging trigger. The bottom is reached when scrollY plus the visible height is at least
        // the content height. For example, with a visible height of 1000 and content of 2500,
        // scrollY 1500 gives 2500 >= 2500, so the next page loads.
        modelstate_state_scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int scrollviewHeight=modelstate_state_scrollview.getHeight();
                int scrollViewMeasuredHeight=modelstate_state_scrollview.getChildAt(0).getMeasuredHeight();
                if (scrollY+scrollviewHeight>=scrollViewMeasuredHeight){
                   // The flag is cleared before the request. Only a successful getComments sets it
                   // back, so a second bottom event while a page is loading does nothing.
                   if(comment_loadMore_flag){
                       comment_loadMore_flag=false;
                       getComments(id);
                   }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.modelstate_state_title_image:
                // The back image closes the screen and hides the keyboard.
                finish();
                Staticaadaptive.HideKeyboard(view);
                break;
            case  R.id.model_state_state_title_tv:
                // Tapping the title text toggles collecting; collect's response sets the label.
                collect(id);
                break;
            case  R.id.modelstate_state_sendbtn:
                // Trimmed input is checked, so text made only of spaces is rejected with a toast.
                if(TextUtils.isEmpty(modelstate_state_et.getText().toString().trim())){
                    Toast.makeText(View_modelstate_state.this ,"您的回复留言不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // Both branches make the same call. putComments reads comment_flag itself to
                    // decide whether to attach remindfk.
                    if(comment_flag){
                        putComments(id,modelstate_state_et.getText().toString().trim());
                    }else {
                        putComments(id,modelstate_state_et.getText().toString().trim());
                    }
                }
                break;
            case  R.id.modelstate_state_et:
                // Tapping the input returns to plain-comment mode, so the next send carries no
                // remindfk.
                comment_flag=false;
                modelstate_state_et.setCursorVisible(true);// 设置输入框中的光标可见
                modelstate_state_et.requestFocusFromTouch();
                Staticaadaptive.ShowKeyboard(modelstate_state_et);
                break;
            case  R.id.modelstate_state_play:
                // The play button opens View_Video1 with the cover key under "title_photo".
                Intent intent1=new Intent(View_modelstate_state.this,View_Video1.class);
                Bundle bundle=new Bundle();
                bundle.putString("title_photo",title_photo);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case  R.id.modelstate_state_icon:
                //点击头像跳到模特详情界面
                Intent intent=new Intent(View_modelstate_state.this,View_modelstate.class);
                // The model id is sent as a string extra "id", the same key that getUserInfor uses
                // for model users.
                intent.putExtra("id",String.valueOf(user_id));
                startActivity(intent);
                break;
            case  R.id.zan_image:
                //点赞
                thinkGood(id);
                break;
            case R.id.modelstate_state_sendgift_image:
                //供自己的 礼包任务
                Intent sg_intent=new Intent(View_modelstate_state.this,View_sendtask_giftpack.class);
                // Opens the gift-pack task screen for the post's model, passed as "model_id".
                sg_intent.putExtra("model_id",String.valueOf(user_id));
                startActivity(sg_intent);
            default:
                break;
        }
    }

    /**
     * Loads the post detail by GET on GetModelState_Detail plus the id, sending the stored Cookie
     * when present, and fills the header, counts, avatar, sex icon and media area.
     */
    private void getModelDetail(String id){
        RequestParams params=new RequestParams(UrlEntity.GetModelState_Detail +id);
        if(UrlVO.getShareData("Cookie", this)!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json=new Json();
                // The UI is filled only when "success" is 1. Any other value leaves the screen as
                // laid out.
                int success=json.getReturnInt(s,"success");
                // A missing or mistyped key throws inside this block and skips everything after
                // it. Fields already set stay as they are, and a toast reports the failure.
                try {
                    if(success==1){
                        JSONObject object=new JSONObject(s);
                        JSONObject object1=object.getJSONObject("data");
                        model_state_state_zan_tv.setText(object1.getString("think_good_count"));
                        // Only the first ten characters of "createdAt" are shown.
                        model_state_state_time_tv.setText(object1.getString("createdAt").substring(0,10));
                        model_state_state_content_tv.setText(object1.getString("content"));
                        // Shown as 共N条评论, where N is the raw comment_count string.
                        model_state_state_comment_tv.setText("共"+ object1.getString("comment_count")+"条评论");
                        title_photo=object1.getString("title_photo");
                        user_id=object1.getInt("userfk");
                        String content_type=object1.getString("content_type");
                        // A null "media" leaves media_pic empty, so no banner or dots are built
                        // below.
                        if(!object1.isNull("media")){
                           media_pic=json.getJSONnonamekeytitle(media_pic,object1.getString("media"));
                        }

                       // hasCollect
                        if(object1.getBoolean("hasCollect")){
                            model_state_state_title_tv.setText("已收藏");
                        }

                        // The avatar comes from File_DownLoad plus filefk, decoded at a 124-unit
                        // square scaled by index. setOldController lets Fresco reuse the view's
                        // existing controller.
                        ImageRequest imageRequest1 = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + filefk))
                                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(124, index), Staticaadaptive.translate(124, index))).build();
                        PipelineDraweeController controller1 = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco
                                .newDraweeControllerBuilder()
                                .setOldController(modelstate_state_icon.getController()))
                                .setImageRequest(imageRequest1)
                                .build();
                        modelstate_state_icon.setController(controller1);


                        if("w".equals(sex)||"女".equals(sex)){
                            ImageRequest imageRequest2 = ImageRequestBuilder
                                    .newBuilderWithResourceId(R.drawable.women)
                                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34, index), Staticaadaptive.translate(34, index))).build();
                            PipelineDraweeController controller2 = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco
                                    .newDraweeControllerBuilder()
                                    .setOldController(modelstate_state_sex.getController()))
                                    .setImageRequest(imageRequest2)
                                    .build();
                            modelstate_state_sex.setController(controller2);
                        }else {
                            ImageRequest imageRequest2 = ImageRequestBuilder
                                    .newBuilderWithResourceId(R.drawable.man)
                                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34, index), Staticaadaptive.translate(34, index))).build();
                            PipelineDraweeController controller2 = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco
                                    .newDraweeControllerBuilder()
                                    .setOldController(modelstate_state_sex.getController()))
                                    .setImageRequest(imageRequest2)
                                    .build();
                            modelstate_state_sex.setController(controller2);
                        }

                        // Picture and text posts with at least one image get the banner. Indicator
                        // dots are added only when there are two or more images: for 3 images, 3
                        // disabled 10-pixel dots are added and the first is enabled to mark page
                        // 0. Modle_State_Pagelistener gets the same list and dot group to move the
                        // mark.
                        if("picture".equals(content_type)||"text".equals(content_type)){
                            if (media_pic.size() != 0) {
                                if (media_pic.size() > 1) {
                                    for (int i = 0; i < media_pic.size(); i++) {
                                        View view = new View(View_modelstate_state.this);
                                        view.setBackgroundResource(R.drawable.modelstate_state_dot_select);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                                        params.leftMargin = 10;
                                        view.setEnabled(false);
                                        view.setLayoutParams(params);
                                        modelstate_state_dot_group.addView(view);
                                    }
                                    modelstate_state_dot_group.getChildAt(0).setEnabled(true);
                                }
                                Banneradapter_modelstate_state adapter = new Banneradapter_modelstate_state(View_modelstate_state.this, media_pic);
                                modelstate_state_viewpager.setAdapter(adapter);
                                modelstate_state_viewpager.setCurrentItem(0);
                                modelstate_state_viewpager.setOnPageChangeListener(new Modle_State_Pagelistener(media_pic, modelstate_state_dot_group));
                                modelstate_state_viewpager.setFocusable(true);
                                modelstate_state_viewpager.setFocusableInTouchMode(true);
                                modelstate_state_viewpager.requestFocus();
                                // Image posts hide the play button.
                                modelstate_state_play.setVisibility(View.GONE);
                            }
                        }
                        // Video posts hide the pager and dots, show the cover from title_photo
                        // with a play button, and shrink the media area to 750 by 520 design
                        // units.
                        if("video".equals(content_type)){
                            modelstate_state_video_img.setVisibility(View.VISIBLE);
                            modelstate_state_viewpager.setVisibility(View.GONE);
                            modelstate_state_dot_group.setVisibility(View.GONE);
                            modelstate_state_play.setVisibility(View.VISIBLE);
                            modelstate_state_video_img.setImageURI(Uri.parse(UrlEntity.File_DownLoad+title_photo));
                            Staticaadaptive.adaptiveView(modelstate_state_viewpager_layout, 750, 520, index);
                        }

                    }

                } catch (JSONException e) {
                    Log.i("----TAG其他错误", "---model动态---"+e.getMessage());
                    Toast.makeText(View_modelstate_state.this.getApplication(), "加载失败",Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Throwable ex, boolean b) {
                // Failures are only logged; the screen keeps its layout defaults and shows no
                // message.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Fetches the same detail endpoint but updates only the comment-count text. It is used after a
     * comment is posted.
     */
    private void getCommentNum(String id){
        RequestParams params=new RequestParams(UrlEntity.GetModelState_Detail+id);
        if(UrlVO.getShareData("Cookie", this)!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json=new Json();
                int success=json.getReturnInt(s,"success");
                if(success==1){
                    try {
                        JSONObject object=new JSONObject(s);
                        JSONObject object1=object.getJSONObject("data");
                        model_state_state_comment_tv.setText("共"+ object1.getString("comment_count")+"条评论");
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--model动态--"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---model动态---"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void click(View v, int position) {
        switch (v.getId()){
            //评论的用户id
            case R.id.modelstate_state_listitem_icon:
                // Rows whose content is 该用户已注销 (a deactivated user) ignore taps on the avatar and
                // the text.
                if(!comment_listData.get(position).get("content").equals("该用户已注销")){
                    // Looks up the commenter and opens either their model page or their profile.
                    getUserInfor(comment_listData.get(position).get("user_id").toString());
                    Staticaadaptive.HideKeyboard(v);
                }
                break;
            case R.id.model_state_state_tv_layout:
                   if(!comment_listData.get(position).get("content").equals("该用户已注销")){
                       // Switches to reply mode. The target's user_id becomes remindfk, and the
                       // hint shows "@nickname:" so the user sees who will be notified.
                       comment_flag=true;
                       comment_remindfk=Integer.parseInt(comment_listData.get(position).get("user_id").toString());
                       TextView tv=(TextView)v.findViewById(R.id.modelstate_state_listitem_name);
                       String content= tv.getText().toString();
                       modelstate_state_et.setCursorVisible(true);
                       modelstate_state_et.setHint("@" + comment_listData.get(position).get("nickname").toString() + ":");
                       modelstate_state_et.requestFocusFromTouch();
                       // Moves the cursor and opens the keyboard so the reply can be typed at
                       // once.
                       Staticaadaptive.setCusor(modelstate_state_et);
                       Staticaadaptive.ShowKeyboard(modelstate_state_et);
                      }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches a user by id with the stored Cookie and routes by identity.
     */
    private void getUserInfor(final String id){
        RequestParams params=new RequestParams(UrlEntity.GetUser_Info);
        params.addBodyParameter("id",id);
        if(UrlVO.getShareData("Cookie", getApplication())!=null){
            params.setHeader("Cookie",UrlVO.getShareData("Cookie",getApplication()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json=new Json();
                userInfor=json.getUserInfor(json.getReturnValue(s, "data"));

                // A "model" identity opens View_modelstate with the id. Every other identity opens
                // View_myself_index with the whole UserInfor object as an extra.
                if(userInfor.getIdentity().equals("model")){
                    Intent intent=new Intent(View_modelstate_state.this,View_modelstate.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(View_modelstate_state.this,View_myself_index.class);
                    intent.putExtra("userInfor",userInfor);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料"+ex.getMessage()+ex.getCause());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });


    }


   //根据动态 id获取其评论列表
    private void getComments(String id){
        // GET on Get_Dynamic_Comments plus the post id. The last_id parameter is added only after
        // a first page has set the cursor.
        RequestParams params=new RequestParams(UrlEntity.Get_Dynamic_Comments+id);
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                int success=json.getReturnInt(s, "success");
                if(success==1){
                    // The parser gets the current list and the response; its result replaces
                    // comment_listData and is handed to the adapter.
                    comment_listData=json.getJsonArrayCommentData(comment_listData, s, "data");
                    adapter_comment.loadMoreData(comment_listData);

                        // An empty result keeps the previous cursor. For example, if the last
                        // loaded comment has id 57, the next request sends last_id=57.
                        if(comment_listData.size()!=0){
                            last_id=comment_listData.get(comment_listData.size()-1).get("id").toString();
                        }
                        // Re-enables scroll paging only after a successful page.
                        comment_loadMore_flag=true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--获取评论列表--"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "-获取评论列表---"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //发表评论
    private void putComments(String tipsfk,String content){
        // Posts a comment as a JSON body with tipsfk and content. In reply mode, remindfk holds
        // the replied-to user's id.
        RequestParams params=new RequestParams(UrlEntity.Create_Comments);
        if(UrlVO.getShareData("Cookie", this)!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("tipsfk",tipsfk);
            jsonObject.put("content",content);
            if(comment_flag){
                jsonObject.put("remindfk",comment_remindfk);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json = new Json();
                int success = json.getReturnInt(s, "success");
                // On success the input is emptied and the list and cursor are reset, so
                // getComments reloads from the first page. getCommentNum then refreshes the count
                // text.
                if (success == 1) {
                    Toast.makeText(View_modelstate_state.this.getApplication(), "回复成功",Toast.LENGTH_SHORT).show();
                    modelstate_state_et.setText("");
                    comment_listData.clear();
                    last_id="";
                    getComments(id);
                    getCommentNum(id);
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--发表评论--"+responseCode+responseMsg);
                    // Only HTTP errors show the failure toast; other errors are only logged.
                    Toast.makeText(View_modelstate_state.this.getApplication(), "评论失败",Toast.LENGTH_SHORT).show();
                } else { // 其他错误
                    Log.i("----TAG其他错误", "-发表评论---"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    //点赞
    private void thinkGood(String tipsfk){
        // Toggles a like with a JSON body holding tipsfk. The server's "opr" says whether the like
        // was added or removed.
        RequestParams params=new RequestParams(UrlEntity.Think_Good);
        if(UrlVO.getShareData("Cookie", this)!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("tipsfk",tipsfk);

        } catch (Exception e) {

        }
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The new count is computed from the number currently shown, not read from the
                // server.
                int zan_num=Integer.parseInt(model_state_state_zan_tv.getText().toString().trim());
                Json json=new Json();
                int  success=json.getReturnInt(s,"success");
                String opr=json.getReturnValue(s,"opr");

                if(success==1) {
                    // "add" raises the shown count by one, for example 5 to 6. "delete" lowers it
                    // by one but never below 0, and any other opr leaves it unchanged.
                    if (opr.equals("add")) {
                        int num=Integer.valueOf(zan_num)+1;
                        model_state_state_zan_tv.setText(String.valueOf(num));
                    } else if ((opr.equals("delete"))) {
                        if (zan_num != 0)
                            model_state_state_zan_tv.setText(String.valueOf(zan_num - 1));
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-关注某人"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex----关注某人"+ex.getMessage()+ex.getCause());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });


    }

    //收藏
    private void collect(String tipsfk){
        // Toggles collecting with tipsfk as a form body parameter, using the stored Cookie.
        RequestParams params=new RequestParams(UrlEntity.Collect);
        if(UrlVO.getShareData("Cookie", this)!=null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        }
        params.addBodyParameter("tipsfk",tipsfk);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json=new Json();
                int  success=json.getReturnInt(s,"success");
                String opr=json.getReturnValue(s,"opr");
                // The label follows "opr" alone: "add" shows 已收藏 (collected), "delete" restores 收藏
                // (collect), and any other value leaves it as it is.
                if(opr.equals("add")) {
                    model_state_state_title_tv.setText("已收藏");
                }else if ((opr.equals("delete"))) {
                    model_state_state_title_tv.setText("收藏");
                }

            }

            @Override
            public void onError(Throwable ex, boolean b) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-关注某人"+responseCode+responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---ex----关注某人"+ex.getMessage()+ex.getCause());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }
}
