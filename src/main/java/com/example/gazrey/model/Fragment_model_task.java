/*
 * Hosts three tabs, labelled all, picture and video in the flag_task comment, each backed by a
 * child fragment placed in model_task_framelayout. init reads the arguments into a shared
 * task_bundle and creates all three children, but adds only the all-fragment at first. onClick
 * highlights the tapped tab's icon, records flag_task and calls switchContent. switchContent hides
 * the current child and either adds the target on its first use or shows it again, so every
 * visited child stays in the child fragment manager. takecradListener drives a set of popup
 * buttons that open View_shop with a "door" extra or replace the current popup with a no-card
 * popup.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Staticaadaptive;

public class Fragment_model_task extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * The three clickable tab areas. Their ids are the cases that onClick switches on.
     */
    private LinearLayout modelstate_layout1,modelstate_layout2,modelstate_layout3;
    private LinearLayout modelstate_icon_ll;
    /**
     * Tab icons; the selected one gets the biankuang_on background and the others biankuang_off.
     */
    private ImageView modelstate_image1,modelstate_image2,modelstate_image3;
    private float index;
    private View popView;
    private Button modelstate_pop_pop_pop_btn;
    private PopupWindow mpopupwindow;
    /**
     * The child fragment currently shown. switchContent hides it before showing another, so it
     * must always match what is visible.
     */
    private Fragment mContent;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private int fragmenttag;
    private Modelstate_list_adapter adapter;
    private ArrayList<HashMap<String,Object>> list_Data;
    public Fragment_model_task_all frag_all;
    public Fragment_model_task_picture frag_picture;
    public Fragment_model_task_video frag_video;
    public int flag_task = 0; // 切换的标志，0代表全部，1代表图片2代表视频
    /**
     * One Bundle instance is set as the arguments of every child. Its keys ("filefk", "sex", "id")
     * differ from this fragment's own argument keys "string_sex" and "string_filefk".
     */
    private Bundle task_bundle;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; on re-creation it is detached from its old parent
        // before being returned again.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = inflater.inflate(R.layout.activity_fragment_model_task, null);
            ExitApplication.getInstance().addActivity(getActivity());
            // This fragment must receive arguments with the keys "string_sex", "string_filefk" and
            // "id"; a null bundle throws here.
            Bundle bundle = getArguments();
            sex = bundle.getString("string_sex");
            filefk = bundle.getString("string_filefk");
            model_id = bundle.getString("id");
            init();
        }
        return view;
    }
    /**
     * These fields are declared below onCreateView but are set there before init copies them into
     * task_bundle.
     */
    private String sex,filefk,model_id;
    private void init() {
        // Reads a float under "index" from the "index" preferences, defaulting to 0.0f, and passes
        // it to every Staticaadaptive call for sizing.
        index = getActivity().getSharedPreferences("index",getActivity().MODE_PRIVATE).getFloat("index",0.0f);
        // 获取id
        modelstate_layout1 =(LinearLayout) view.findViewById(R.id.modelstate_task_layout1);
        modelstate_layout2 =(LinearLayout) view.findViewById(R.id.modelstate_task_layout2);
        modelstate_layout3 =(LinearLayout) view.findViewById(R.id.modelstate_task_layout3);

        modelstate_image1 =(ImageView) view.findViewById(R.id.modelstate_task_image1);
        modelstate_image2 =(ImageView) view.findViewById(R.id.modelstate_task_image2);
        modelstate_image3 =(ImageView) view.findViewById(R.id.modelstate_task_image3);

        // 自适应
        Staticaadaptive.adaptiveView(modelstate_image1, 40, 40, index);
        Staticaadaptive.adaptiveView(modelstate_image2, 40, 40, index);
        Staticaadaptive.adaptiveView(modelstate_image3, 40, 40, index);
        modelstate_layout1.setOnClickListener(this);
        modelstate_layout2.setOnClickListener(this);
        modelstate_layout3.setOnClickListener(this);

        // 添加默认的frag

        frag_all = new Fragment_model_task_all();
        frag_picture = new Fragment_model_task_picture();
        frag_video = new Fragment_model_task_video();
        fm = getChildFragmentManager();
        ft = fm.beginTransaction();
        task_bundle = new Bundle();
        task_bundle.putString("filefk",filefk);
        task_bundle.putString("sex", sex);
        task_bundle.putString("id", model_id);
        // frag_all receives its arguments before it is added, so they are in place when it creates
        // its view.
        frag_all.setArguments(task_bundle);
        ft.add(R.id.model_task_framelayout, frag_all);
        ft.commit();
        // This must point at frag_all so that the first switchContent call hides the fragment that
        // is actually showing.
        mContent = frag_all;
        fragmenttag = R.id.modelstate_task_layout1;
    }
    @Override
    public void onClick(View v) {
        // Each case marks one icon on and the other two off, sets flag_task, then switches.
        // Tapping the active tab only re-applies the icons, because switchContent returns early.
        switch (v.getId()){
            case R.id.modelstate_task_layout1:
                modelstate_image1.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_image2.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_task = 0;
                switchContent(mContent, frag_all);
                break;
            case R.id.modelstate_task_layout2:
                modelstate_image2.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_image1.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_task = 1;
                switchContent(mContent, frag_picture);
                break;
            case R.id.modelstate_task_layout3:
                modelstate_image3.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_image2.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_image1.setBackgroundResource(R.drawable.biankuang_off);
                flag_task = 2;
                switchContent(mContent, frag_video);
                break;
        }
    }
    /** 判断fragment是否已经创建，隐藏添加 or 展示 **/
    private void switchContent(Fragment from, Fragment to) {
        // Example: the first tap on picture finds frag_picture not added, so it hides frag_all and
        // adds frag_picture. A later tap on all finds frag_all added, so it hides frag_picture and
        // shows frag_all, and both keep their state.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.model_task_framelayout, to).commit(); // 隐藏当前的，添加下一个
                // commit() only schedules the transaction, so the arguments are set before the
                // fragment becomes active.
                to.setArguments(task_bundle);
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的，显示下一个
            }
        }
    }
    // 购买提示显示
    View.OnClickListener takecradListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modelstate_pop_item_btn:
                    Intent luckyCardIntent = new Intent(getActivity(),
                            View_shop.class);
                    luckyCardIntent.putExtra("door", "福卡");
                    startActivity(luckyCardIntent);
                    // mpopupwindow must already hold a shown popup when these buttons are tapped.
                    mpopupwindow.dismiss();
                    break;
                case R.id.modelstate_pop_pop_pop_btn:
                    Intent subscribeIntent = new Intent(getActivity(),
                    View_shop.class);
                    subscribeIntent.putExtra("door", "订阅卡");
                    startActivity(subscribeIntent);
                    mpopupwindow.dismiss();
                    break;
                case R.id.modelstate_pop_pop_btn:
                    // The old window is dismissed before the field is overwritten; otherwise it
                    // would stay on screen with no reference left to close it.
                    mpopupwindow.dismiss();
                    popView = getActivity().getLayoutInflater().inflate(
                            R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
                    modelstate_pop_pop_pop_btn =(Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
                    // The no-card button is sized from a 400 by 100 base together with index, and
                    // it reuses this same listener, so tapping it opens View_shop.
                    Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn, 400, 100, index);
                    modelstate_pop_pop_pop_btn.setOnClickListener(takecradListener);
                    // The popup is full screen and focusable, so it receives touches ahead of the
                    // screen underneath.
                    mpopupwindow = new PopupWindow(popView,
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
                    // 设置点击窗口外边窗口消失
                    mpopupwindow.setOutsideTouchable(true);
                    // A semi-transparent black backdrop dims the screen behind the popup.
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    mpopupwindow.setBackgroundDrawable(dw);
                    /**
                     * 当点击popupwindos之外的区域，consume为true代表非popupwindos区域点击事件不会向下传递，consume为false的话，就会向下传递
                     */
                    popView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // When a touch is released above the inner layout's top or below its
                            // bottom, the popup closes. With a top of 300 and a bottom of 700, a
                            // release at y=200 closes it and one at y=500 keeps it. Returning true
                            // consumes every touch on the popup view, and the x position is never
                            // checked.
                            int y = (int) event.getY();
                            int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();
                            int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height || y > bottom_h) {
                                    mpopupwindow.dismiss();
                                }
                            }
                            return true;
                        }
                    });
                    popupWindwShowing();
                    break;
            }
        }
    };
    private void popupWindwShowing() {
        // Anchors to the activity's modelstate_layout view at the bottom, so the host activity's
        // layout must contain that id.
        mpopupwindow.showAtLocation((View) getActivity().findViewById(R.id.modelstate_layout), Gravity.BOTTOM, 0, 0);
    }
}
