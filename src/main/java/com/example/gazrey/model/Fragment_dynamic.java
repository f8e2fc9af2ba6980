/*
 * Hosts a two-tab screen in which a radio group switches between an attention child and a take
 * child inside one frame layout, and a title image opens a chain of full-screen popup menus that
 * launch photo or video creation screens. onCreateView inflates once and then reuses the cached
 * view, and ini wires the listeners and adds the first child. onCheckedChanged hands each tab
 * change to switchContent, which hides the current child and shows or adds the target. onResume
 * fetches the user's identity to decide whether the title image is visible, and onActivityResult
 * reloads the matching child list by request code 1, 2 or 3.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Fragment_dynamic extends BaseFragment implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{
    private RadioGroup dynamic_radiogroup ;
    private RadioButton dynamic_radio_left,dynamic_radio_right;
    private ImageView dynamic_title_image;
    private Fragment_dynamic_attention attention ;
    private Fragment_dynamic_take take ;
    /**
     * Holds the id of the checked radio button; it is set in ini and in onCheckedChanged.
     */
    private int fragmenttag;
    private FragmentTransaction ft;//事务fragment
    private FragmentManager fm;//fragment管理
    /**
     * The child currently shown; switchContent compares against it and hides it, so it must always
     * be the visible child.
     */
    private Fragment mContent;
    private PopupWindow mpopupwindow;
    /**
     * view is the cached root reused across onCreateView calls; v is the content of the popup
     * currently being built, which iniwindow and its touch listener both read.
     */
    private View view,v;
    /**
     * Top edge of the visible popup's panel, recomputed on every touch; touches released above it
     * close the popup.
     */
    private int height;
    /**
     * Scale factor read from the "index" preferences (0.0f when absent) and passed to every
     * Staticaadaptive.adaptiveView call.
     */
    private float index;

    /*
      在onCreatView加载的时候没有将缓存的view移除掉，移除了就不会执行没执行方法的问题，没有移除，就会缓存上一个加载的fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again; otherwise attaching it would fail.
        if(view!=null)
        {
            ViewGroup group = (ViewGroup) view.getParent();
            if (group!=null)
            {
                group.removeView(view);
            }
        }
        else
        {
            view = inflater.inflate(R.layout.activity_fragment_dynamic,null);
            // index is read before ini because ini sizes the controls with it.
            SharedPreferences read_index = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
            index = read_index.getFloat("index",0.0f);

            ExitApplication.getInstance().addActivity(getActivity());
            ini();
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title image's visibility follows the latest identity from
        // the server.
        getUserInfor();
    }

    public void ini() {
        /*控件初始化*/

        dynamic_radiogroup = (RadioGroup) view.findViewById(R.id.dynamic_radiogroup);
        dynamic_radio_left = (RadioButton) view.findViewById(R.id.dynamic_radio_left);
        dynamic_radio_right = (RadioButton) view.findViewById(R.id.dynamic_radio_right);
        dynamic_title_image = (ImageView) view.findViewById(R.id.dynamic_title_image);

        /*监听获取控件的状态*/
        dynamic_radiogroup.setOnCheckedChangeListener(this);//监听radiogroup的变化
        dynamic_title_image.setOnClickListener(this);

        // Each control is sized from base width and height values scaled by index.
        Staticaadaptive.adaptiveView(dynamic_radio_left,250,60,index);
        Staticaadaptive.adaptiveView(dynamic_radio_right,250,60,index);
        Staticaadaptive.adaptiveView(dynamic_title_image,100,88,index);


        //第一次进入，默认选择最左边的按键，所有当进入时，模拟最左边的按钮被点击
        dynamic_radio_left.setChecked(true);
        dynamic_radio_left.setTag("left");
        dynamic_radio_right.setTag(null);

        // The left button was checked above while attention and mContent were both null, so
        // onCheckedChanged reached switchContent(null) and did nothing. The first child is
        // therefore added here directly unless the child manager restored it, and mContent is
        // set to match.
        // The child manager keeps both children inside this fragment's own view.
        fm = getChildFragmentManager();
        // Both children are looked up by the same tags that ini and switchContent use when adding
        // them, so children restored by the manager are reused instead of duplicated.
        attention = (Fragment_dynamic_attention) fm.findFragmentByTag("attention");
        take = (Fragment_dynamic_take) fm.findFragmentByTag("take");
        if (attention == null) attention  = new Fragment_dynamic_attention();
        if (take == null) take = new Fragment_dynamic_take();
        if (!attention.isAdded()) {
            ft = fm.beginTransaction();
            ft.add(R.id.dynamic_framelayout,attention,"attention");
            ft.commit();
        }
        mContent =attention;
        fragmenttag = R.id.dynamic_radio_left;

    }

    private void getUserInfor() {
        // Fetches the user profile; the Cookie header is attached only when a stored cookie
        // exists.
        RequestParams params=new RequestParams(UrlEntity.GetUser_Info);
        if(UrlVO.getShareData("Cookie",getActivity())!=null)
        {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie",getActivity()));
        }

        JSONArray array=new JSONArray();

        // The body parameter "select" becomes the JSON text ["identity"], asking for that single
        // field.
        array.put("identity");

        params.addBodyParameter("select",array.toString());
        params.isAsJsonContent();

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // result is replaced by its "data" field, and identity is read from that; for
                // example, identity "model" shows the image, and any other value hides it.
                result = json.getReturnValue(result, "data").toString();
                Object identity = json.getReturnValue(result, "identity");

                if(identity.equals("model"))
                    dynamic_title_image.setVisibility(View.VISIBLE);
                else
                    dynamic_title_image.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the title image keeps whatever visibility it had.
                if(ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误","----ex-获取个人资料"+responseCode+responseMsg);
                }
                else {
                    Log.i("----TAG其他错误","---ex-获取个人资料"+ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The left button shows attention and the right shows take; the default branch covers a
        // cleared group (id -1), which leaves the current child in place.
        switch(group.getCheckedRadioButtonId()){
            case R.id.dynamic_radio_left://关注
                fragmenttag = R.id.dynamic_radio_left;
                switchContent(attention);
                break;
            case R.id.dynamic_radio_right://拍摄
                fragmenttag = R.id.dynamic_radio_right;
                switchContent(take);
                break;
            default:
                break;
        }

    }

    public void  switchContent(Fragment to){
        // Does nothing when the target is already shown, so re-selecting the same tab adds no
        // transaction.
        if(mContent!=to){
            FragmentTransaction ft=getChildFragmentManager().beginTransaction();
            // Children are hidden rather than replaced, so a child keeps its view and loaded list
            // while the other tab is shown; the tag given on add matches the lookup in ini.
            if(!to.isAdded()){//判断fragment是否被加载过

                ft.hide(mContent).add(R.id.dynamic_framelayout,to,to==take ? "take" : "attention").commit();
            }else{
                ft.hide(mContent).show(to).commit();
            }
            // mContent is updated right after commit so the next switch hides the child just
            // shown.
            mContent=to;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns cause a reload; a cancelled creation screen leaves every list as
        // it is.
        if(resultCode==Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Code 1 comes from the video screen: it reloads take's all list when
                // take.flag_fragment is 0, or its video list when it is 1.
                case 1:
                    // Any exception during the reload, such as a take child whose inner list is
                    // not built yet, is caught and ignored, so that list is simply not refreshed.
                    try{
                        //刷新的是 “拍摄”上面的的列表
                        if(take.flag_fragment==0)
                        {
                            take.frag_all.list_Data.clear();
                            take.frag_all.getAllData("");
                        }
                        else if(take.flag_fragment==1)
                        {
                            take.frag_video.list_Data.clear();
                            take.frag_video.getVideoData("");
                        }
                    }catch (Exception e )
                    {
                    }
                break;

                // Code 2 comes from the photo screen: it reloads the all list on flag_fragment 0,
                // or the picture list on 2.
                case 2:
                    try{
                        //刷新的是 “拍摄”上面的的列表
                        if(take.flag_fragment==0)
                        {
                            take.frag_all.list_Data.clear();
                            take.frag_all.getAllData("");
                        }
                        else if(take.flag_fragment==2)
                        {
                            take.frag_picture.list_Data.clear();
                            take.frag_picture.getPictureData("");
                        }
                    }catch (Exception e )
                    {
                    }
                break;
                // Code 3 comes from the tip photo screen and reloads the attention feed; clearing
                // first lets the fetched items replace the old rows instead of adding to them.
                case 3:
                    try{
                        //刷新的是 “关注”上面的的列表
                            attention.list_Data.clear();
                            attention.getUserTip("");
                    }catch (Exception e )
                    {
                    }
                break;
                default:
                    break;

            }
        }

    }

    public  void iniwindow(){
        // The popup fills the screen and is focusable, so it receives touches and the back key;
        // the background is a translucent black dim.
        mpopupwindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        mpopupwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mpopupwindow.setBackgroundDrawable(dw);
        // The dismiss listener leaves fullscreen however the popup closes, including dismissals
        // triggered by the next menu.
        mpopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                full(false);
            }
        });
        // The title image's tag says which layout v holds, and that layout's panel top becomes
        // height; for example, with the panel top at 900 px, a release at y=400 closes the popup,
        // and a release at y=1000 does not. Returning true consumes the touches that reach the
        // content view itself.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int y = (int) motionEvent.getY();

                // Each caller sets the tag before inflating v, so the branch taken always matches
                // the layout v currently holds.
                if(dynamic_title_image.getTag().toString().equals("first"))
                    height= v.findViewById(R.id.dynamic_sum_pop_layout).getTop();
                else if(dynamic_title_image.getTag().toString().equals("attent"))
                    height= v.findViewById(R.id.dynamic_attent_pop_layout).getTop();
                else if(dynamic_title_image.getTag().toString().equals("take"))
                    height= v.findViewById(R.id.dynamic_pop_layout).getTop();

                // 点击弹窗内容上方的区域时关闭弹窗
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height ) {
                        mpopupwindow.dismiss();
                        full(false);
                    }
                }
                return true;
            }
        });

    }
    /*点击事件*/
    @Override
    public void onClick(View view) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        switch (view.getId()){
            case R.id.dynamic_title_image://点击之后加载popupwindown
                // "first" marks the summary menu, so the touch listener measures
                // dynamic_sum_pop_layout.
                dynamic_title_image.setTag("first");
                v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_sumpop, null);
                TextView dynamic_sum_box_t0 = (TextView) v.findViewById(R.id.dynamic_sum_box_t0);
                TextView dynamic_sum_box_t1 = (TextView) v.findViewById(R.id.dynamic_sum_box_t1);
                TextView dynamic_sum_box_t3 = (TextView) v.findViewById(R.id.dynamic_sum_box_t3);
                LinearLayout dynamic_sum_pop_layout = (LinearLayout) v.findViewById(R.id.dynamic_sum_pop_layout);

                Staticaadaptive.adaptiveView(dynamic_sum_box_t0,690,98,index);
                Staticaadaptive.adaptiveView(dynamic_sum_box_t1,690,98,index);
                Staticaadaptive.adaptiveView(dynamic_sum_box_t3,690,98,index);
                Staticaadaptive.adaptiveView(dynamic_sum_pop_layout,750,350,index);

                dynamic_sum_box_t0.setOnClickListener(poplistener);
                dynamic_sum_box_t1.setOnClickListener(poplistener);
                dynamic_sum_box_t3.setOnClickListener(poplistener);
                // iniwindow must run after v is inflated because it wraps v; the popup is then
                // anchored to the bottom of dynamic_layout and fullscreen is switched on while it
                // shows.
                iniwindow();
                mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.dynamic_layout), Gravity.BOTTOM, 0, 0);
                full(true);
         break;
            default:
         break;

        }
    }

    /*
           popupwindow的各个控件的点击事件
            */
    View.OnClickListener poplistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the summary, attention and take menus; the clicked id decides
            // whether to open a second-level menu, launch a creation screen, or just close.
            Intent intent ;
            Bundle bundle ;
            switch (view.getId())
            {
                case R.id.dynamic_sum_box_t0://关注
                    // The tag is set before the new menu is built, so the touch listener measures
                    // dynamic_attent_pop_layout. Dismissing the summary popup turns fullscreen off
                    // through its listener, and full(true) below turns it on again for the new
                    // popup.
                    dynamic_title_image.setTag("attent");
                    mpopupwindow.dismiss();

                        // A new v and a new PopupWindow replace the previous ones, so the
                        // mpopupwindow field always refers to the newest popup.
                        v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_attent_pop_item, null);
                        final TextView dynamic_attent_box_t0 = (TextView) v.findViewById(R.id.dynamic_attent_box_t0);
                        final TextView dynamic_attent_box_t3 = (TextView) v.findViewById(R.id.dynamic_attent_box_t3);
                        final LinearLayout dynamic_attent_pop_layout = (LinearLayout) v.findViewById(R.id.dynamic_attent_pop_layout);

                        Staticaadaptive.adaptiveView(dynamic_attent_box_t0,690,98,index);
                        Staticaadaptive.adaptiveView(dynamic_attent_box_t3,690,98,index);
                        Staticaadaptive.adaptiveView(dynamic_attent_pop_layout,750,350,index);


                        dynamic_attent_box_t0.setOnClickListener(poplistener);
                        dynamic_attent_box_t3.setOnClickListener(poplistener);

                        iniwindow();
                        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.dynamic_layout), Gravity.BOTTOM, 0, 0);
                        full(true);

                    break;
                case R.id.dynamic_sum_box_t1://拍摄
                    // The take menu offers photo and video; its tag makes the touch listener
                    // measure dynamic_pop_layout.
                    dynamic_title_image.setTag("take");
                    mpopupwindow.dismiss();

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_take_pop_item, null);
                    TextView dynamic_box_t0 = (TextView) v.findViewById(R.id.dynamic_box_t0);
                    TextView dynamic_box_t1v = (TextView) v.findViewById(R.id.dynamic_box_t1);
                    TextView dynamic_box_t3 = (TextView) v.findViewById(R.id.dynamic_box_t3);
                    LinearLayout dynamic_pop_layout = (LinearLayout) v.findViewById(R.id.dynamic_pop_layout);

                    Staticaadaptive.adaptiveView(dynamic_box_t0,690,98,index);
                    Staticaadaptive.adaptiveView(dynamic_box_t1v,690,98,index);
                    Staticaadaptive.adaptiveView(dynamic_box_t3,690,98,index);
                    Staticaadaptive.adaptiveView(dynamic_pop_layout,750,350,index);

                    dynamic_box_t0.setOnClickListener(poplistener);
                    dynamic_box_t1v.setOnClickListener(poplistener);
                    dynamic_box_t3.setOnClickListener(poplistener);

                    iniwindow();
                    mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.dynamic_layout), Gravity.BOTTOM, 0, 0);
                    full(true);

                    break;
                case R.id.dynamic_sum_box_t3://取消
                    mpopupwindow.dismiss();
                    mpopupwindow.dismiss();
                    full(false);
                    break;
                case R.id.dynamic_box_t0://图片
                    // The photo screen is opened with type "subscribe" and an empty id; request
                    // code 2 routes its result to the take lists.
                    intent= new Intent(getActivity(), View_addphoto1.class);
                    bundle = new Bundle();
                    bundle.putString("type","subscribe");
                    bundle.putString("id","");
                    intent.putExtras(bundle);
                    startActivityForResult(intent,2);

                    mpopupwindow.dismiss();
                    full(false);
                    break;
                case R.id.dynamic_box_t1://视频
                    // The video screen's request code 1 routes its result to take's all or video
                    // list.
                    intent = new Intent(getActivity(), View_addvideo.class);
                    intent.putExtra("id","");
                    startActivityForResult(intent, 1);

                    mpopupwindow.dismiss();
                    full(false);
                    break;
                case R.id.dynamic_box_t3://取消
                    mpopupwindow.dismiss();
                    full(false);
                    break;
                case R.id.dynamic_attent_box_t3://取消
                    mpopupwindow.dismiss();
                    full(false);
                    break;
                case R.id.dynamic_attent_box_t0://图文
                    // Type "tip" with request code 3 routes the result back to the attention feed.
                    intent = new Intent(getActivity(), View_addphoto1.class);
                    bundle = new Bundle();
                    bundle.putString("type", "tip");
                    bundle.putString("id", "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                    mpopupwindow.dismiss();
                    full(false);

            }
        }
    };

    /**
     * The flags are changed with bitwise OR and AND-NOT on the window's own attributes, so only
     * these two flags change and other window flags stay as they were. Running it twice gives the
     * same state, which matters because dismiss paths call full(false) and the dismiss listener
     * calls it again.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
