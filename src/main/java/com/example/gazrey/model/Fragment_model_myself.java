/*
 * Runs a profile screen inside a fragment: it inflates one root view once and keeps it, sizes its
 * parts from a stored scale factor, then loads the user's profile from the server and fills in the
 * name, stats, tags, avatar, sex icon and cover from it. Row clicks open other screens, and three
 * launches expect a result. A picked cover image is previewed, uploaded and saved to the profile
 * by file id, and then the profile is fetched again. A closed detail screen triggers a profile
 * refetch, and a closed task screen or any resume triggers a red-dot check. Most requests attach
 * the stored cookie, and the profile and red-dot callbacks write straight into the bound views and
 * the shared userInfor field.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import indexable.UserInfor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**模特主界面
 */
public class Fragment_model_myself extends BaseFragment implements View.OnClickListener {
    /**
     * Clickable menu rows (layout1 to layout10, the money row) and the profile cells whose widths
     * ini sets at run time; all are bound once in ini from the cached root view.
     */
    private LinearLayout model_myself_layout1,model_myself_layout2,model_myself_layout3
            ,model_myself_layout4,model_myself_layout5,model_myself_layout6
            ,model_myself_layout7,model_myself_layout8,model_myself_layout9
            ,model_myself_layout10,model_myself_money_layout,model_myself_layout_place
            ,model_myself_layout_job,model_myself_layout_div,model_myself_layout_rank
            ,model_myself_layout_weight,model_myself_layout_height
            ,model_myself_layout_birth,model_myself_layout_age
            ,model_myself_layout_talent,model_myself_layout_hobby,model_myself_layout_signature;

    private TextView model_myself_name,model_myself_tv_place,model_myself_tv_job
            ,model_myself_tv_div,model_myself_tv_rank,model_myself_tv_weight
            ,model_myself_tv_height,model_myself_tv_birth,model_myself_tv_age
            ,model_myself_tv_talent,model_myself_tv_hobby,model_myself_tv_signature
            ,model_myself_tag_t1,model_myself_tag_t2,model_myself_tag_t3;

    private ImageView model_layout1_image,model_layout2_image,model_layout3_image
            ,model_layout4_image,model_layout5_image,model_layout6_image
            ,model_layout7_image,model_layout8_image,model_layout9_image
            ,model_layout10_image,model_money_layout_image,model_layout3_red;
    /**
     * myself_bg always shows a fixed drawable, while myself_select_bg shows the cover, either just
     * picked from the gallery or loaded from the server by file id.
     */
    private SimpleDraweeView model_myself_icon,model_myself_sex,myself_select_bg,myself_bg;
    private ImageView model_myself_set;
    private RelativeLayout model_myself_icon_rl,model_myself_set_layout;
    /**
     * Scale factor read from the "index" preferences in ini; every width, padding and image resize
     * on this screen multiplies design numbers by it, so a missing preference (default 0) gives
     * zero sizes.
     */
    private float index;

    //用户实体类对象
    private UserInfor userInfor;
    /**
     * Root view kept across view re-creation so that binding, sizing and the first profile request
     * run only once per fragment instance.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view may still be attached to the old container; detaching it
        // first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // First creation only: inflate, register the host activity with ExitApplication's
            // instance, bind and size every view in ini, then start the profile request, which
            // needs the views ini binds.
            view = inflater.inflate(R.layout.activity_fragment_model_myself, null);
            ExitApplication.getInstance().addActivity(getActivity());
            ini();
            getUserInfor();
        }
        return view;
    }

    /**刷新界面，更新红点。
     */
    @Override
    public void onResume() {
        // Re-checks the pending-task dot each time the screen comes back, so it reflects changes
        // made on other screens without a full profile reload.
        super.onResume();
        setRedDot();
    }

    public void ini(){
        // Read before any sizing below, since every adaptiveView, translate and width call takes
        // this value.
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
        index=sharedPreferences.getFloat("index",0);

        model_myself_icon=(SimpleDraweeView)view.findViewById(R.id.model_myself_icon);
        model_myself_sex=(SimpleDraweeView)view.findViewById(R.id.model_myself_sex);
        model_myself_icon_rl=(RelativeLayout)view.findViewById(R.id.model_myself_icon_rl);
        model_myself_layout1=(LinearLayout)view.findViewById(R.id.model_myself_layout1);
        model_myself_layout2=(LinearLayout)view.findViewById(R.id.model_myself_layout2);
        model_myself_layout3=(LinearLayout)view.findViewById(R.id.model_myself_layout3);
        model_myself_layout4=(LinearLayout)view.findViewById(R.id.model_myself_layout4);
        model_myself_layout5=(LinearLayout)view.findViewById(R.id.model_myself_layout5);
        model_myself_layout6=(LinearLayout)view.findViewById(R.id.model_myself_layout6);
        model_myself_layout7=(LinearLayout)view.findViewById(R.id.model_myself_layout7);
        model_myself_layout8=(LinearLayout)view.findViewById(R.id.model_myself_layout8);
        model_myself_layout9=(LinearLayout)view.findViewById(R.id.model_myself_layout9);
        model_myself_layout10=(LinearLayout)view.findViewById(R.id.model_myself_layout10);
        model_myself_money_layout=(LinearLayout)view.findViewById(R.id.model_myself_money_layout);
        myself_select_bg=(SimpleDraweeView)view.findViewById(R.id.myself_select_bg);
        myself_bg=(SimpleDraweeView)view.findViewById(R.id.myself_bg);


        model_layout1_image=(ImageView)view.findViewById(R.id.model_layout1_image);
        model_layout2_image=(ImageView)view.findViewById(R.id.model_layout2_image);
        model_layout3_image=(ImageView)view.findViewById(R.id.model_layout3_image);
        model_layout4_image=(ImageView)view.findViewById(R.id.model_layout4_image);
        model_layout5_image=(ImageView)view.findViewById(R.id.model_layout5_image);
        model_layout6_image=(ImageView)view.findViewById(R.id.model_layout6_image);
        model_layout7_image=(ImageView)view.findViewById(R.id.model_layout7_image);
        model_layout8_image=(ImageView)view.findViewById(R.id.model_layout8_image);
        model_layout9_image=(ImageView)view.findViewById(R.id.model_layout9_image);
        model_layout10_image=(ImageView)view.findViewById(R.id.model_layout10_image);
        model_money_layout_image=(ImageView)view.findViewById(R.id.model_money_layout_image);

        model_myself_tag_t1=(TextView)view.findViewById(R.id.model_myself_tag_t1);
        model_myself_tag_t2=(TextView)view.findViewById(R.id.model_myself_tag_t2);
        model_myself_tag_t3=(TextView)view.findViewById(R.id.model_myself_tag_t3);

        model_layout3_red=(ImageView)view.findViewById(R.id.model_layout3_red);
        model_myself_set=(ImageView)view.findViewById(R.id.model_myself_set);
        model_myself_set_layout=(RelativeLayout)view.findViewById(R.id.model_myself_set_layout);


        model_myself_layout_place=(LinearLayout)view.findViewById(R.id.model_myself_layout_place);
        model_myself_layout_job=(LinearLayout)view.findViewById(R.id.model_myself_layout_job);
        model_myself_layout_div=(LinearLayout)view.findViewById(R.id.model_myself_layout_div);
        model_myself_layout_rank=(LinearLayout)view.findViewById(R.id.model_myself_layout_rank);
        model_myself_layout_weight=(LinearLayout)view.findViewById(R.id.model_myself_layout_weight);
        model_myself_layout_height=(LinearLayout)view.findViewById(R.id.model_myself_layout_height);
        model_myself_layout_birth=(LinearLayout)view.findViewById(R.id.model_myself_layout_birth);
        model_myself_layout_age=(LinearLayout)view.findViewById(R.id.model_myself_layout_age);
        model_myself_layout_talent=(LinearLayout)view.findViewById(R.id.model_myself_layout_talent);
        model_myself_layout_hobby=(LinearLayout)view.findViewById(R.id.model_myself_layout_hobby);
        model_myself_layout_signature=(LinearLayout)view.findViewById(R.id.model_myself_layout_signature);


        model_myself_tv_place=(TextView)view.findViewById(R.id.model_myself_tv_place);
        model_myself_tv_job=(TextView)view.findViewById(R.id.model_myself_tv_job);
        model_myself_tv_div=(TextView)view.findViewById(R.id.model_myself_tv_div);
        model_myself_tv_rank=(TextView)view.findViewById(R.id.model_myself_tv_rank);
        model_myself_tv_weight=(TextView)view.findViewById(R.id.model_myself_tv_weight);
        model_myself_tv_height=(TextView)view.findViewById(R.id.model_myself_tv_height);
        model_myself_tv_birth=(TextView)view.findViewById(R.id.model_myself_tv_birth);
        model_myself_tv_age=(TextView)view.findViewById(R.id.model_myself_tv_age);
        model_myself_tv_signature=(TextView)view.findViewById(R.id.model_myself_tv_signature);
        model_myself_tv_talent=(TextView)view.findViewById(R.id.model_myself_tv_talent);
        model_myself_tv_hobby=(TextView)view.findViewById(R.id.model_myself_tv_hobby);
        model_myself_name=(TextView)view.findViewById(R.id.model_myself_name);

        // Placeholder until getUserInfor succeeds; clicks on the avatar or album before then pass
        // whatever this empty object holds.
        userInfor=new UserInfor();

        // Each call gets a design width and height with the shared factor; the avatar is 128 by
        // 128 and the cover area 750 by 820, the same pairs used for the Fresco resize options, so
        // decoded bitmaps match the view sizes.
        Staticaadaptive.adaptiveView(model_myself_icon, 128, 128, index);
        Staticaadaptive.adaptiveView(model_myself_sex, 34, 34, index);
        Staticaadaptive.adaptiveView(model_myself_icon_rl, 750, 820, index);
        Staticaadaptive.adaptiveView(myself_select_bg, 750, 820, index);
        Staticaadaptive.adaptiveView(myself_bg, 750, 820, index);

        // The backdrop is a local drawable, decoded down to the scaled 750 by 820 area; passing
        // the old controller lets Fresco reuse it rather than build a fresh one.
        ImageRequest imageRequest1= ImageRequestBuilder.newBuilderWithResourceId(R.drawable.modelstate_blackbg)
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750,index),Staticaadaptive.translate(820,index))).build();
        PipelineDraweeController controller1=(PipelineDraweeController)
                (Fresco.newDraweeControllerBuilder().setOldController(myself_bg.getController()))
                        .setImageRequest(imageRequest1).build();
        myself_bg.setController(controller1);

        // All row icons share one 36 by 40 design size; the red dot on the task row is 20 by 20.
        Staticaadaptive.adaptiveView(model_layout1_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout2_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout3_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout3_red, 20, 20, index);
        Staticaadaptive.adaptiveView(model_layout4_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout5_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout6_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout7_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout8_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout9_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_layout10_image, 36, 40, index);
        Staticaadaptive.adaptiveView(model_money_layout_image, 36, 40, index);

        Staticaadaptive.adaptiveView(model_myself_tag_t1, 96, 40, index);
        Staticaadaptive.adaptiveView(model_myself_tag_t2, 96, 40, index);
        Staticaadaptive.adaptiveView(model_myself_tag_t3, 96, 40, index);

        Staticaadaptive.adaptiveView(model_myself_set, 40, 40, index);
        // Must run after the findViewById calls above, because it registers this fragment on the
        // bound fields.
        setListener();
        //动态排版
        int small = (int) (235 * index);//小宽度
        // The two widths differ by exactly 64 design units, the same as the left padding given to
        // the wide cells, so a wide cell's content area equals a narrow one. With index 1.5: small
        // is 352, big is 448, and 448 minus 96 padding leaves 352.
        int big = (int) (299 * index);//大宽度

        // The profile cells come in narrow/wide pairs, so each row of two spans small plus big;
        // the order here sets which cell in each pair gets which width.
        setParams(model_myself_layout_place, small);
        setParams(model_myself_layout_job, big);
        setParams(model_myself_layout_div, small);
        setParams(model_myself_layout_rank, big);
        setParams(model_myself_layout_weight, big);
        setParams(model_myself_layout_height, small);
        setParams(model_myself_layout_birth, small);
        setParams(model_myself_layout_age, big);
        setParams(model_myself_layout_talent, small);
        setParams(model_myself_layout_hobby, big);
        // Only the five wide cells get the 64-unit left padding, which lines up their text with
        // the narrow cells beside them as worked out above.
        setallpadding(model_myself_layout_job);
        setallpadding(model_myself_layout_rank);
        setallpadding(model_myself_layout_weight);
        setallpadding(model_myself_layout_age);
        setallpadding(model_myself_layout_hobby);


        // The signature spans a full row: two narrow widths plus the 64-unit gap, so with index
        // 1.5 it is 352*2 + 96 = 800, the same as small + big.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) model_myself_layout_signature.getLayoutParams();
        params.width=small*2+(int) (64 * index);
        model_myself_layout_signature.setLayoutParams(params);


    }
    /**
     * Left padding of 64 design units times index; top, right and bottom are cleared to 0,
     * overwriting any padding the layout file set.
     */
    private void setallpadding(LinearLayout linearLayout){
        linearLayout.setPadding((int) (64 * index),0,0,0);
    }
    /**
     * Casts to LinearLayout.LayoutParams, so the view's parent must be a LinearLayout or this
     * throws ClassCastException; only the width changes, and the height stays as the layout file
     * set it.
     */
    private void setParams(LinearLayout linearLayout, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
    }
    /**
     * Every case in onClick relies on the matching view being registered here; a view with no
     * listener here never reaches onClick.
     */
    private void setListener(){
        model_myself_layout1.setOnClickListener(this);
        model_myself_layout2.setOnClickListener(this);
        model_myself_layout3.setOnClickListener(this);
        model_myself_layout4.setOnClickListener(this);
        model_myself_layout5.setOnClickListener(this);
        model_myself_layout6.setOnClickListener(this);
        model_myself_layout7.setOnClickListener(this);
        model_myself_layout8.setOnClickListener(this);
        model_myself_layout9.setOnClickListener(this);
        model_myself_layout10.setOnClickListener(this);
        model_myself_money_layout.setOnClickListener(this);
        model_myself_set_layout.setOnClickListener(this);
        model_myself_icon.setOnClickListener(this);
        model_myself_icon_rl.setOnClickListener(this);

    }

    /**处理选图、资料页和通告页的返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from onClick: 1 is the gallery pick, 3 the profile detail screen, 5
        // the task list. Code 1 only needs a result other than 0 (RESULT_CANCELED), while 3 and 5
        // need RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        //上传照片
        if(resultCode != 0) {
            // The switch has only case 1; other codes fall through to the RESULT_OK checks below.
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri imguri = data.getData();
                        if (imguri != null) {
                            //用fresco加载图片
                            ImageRequest imageRequest2 = ImageRequestBuilder.newBuilderWithSource(imguri)
                                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750, index), Staticaadaptive.translate(820, index))).build();
                            PipelineDraweeController controller2 = (PipelineDraweeController)
                                    (Fresco.newDraweeControllerBuilder().setOldController(myself_select_bg.getController()))
                                            .setImageRequest(imageRequest2).build();
                            myself_select_bg.setController(controller2);
                            //上传图片到服务器
                            File bgimg_file = new File(StaticData.getImageAbsolutePath(getActivity(), imguri));//上传照片
                            uploadFile(bgimg_file);

                        }
                    }
                    break;

            }
        }
        // The detail screen may have changed profile fields, so the whole profile is fetched again
        // and every view is refilled.
        if(requestCode==3&&resultCode==Activity.RESULT_OK){
            getUserInfor();
        }
        // Returning from the task list only re-checks the red dot, not the profile.
        if(requestCode==5&&resultCode==Activity.RESULT_OK){
            setRedDot();
        }
    }

    /**清理资源
     */
    @Override
    public void onDestroy() {
        // System.gc only asks the runtime for a collection; the runtime may ignore it.
        super.onDestroy();
        //手动回收垃圾
        System.gc();
    }

    /**利用xutils上传本地文件
     * @param file
     */
    private void uploadFile(File file){
        // First step of the cover change: multipart POST of the file under the form field "file",
        // with the cookie header only when one is stored.
        RequestParams params=new RequestParams(UrlEntity.File_UpLoad);
        params.setMultipart(true);
        if(UrlVO.getShareData("Cookie",getActivity())!=null){
            params.setHeader("Cookie",UrlVO.getShareData("Cookie",getActivity()));
        }
        params.addParameter("file", file);

        // On success == 1 the response's data field is parsed as a JSON array, and the first
        // element's id becomes the stored file id for the profile update.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                if(json.getReturnInt(result,"success")==1){
                    try {
                        // An empty array, a missing id or bad JSON throws here and is caught with
                        // nothing done, so the cover stays at the local preview and the profile is
                        // not updated.
                        String id=new JSONArray(json.getReturnValue(result,"data")).getJSONObject(0).getString("id");
                        upload_userData(id);
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, with the HTTP code and message for HttpException;
                // nothing is shown to the user and the local preview stays.
                if(ex instanceof HttpException){
                    HttpException httpEx=(HttpException) ex;
                    int responseCode=httpEx.getCode();
                    String responseMsg=httpEx.getMessage();
                    String errorResult=httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-上传照片"+responseCode+responseMsg);
                }else{
                    Log.i("----TAG其他错误","---ex-上传照片"+ex.getMessage()+ex.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**保存个人资料
     * @param bodyPicId
     */
    private void upload_userData(String bodyPicId){

        // Second step of the cover change: posts the uploaded file id as body_photofk to the
        // profile update endpoint.
        RequestParams params=new RequestParams(UrlEntity.Update_Info);
        params.addBodyParameter("body_photofk",bodyPicId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json=new Json();
                // After a successful save the profile is reloaded, which loads the cover from the
                // server by the new id and replaces the local preview.
                if(json.getReturnInt(result,"success")==1){
                    getUserInfor();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(ex instanceof HttpException){

                    HttpException httpEx=(HttpException) ex;
                    int responseCode=httpEx.getCode();
                    String responseMsg=httpEx.getMessage();
                    String errorResult=httpEx.getResult();

                    Log.i("----TAG网络错误","----ex-个人资料保存"+responseCode+responseMsg);
                }else{
                    Log.i("----TAG其他错误","---ex-个人资料保存"+ex.getMessage()+ex.getCause());
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id for every view registered in setListener; any other id does
        // nothing.
        switch (view.getId()){
            case R.id.model_myself_icon_rl://更换封面
                // Opens an image picker; the chosen Uri comes back in onActivityResult under
                // request code 1.
                Intent intentbg = new Intent(Intent.ACTION_PICK);
                intentbg.setType("image/*");
                startActivityForResult(intentbg, 1);
                break;
            case R.id.model_myself_icon://头像详细信息
                // Sends the whole profile object as a Serializable extra and waits for request
                // code 3 so that edits made there can trigger a refetch.
                if(userInfor!=null){
                    Intent intent = new Intent(getActivity(), View_model_myself_state.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfor);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,3);
                }
                break;
            case R.id.model_myself_layout1://积分商城
                Intent intent1 = new Intent(getActivity(),View_model_myself_integration.class);
                startActivity(intent1);
                break;
            case R.id.model_myself_layout2://我的粉丝
                Intent intent2 = new Intent(getActivity(),View_model_myself_myfans.class);
                startActivity(intent2);
                break;
            case R.id.model_myself_layout3://我的通告
                Intent intent3 = new Intent(getActivity(),View_model_myself_receive_task.class);
                // Started for a result so that closing the task list re-checks the red dot under
                // code 5.
                startActivityForResult(intent3, 5);
                break;
            case R.id.model_myself_layout4://我的相册
                Intent intent4 = new Intent(getActivity(),View_model_myself_myphoto.class);
                // Passes id, sex and file id from the current profile; before the first fetch
                // succeeds these come from the placeholder object.
                intent4.putExtra("id",userInfor.getId());
                intent4.putExtra("sex",userInfor.getSex());
                intent4.putExtra("filefk",userInfor.getFilefk());
                startActivity(intent4);
                break;
            case R.id.model_myself_money_layout://账户流水
                Intent intent11 = new Intent(getActivity(),View_account_myself_difference.class);
                startActivity(intent11);
                break;
            case R.id.model_myself_layout5://我的关注
                Intent intent5 = new Intent(getActivity(),View_account_myself_myattention.class);
                startActivity(intent5);
                break;
            case R.id.model_myself_layout6://我的发布
                Intent intent6 = new Intent(getActivity(),View_account_myself_mySendtask.class);
                startActivity(intent6);
                break;
            case R.id.model_myself_layout7://我的礼包
                Intent intent7 = new Intent(getActivity(),View_myself_giftpack.class);
                startActivity(intent7);
                // Stores "door" in the "shop" preferences after launching the gift screen; commit
                // writes synchronously, so the value is saved by the time this handler returns.
                SharedPreferences.Editor ed1= getActivity().getSharedPreferences("shop", Context.MODE_PRIVATE).edit();
                ed1.putString("door","个人中心");
                ed1.commit();

                break;
            case R.id.model_myself_layout8://消费记录
                Intent intent8 = new Intent(getActivity(), View_myself_expense.class);
                startActivity(intent8);
                break;
            case R.id.model_myself_layout9://我的收藏
                Intent intent9 = new Intent(getActivity(),View_myself_mycollect.class);
                startActivity(intent9);
                break;
            case R.id.model_myself_layout10://我的信息
                Intent intent10 = new Intent(getActivity(),View_myself_myinformation1.class);
                startActivity(intent10);
                break;
            case R.id.model_myself_set_layout://设置
                Intent intent_set = new Intent(getActivity(),View_myself_set.class);
                startActivity(intent_set);
                break;
        }
    }

    /**获取个人资料数据
     */
    private void getUserInfor(){
        // GET of the current user's profile, with the stored cookie when present; the id body
        // parameter is always sent as an empty string.
        RequestParams params = new RequestParams(UrlEntity.GetUser_Info);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        params.addBodyParameter("id", "");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // Stops when the server reports anything other than success == 1, or when the
                // fragment is no longer attached, since getActivity is needed for the shared-data
                // writes and image requests below.
                if (json.getReturnInt(result, "success") != 1 || getActivity() == null) {
                    return;
                }
                userInfor = json.getUserInfor(json.getReturnValue(result, "data"));
                // Caches sex, nickname and avatar file id in shared data for other screens before
                // any view work.
                UrlVO.saveShareData("user_sex", userInfor.getSex(), getActivity());
                UrlVO.saveShareData("user_nickname", userInfor.getNickname(), getActivity());
                UrlVO.saveShareData("user_fkfile", userInfor.getFilefk(), getActivity());
                //fresco展示头像和封面图片
                ImageRequest imageRequest1 = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + userInfor.getFilefk()))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(128, index), Staticaadaptive.translate(128, index))).build();
                // The avatar is fetched from the download URL plus the file id and decoded down to
                // the scaled 128 by 128 size.
                PipelineDraweeController controller1 = (PipelineDraweeController)
                        (Fresco.newDraweeControllerBuilder().setOldController(model_myself_icon.getController()))
                                .setImageRequest(imageRequest1).build();
                model_myself_icon.setController(controller1);

                // The cover is fetched the same way by the body photo id, at the scaled 750 by 820
                // size, and it replaces any local preview in myself_select_bg.
                ImageRequest imageRequest2 = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + userInfor.getBody_photofk()))
                        .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750, index), Staticaadaptive.translate(820, index))).build();
                PipelineDraweeController controller2 = (PipelineDraweeController)
                        (Fresco.newDraweeControllerBuilder().setOldController(myself_select_bg.getController()))
                                .setImageRequest(imageRequest2).build();
                myself_select_bg.setController(controller2);

                //个人资料展示
                model_myself_tv_signature.setText(userInfor.getSignature());
                // Height and weight are shown with "cm" and "kg" appended; the follower-style
                // count is turned into text with String.valueOf.
                model_myself_name.setText(userInfor.getNickname());
                model_myself_tv_place.setText(userInfor.getCity());
                model_myself_tv_job.setText(userInfor.getJob());
                model_myself_tv_height.setText(String.valueOf(userInfor.getHeight()) + "cm");
                model_myself_tv_div.setText(String.valueOf(userInfor.getSubsc_count()));
                model_myself_tv_rank.setText(userInfor.getLevel());
                model_myself_tv_weight.setText(String.valueOf(userInfor.getWeight()) + "kg");
                //时间转换 获取年龄，出生日期
                try {
                    // Characters 0 to 3 of the converted birthday are read as the year and 5 to 9
                    // as the shown month-day part. Age is only current year minus birth year,
                    // ignoring month and day, so a birth year of Y with a current year of Y+20
                    // shows 20岁 all that year. Any parse or substring failure leaves both fields
                    // with their earlier text.
                    String birth = StaticData.GTMToLocal(userInfor.getBirthday());
                    model_myself_tv_birth.setText(birth.substring(5, 10));
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String s_date = sdf.format(date);
                    String s_yearCurrent = s_date.toString().substring(0, 4);
                    model_myself_tv_age.setText((Integer.parseInt(s_yearCurrent) - Integer.parseInt(birth.substring(0, 4))) + "岁");
                } catch (Exception e) {
                }

                //个人资料信息展示
                if (userInfor.getTalent().size() != 0) {
                    // Items are joined with a space after each, so ["a","b"] becomes "a b " with a
                    // trailing space; an empty list leaves the previous text in place.
                    StringBuffer s_talent = new StringBuffer();
                    for (int i = 0; i < userInfor.getTalent().size(); i++) {
                        s_talent.append(userInfor.getTalent().get(i) + " ");
                    }
                    model_myself_tv_talent.setText(s_talent.toString());
                }
                // Same join as the talent list; an empty hobby list leaves the earlier text
                // unchanged.
                if (userInfor.getHobby().size() != 0) {
                    StringBuffer s_hobby = new StringBuffer();
                    for (int i = 0; i < userInfor.getHobby().size(); i++) {
                        s_hobby.append(userInfor.getHobby().get(i) + " ");
                    }
                    model_myself_tv_hobby.setText(s_hobby.toString());
                }

                // Only sizes 1, 2 and 3 are handled: each shows that many badges, hides the rest
                // and sets each background from backgroud. With zero tags or more than three,
                // every badge keeps its earlier visibility and background.
                if (userInfor.getTag().size() != 0) {
                    if (userInfor.getTag().size() == 1) {
                        model_myself_tag_t1.setVisibility(View.VISIBLE);
                        model_myself_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
                        model_myself_tag_t2.setVisibility(View.GONE);
                        model_myself_tag_t3.setVisibility(View.GONE);
                    }
                    if (userInfor.getTag().size() == 2) {
                        model_myself_tag_t1.setVisibility(View.VISIBLE);
                        model_myself_tag_t2.setVisibility(View.VISIBLE);
                        model_myself_tag_t3.setVisibility(View.GONE);
                        model_myself_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
                        model_myself_tag_t2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
                    }
                    if (userInfor.getTag().size() == 3) {
                        model_myself_tag_t1.setVisibility(View.VISIBLE);
                        model_myself_tag_t2.setVisibility(View.VISIBLE);
                        model_myself_tag_t3.setVisibility(View.VISIBLE);
                        model_myself_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
                        model_myself_tag_t2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
                        model_myself_tag_t3.setBackgroundResource(backgroud(userInfor.getTag().get(2).toString()));
                    }
                }

                //性别展示
                if (userInfor.getSex().equals("w") || userInfor.getSex().equals("女")) {
                    // "w" or "女" selects the women icon and "m" or "男" the man icon, both decoded
                    // at the scaled 34 by 34 size; any other value leaves the sex icon as it was.
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithResourceId(R.drawable.women)
                            .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34, index), Staticaadaptive.translate(34, index))).build();
                    PipelineDraweeController controller = (PipelineDraweeController)
                            (Fresco.newDraweeControllerBuilder().setOldController(model_myself_sex.getController()))
                                    .setImageRequest(imageRequest).build();
                    model_myself_sex.setController(controller);
                } else if (userInfor.getSex().equals("m") || userInfor.getSex().equals("男")) {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithResourceId(R.drawable.man)
                            .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34, index), Staticaadaptive.translate(34, index))).build();
                    PipelineDraweeController controller = (PipelineDraweeController)
                            (Fresco.newDraweeControllerBuilder().setOldController(model_myself_sex.getController()))
                                    .setImageRequest(imageRequest).build();
                    model_myself_sex.setController(controller);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());

                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**设置是否有新消息红点
     */
    private void setRedDot() {
        RequestParams params = new RequestParams(UrlEntity.MineByStatus);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        params.addBodyParameter("status", "todo");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // If the response is not success == 1, the dot keeps its current state; otherwise
                // it is shown when at least one task is returned and hidden when the list is
                // empty.
                if (json.getReturnInt(result, "success") == 1) {
                    ArrayList<HashMap<String, Object>> data_list = new ArrayList<>();
                    data_list = json.getJsonArrayTaskData(data_list, result, "data");
                    if (data_list.size() != 0) {
                        model_layout3_red.setVisibility(View.VISIBLE);
                    } else {
                        model_layout3_red.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, and the dot keeps whatever state it had before this
                // request.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());

                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**设置标签背景图片
     * @param str
     * @return
     */
    public int backgroud(String str){
        // Maps each of eight known tag names to its drawable; any other string returns 0, and
        // setBackgroundResource(0) removes the badge background instead of failing.
        int bg=0;
        if(str.equals("知性")){
            bg=R.drawable.zhixing_off;
        }else if(str.equals("萝莉")){
            bg=R.drawable.luoli_off;
        }else if(str.equals("性感")){
            bg=R.drawable.xinggan_off;
        }else if(str.equals("成熟")){
            bg=R.drawable.chengshu_off;
        }else if(str.equals("肌肉")){
            bg=R.drawable.jirou_off;
        }else if(str.equals("鲜肉")){
            bg=R.drawable.xianrou_off;
        }else if(str.equals("浪漫")){
            bg=R.drawable.langman_off;
        }else if(str.equals("逗趣")){
            bg=R.drawable.douqu_off;
        }
        // A result of 0 means no match among the known tag names.
        return  bg;
    }

}
