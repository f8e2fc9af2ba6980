/*
 * Shows a user's profile page from the UserInfor passed in the intent extra "userInfor". Below it
 * is a list of entries fetched page by page from UrlEntity.Focus_List for that user's id. onCreate
 * reads the extra, fills the header in ini, then requests the first page; reaching the bottom of
 * MyScrollView requests the next one, guarded by loadMore_flag. Tapping a row opens
 * View_modelstate for that row's user_id. The adapter calls back through click, which opens a
 * bottom popup of three day images and a button, built by listener and iniwindow; takecradListener
 * switches which image shows its on state.
 */
package com.example.gazrey.model;

import adapter.AccountMyself_myattention_listAdapter;
import adapter.Myself_index_adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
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

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//我的首页
public class View_myself_index extends BaseActivity implements Myself_index_adapter.Backlistener{
    /**
     * Popup content inflated by listener and read by iniwindow; it is replaced each time the popup
     * opens.
     */
    private View v;
    private ImageView modelstate_toll_pop_pop_iv1,modelstate_toll_pop_pop_iv2,modelstate_toll_pop_pop_iv3;
    private PopupWindow mpopupwindow;
    private Button modelstate_pop_pop_btn;
    private ImageView  myself_index_image;
    private ImageView   myself_index_imgbg,myself_index_imgbg1,myself_index_sex;
    private RelativeLayout myself_index_icon_rl,myself_index_bg_top;
    private LinearLayout acc_myself_layout_place,acc_myself_layout_job,acc_myself_layout_div,acc_myself_layout_bth,acc_myself_layout_sigture;
    private TextView acc_myself_tv_place,acc_myself_tv_job,acc_myself_tv_div,acc_myself_tv_birth,acc_myself_tv_signature;
    private SystemBarTintManager tintManager;
    private SimpleDraweeView myself_index_icon;
    private  Newlistview myself_index_list;
    private  MyScrollView myself_index_scrollview;
    private  TextView myself_index_name;
    private ArrayList<HashMap<String, Object>> listData;
    private AccountMyself_myattention_listAdapter adapter;
    private  UserInfor userInfor;
    /**
     * Scale factor from the "index" preferences, used for every size computed in this class.
     */
    private float index;
    /**
     * Set true only after a successful reply, and set false just before a scroll-triggered
     * request, so at most one such request is outstanding. After an error it stays false, and
     * reaching the bottom of the scroll view no longer requests more.
     */
    private boolean loadMore_flag=false;
    /**
     * Paging cursor: the focus_id of the last row received. It is null until the first non-empty
     * page arrives.
     */
    private String last_id;
    Json json=new Json();
    /**
     * Row fields picked out of the "data" array. "user_id" feeds the item click and "focus_id"
     * feeds the paging cursor.
     */
    String [] data={ "focus_id","user_id","nickname","filefk","sex", "createdAt"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_myself_index);

        ExitApplication.getInstance().addActivity(this);
        // Must be read before ini and getData, which both read fields from it.
        userInfor= (UserInfor) getIntent().getSerializableExtra("userInfor");
        ini();
        getData();

        myself_index_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position is used directly as the index into listData. The row's user_id
                // goes to View_modelstate under the key "id".
                Intent intent=new Intent(View_myself_index.this,View_modelstate.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",listData.get(position).get("user_id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myself_index_scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int height = myself_index_scrollview.getHeight();
                int scrollViewMeasuredHeight = myself_index_scrollview.getChildAt(0).getMeasuredHeight();

                // The scroll view is at its bottom when the scroll offset plus its visible height
                // reaches the measured height of its first child; for example, 1200 + 800 >= 2000
                // triggers a load.
                if ((scrollY + height) >= scrollViewMeasuredHeight) {
                    if(loadMore_flag){
                        // Cleared before the request, so further scroll events during loading send
                        // no duplicates; onSuccess sets it again.
                        loadMore_flag=false;
                        getData();
                        Toast.makeText(View_myself_index.this, "加载更多", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }
    public void ini() {
        SharedPreferences sharedpre = getSharedPreferences("index", 0);
        index=sharedpre.getFloat("index", 0);

        myself_index_image= (ImageView) findViewById(R.id.myself_index_image);

        myself_index_icon_rl= (RelativeLayout) findViewById(R.id.myself_index_icon_rl);
        myself_index_bg_top= (RelativeLayout) findViewById(R.id.myself_index_bg_top);
        myself_index_icon= (SimpleDraweeView)findViewById(R.id.myself_index_icon);
        myself_index_sex= (ImageView) findViewById(R.id.myself_index_sex);
        myself_index_scrollview= (MyScrollView) findViewById(R.id.myself_index_scrollview);

        myself_index_list= (Newlistview) findViewById(R.id.myself_index_list);
        listData=new ArrayList<HashMap<String,Object>>();
        adapter=new AccountMyself_myattention_listAdapter(this,listData);
        myself_index_list.setAdapter(adapter);

        Staticaadaptive.adaptiveView(myself_index_image,120,89,index);
        Staticaadaptive.adaptiveView(myself_index_icon_rl,750,600,index);
        Staticaadaptive.adaptiveView(myself_index_bg_top, 750, 500, index);
        Staticaadaptive.adaptiveView(myself_index_icon, 128, 128, index);

        Staticaadaptive.adaptiveView(myself_index_sex,34,34,index);

        myself_index_icon_rl.setFocusable(true);
        myself_index_icon_rl.setFocusableInTouchMode(true);
        myself_index_icon_rl.requestFocus();
        myself_index_imgbg= (ImageView) findViewById(R.id.myself_index_imgbg);
        Bitmap imgbackground1 = StaticData.readBitMap(this, R.drawable.myself_bg);
        myself_index_imgbg.setImageBitmap(imgbackground1);

        myself_index_imgbg1= (ImageView) findViewById(R.id.myself_index_imgbg1);
        Bitmap myself_bg_top = StaticData.readBitMap(this, R.drawable.myself_bg_top);
        myself_index_imgbg1.setImageBitmap(myself_bg_top);

        acc_myself_layout_sigture= (LinearLayout) findViewById(R.id.acc_myself_layout_sigture);
        acc_myself_layout_place= (LinearLayout) findViewById(R.id.acc_myself_layout_place);
        acc_myself_layout_job= (LinearLayout) findViewById(R.id.acc_myself_layout_job);
        acc_myself_layout_div= (LinearLayout) findViewById(R.id.acc_myself_layout_div);
        acc_myself_layout_bth= (LinearLayout) findViewById(R.id.acc_myself_layout_bth);


        acc_myself_tv_place= (TextView) findViewById(R.id.acc_myself_tv_place);
        acc_myself_tv_job= (TextView) findViewById(R.id.acc_myself_tv_job);
        acc_myself_tv_div= (TextView) findViewById(R.id.acc_myself_tv_div);
        acc_myself_tv_birth= (TextView) findViewById(R.id.acc_myself_tv_birth);
        acc_myself_tv_signature= (TextView) findViewById(R.id.acc_myself_tv_signature);
        myself_index_name= (TextView) findViewById(R.id.myself_index_name);

        // Widths scale design pixels by index. With index 0.5, width1 = 117 and width2 = 149, and
        // the signature row gets 117 * 2 + 32 = 266.
        int width1 = (int) (235 * index);

        int width2 = (int) (299 * index);


        setParams(acc_myself_layout_place, width1);
        setParams(acc_myself_layout_job, width2);
        setParams(acc_myself_layout_div, width1);
        setParams(acc_myself_layout_bth, width2);
        // The wider job and birth boxes get a left padding of 64 * index, the same gap that is
        // added to the signature width.
        setallpadding(acc_myself_layout_job);
        setallpadding(acc_myself_layout_bth);

        LinearLayout.LayoutParams paramssigture = ( LinearLayout.LayoutParams )acc_myself_layout_sigture.getLayoutParams();
        paramssigture.width = width1 * 2 + (int) (64 * index);
        acc_myself_layout_sigture.setLayoutParams(paramssigture);


        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i<6; i++) {
            list.add(i);
        }
        acc_myself_tv_place.setText(userInfor.getCity());
        acc_myself_tv_job.setText(userInfor.getJob());
        acc_myself_tv_signature.setText(userInfor.getSignature());
        myself_index_name.setText(userInfor.getNickname());

        // The avatar URL is File_DownLoad followed by the user's filefk. It is decoded at 128 *
        // index pixels square to match the view size set above, and passing the old controller
        // lets Fresco reuse it.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+userInfor.getFilefk()))
                .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(128, index), Staticaadaptive.translate(128, index))).build();
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder().setOldController(myself_index_icon.getController())
                        .setImageRequest(imageRequest)
                        .build();
        myself_index_icon.setController(controller);

        acc_myself_tv_div.setText(String.valueOf(userInfor.getSubsc_count()));

        // Only "w" and "m" set a sex icon; any other value leaves the view as the layout defines
        // it.
        if(userInfor.getSex().equals("w")){
            myself_index_sex.setImageBitmap(StaticData.readBitMap(this,R.drawable.women));
        }else  if(userInfor.getSex().equals("m")){
            myself_index_sex.setImageBitmap(StaticData.readBitMap(this,R.drawable.man));
        }

        // The if governs only the try statement. The converted birthday is cut to characters 5 to
        // 9, so a string starting 1990-03-15 shows 03-15. A shorter or unconvertible value throws,
        // the exception is swallowed and the birth text stays unchanged.
        if (!TextUtils.isEmpty(userInfor.getBirthday()))
            try {
                String birth = StaticData.GTMToLocal(userInfor.getBirthday());
                acc_myself_tv_birth.setText(birth.substring(5, 10));
            } catch (Exception e) {
            }


        myself_index_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
    /**
     * Left padding of 64 design pixels scaled by index; the other sides are zero.
     */
    private void setallpadding(LinearLayout layout) {
        layout.setPadding((int) (64 * index), 0, 0, 0);
    }
    /**
     * Sets only the width. The cast requires LinearLayout.LayoutParams, so each view passed in has
     * to sit inside a LinearLayout.
     */
    private void setParams(LinearLayout layout, int right) {
        LinearLayout.LayoutParams paramsplace = (LinearLayout.LayoutParams) layout.getLayoutParams();
        paramsplace.width = right;
        layout.setLayoutParams(paramsplace);
    }

    /**
     * Backlistener callback. Only a view with id accountmyself_myattention_list_icon opens the day
     * popup; other ids are ignored.
     */
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.accountmyself_myattention_list_icon:
                listener();
                break;

        }
    }
    private void getData() {
        RequestParams params = new RequestParams(UrlEntity.Focus_List);
        if (UrlVO.getShareData("Cookie", View_myself_index.this) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_myself_index.this));
        }
        // The profile's id selects whose entries are listed. last_id is sent on every call,
        // including the first, when it is still null.
        params.addBodyParameter("id",String.valueOf(userInfor.getId()));
        params.addBodyParameter("last_id",last_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    // Scroll loading is re-armed only on a successful reply.
                    loadMore_flag=true;
                    // The returned list replaces listData and goes to the adapter. The cursor
                    // moves only when rows exist, so an empty page keeps the old cursor.
                    listData=json.getJSONArraytitle(listData, result, data, "data");
                    adapter.setMoreData(listData);
                    if(listData.size()!=0){
                        last_id=listData.get(listData.size()-1).get("focus_id").toString();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged: no message is shown and listData is left unchanged.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取关注信息" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取关注信息" + ex.getMessage()+ex.getCause());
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
    //弹出天数选择窗口
    public void listener() {
        // A fresh view and a fresh popup are built each time. iniwindow reads v, so it has to run
        // after the inflate.
        v = getLayoutInflater().inflate(R.layout.layout_modelstate_toll_pop_pop_item,null);
        modelstate_toll_pop_pop_iv1 = (ImageView) v.findViewById(R.id.modelstate_toll_pop_pop_iv1);
        modelstate_toll_pop_pop_iv2 = (ImageView) v.findViewById(R.id.modelstate_toll_pop_pop_iv2);
        modelstate_toll_pop_pop_iv3 = (ImageView) v.findViewById(R.id.modelstate_toll_pop_pop_iv3);
        modelstate_pop_pop_btn = (Button) v.findViewById(R.id.modelstate_pop_pop_btn);

        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv1, 430, 100, index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv2, 430, 100, index);
        Staticaadaptive.adaptiveView(modelstate_toll_pop_pop_iv3, 430, 100, index);

        modelstate_toll_pop_pop_iv1.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv2.setOnClickListener(takecradListener);
        modelstate_toll_pop_pop_iv3.setOnClickListener(takecradListener);
        modelstate_pop_pop_btn.setOnClickListener(takecradListener);

        iniwindow();
        mpopupwindow.showAtLocation(findViewById(R.id.myself_index_layout), Gravity.BOTTOM, 0, 0);
    }
    public void iniwindow(){

        // Full-screen and focusable. A background drawable is set alongside outside-touchable so
        // that touches outside can dismiss it.
        mpopupwindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);//设置背景颜色
        mpopupwindow.setBackgroundDrawable(dw);
        //设置点击外部可以消失
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches above or below the inner layout dismiss the popup. Every touch is
                // consumed by returning true.
                final int Y = (int) event.getY();
                final int layoutTopY = v.findViewById(R.id.modelstate_toll_pop_pop_layout).getTop();
                final int layoutBottomY = v.findViewById(R.id.modelstate_toll_pop_pop_layout).getBottom();
                if(Y < layoutTopY || Y > layoutBottomY ){
                    mpopupwindow.dismiss();
                }
                return true;
            }
        });
    }
    /**
     * Each day image turns itself on and the other two off, so exactly one shows on after a tap.
     * The choice exists only as these images, and the button just dismisses the popup.
     */
    View.OnClickListener takecradListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.modelstate_toll_pop_pop_iv1:
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_on);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    break;
                case R.id.modelstate_toll_pop_pop_iv2:
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_on);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_off);
                    break;
                case R.id.modelstate_toll_pop_pop_iv3:
                    modelstate_toll_pop_pop_iv1.setImageResource(R.drawable.thirtyday_off);
                    modelstate_toll_pop_pop_iv2.setImageResource(R.drawable.sixtyday_off);
                    modelstate_toll_pop_pop_iv3.setImageResource(R.drawable.ninetyday_on);
                    break;
                case R.id.modelstate_pop_pop_btn:
                  mpopupwindow.dismiss();
                    break;
            }
        }

    };
}
