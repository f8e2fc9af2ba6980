/*
 * Hosts three child fragments (all, picture, video) in one frame layout and switches between them
 * when one of three tab layouts is tapped. onCreateView inflates the view once and reads sex,
 * filefk and id from the arguments. init then builds the three children, puts those values in one
 * shared bundle, and adds only the "all" child. onClick updates the tab borders and flag_sub, then
 * calls switchContent, which hides the current child, adds or shows the target, and records it in
 * mContent. onHiddenChanged uses frag_all, so init must already have run.
 */
package com.example.gazrey.model;

import adapter.Modelstate_list_adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Staticaadaptive;

public class Fragment_model_subscibe extends BaseFragment implements View.OnClickListener {
    public Fragment_model_subscibe_all frag_all;
    public Fragment_model_subscibe_picture frag_picture;
    public Fragment_model_subscibe_video frag_video;
    // 当前选中的标签：0为全部，1为图片，2为视频
    public int flag_sub=0;
    private View view;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private FragmentTransaction transaction;
    private Fragment mContent;
    private float index;
    private LinearLayout modelstate_subscibe_layout1;
    private LinearLayout modelstate_subscibe_layout2;
    private LinearLayout modelstate_subscibe_layout3;
    private ImageView modelstate_subscibe_image1;
    private ImageView modelstate_subscibe_image2;
    private ImageView modelstate_subscribe_image3;
    private Modelstate_list_adapter adapter;
    private ArrayList<HashMap<String,Object>> list_Data;
    private ArrayList<HashMap<String,Object>> subscribe_listdata;
    private int fragmenttag;
    private Bundle subscibe_bundle;
    private String sex;
    private String filefk;
    private String model_id;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached view is reused. It is detached from its old parent first,
        // because a view can have only one parent. The arguments are read only on the first
        // inflation.
        if (view!=null){
            ViewGroup view_Parent = (ViewGroup) view.getParent();
            if (view_Parent !=null){
                view_Parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.activity_fragment_model_subscibe,null);
            ExitApplication.getInstance().addActivity(getActivity());
            // If the fragment was given no arguments, bundle is null and the getString calls
            // throw. A missing key yields a null string, which is passed on to the children.
            Bundle bundle=getArguments();
            sex=bundle.getString("string_sex");
            filefk=bundle.getString("string_filefk");
            model_id = bundle.getString("id");
            init();
        }
        return view;
    }

    /**
     * 页面显示时判断是否领取礼包
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time this fragment is shown again after being hidden. frag_all is created in
        // init, so it is non-null once onCreateView has run.
        if (!hidden){
            if (frag_all.noTakeflag)//判断是否领取礼包
            {
                frag_all.get_giftpack();
            }
        }
    }

    private void init() {
        // Reads the "index" float from the shared preferences of the same name, defaulting to 0,
        // and passes it to Staticaadaptive with each 40 by 40 tab icon.
        index=getActivity().getSharedPreferences("index", 0).getFloat("index",0);
        modelstate_subscibe_layout1= (LinearLayout) view.findViewById(R.id.modelstate_subscibe_layout1);
        modelstate_subscibe_layout2= (LinearLayout) view.findViewById(R.id.modelstate_subscibe_layout2);
        modelstate_subscibe_layout3= (LinearLayout) view.findViewById(R.id.modelstate_subscibe_layout3);
        modelstate_subscibe_image1= (ImageView) view.findViewById(R.id.modelstate_subscibe_image1);
        modelstate_subscibe_image2= (ImageView) view.findViewById(R.id.modelstate_subscibe_image2);
        modelstate_subscribe_image3= (ImageView) view.findViewById(R.id.modelstate_subscibe_image3);
        list_Data=new ArrayList<HashMap<String, Object>>();
        subscribe_listdata=new ArrayList<HashMap<String, Object>>();
        Staticaadaptive.adaptiveView(modelstate_subscibe_image1, 40, 40, index);
        Staticaadaptive.adaptiveView(modelstate_subscibe_image2, 40, 40, index);
        Staticaadaptive.adaptiveView(modelstate_subscribe_image3, 40, 40, index);
        modelstate_subscibe_layout1.setOnClickListener(this);
        modelstate_subscibe_layout2.setOnClickListener(this);
        modelstate_subscibe_layout3.setOnClickListener(this);
        // Only frag_all is added here. The picture and video children are added lazily on their
        // first switch.
        frag_all=new Fragment_model_subscibe_all();
        frag_picture=new Fragment_model_subscibe_picture();
        frag_video=new Fragment_model_subscibe_video();
        fm=getChildFragmentManager();
        ft=fm.beginTransaction();
        subscibe_bundle=new Bundle();
        subscibe_bundle.putString("filefk", filefk);
        subscibe_bundle.putString("sex", sex);
        subscibe_bundle.putString("id", model_id);
        // This same bundle instance is later given to frag_picture and frag_video in
        // switchContent.
        frag_all.setArguments(subscibe_bundle);
        ft.add(R.id.model_subscibe_framelayout,frag_all);
        ft.commit();
        // mContent starts as frag_all to match the child just added, so the first switch hides the
        // right fragment.
        mContent=frag_all;
        fragmenttag=R.id.modelstate_subscibe_layout1;
    }

    private void switchContent(Fragment from, Fragment to) {
        // Tapping the tab that is already visible does nothing, so no empty transaction is
        // committed.
        if (mContent != to) {
            mContent = to;
            transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.model_subscibe_framelayout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                // commit only schedules the transaction, so the child is not yet attached when its
                // arguments are set here.
                to.setArguments(subscibe_bundle);
            } else {
                // A child that was added before is shown rather than added again, which keeps its
                // existing view and state.
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Each case turns one border on and two off, sets flag_sub to match, then switches. For
        // example, tapping layout2 while "all" is showing sets flag_sub to 1, hides frag_all, and
        // on the first visit adds frag_picture.
        switch (v.getId()){
            case R.id.modelstate_subscibe_layout1:
                modelstate_subscibe_image1.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_subscibe_image2.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_subscribe_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_sub=0;
                switchContent(mContent, frag_all);
                break;
            case R.id.modelstate_subscibe_layout2:
                modelstate_subscibe_image2.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_subscibe_image1.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_subscribe_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_sub=1;
                switchContent(mContent, frag_picture);
                break;
            case R.id.modelstate_subscibe_layout3:
                modelstate_subscribe_image3.setBackgroundResource(R.drawable.biankuang_on);
                modelstate_subscibe_image2.setBackgroundResource(R.drawable.biankuang_off);
                modelstate_subscibe_image1.setBackgroundResource(R.drawable.biankuang_off);
                flag_sub=2;
                switchContent(mContent, frag_video);
                break;
            default:
                break;
        }
    }
}
