/*
 * Hosts three tabbed child fragments in one frame container and switches between them by hiding
 * and showing rather than replacing. ini wires the three tab layouts to onClick, creates all three
 * children up front and adds only the first, so mContent starts as frag_all. Each tap recolors the
 * three tab images, records the tab in flag_fragment and calls switchContent. switchContent adds a
 * child the first time it is chosen and afterwards only shows it again, so a child's view and
 * loaded rows stay in place while it is hidden.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.SharedPreferences;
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

import brinotia.ExitApplication;
import brinotia.Staticaadaptive;

/*
    模特展示动态fragment ：
        获取所订阅的摄影师具体方法 ：GetFollowSubscribeList
            1.摄影师发布的所有动态
            2.摄影师发图片动态
            3.摄影师发视频动态
 */
public class Fragment_dynamic_take extends BaseFragment implements View.OnClickListener{
    private View view;
    //顶部导航
    private LinearLayout sx_layout1,sx_layout2,sx_layout3;
    private ImageView sx_image1,sx_image2,sx_image3;
    public Fragment_dynamic_take_all frag_all;
    public Fragment_dynamic_take_picture frag_picture;
    public Fragment_dynamic_take_video frag_video;
    /**
     * onClick sets this to 0 for tab 1, 1 for tab 2 (video) and 2 for tab 3 (picture).
     */
    public int flag_fragment = 0;  //选中标识0,1,2
    /**
     * The child now on screen; switchContent compares the target against it and hides it as the
     * outgoing child.
     */
    private Fragment mContent;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private int fragmenttag;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment_dynamic_take,null);
        ExitApplication.getInstance().addActivity(getActivity());
        ini();
        return view;
    }
    public void ini() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("index",Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved under "index"; the value is handed to
        // Staticaadaptive with 40 and 40 for each tab image.
        float index = sharedPreferences.getFloat("index", 0);
        //顶部导航
        sx_layout1 = (LinearLayout)view.findViewById(R.id.sx_layout1);
        sx_layout2 = (LinearLayout)view.findViewById(R.id.sx_layout2);
        sx_layout3 = (LinearLayout)view.findViewById(R.id.sx_layout3);
        sx_image1 = (ImageView)view.findViewById(R.id.sx_image1);
        sx_image2 = (ImageView)view.findViewById(R.id.sx_image2);
        sx_image3 = (ImageView)view.findViewById(R.id.sx_image3);
        Staticaadaptive.adaptiveView(sx_image1, 40, 40, index);
        Staticaadaptive.adaptiveView(sx_image2,40,40,index);
        Staticaadaptive.adaptiveView(sx_image3,40,40,index);
        sx_layout1.setOnClickListener(this);
        sx_layout2.setOnClickListener(this);
        sx_layout3.setOnClickListener(this);
        //默认启动
        frag_all = new Fragment_dynamic_take_all();
        frag_picture = new  Fragment_dynamic_take_picture();
        frag_video = new Fragment_dynamic_take_video();
        // The child manager attaches the three children to this fragment, not to the activity.
        fm=this.getChildFragmentManager();
        ft= fm.beginTransaction();
        ft.add(R.id.dynamic_take_frameLayout,frag_all);
        ft.commit();
        // Has to match the fragment added just above, because the first switch hides mContent as
        // the outgoing child.
        mContent = frag_all; //当前显示的fragment
        fragmenttag = R.id.sx_layout1;
    }
    private void switchContent(Fragment from, Fragment to) { //Fragment切换
        // A tap on the tab already shown does nothing here. mContent is updated before the commit,
        // so the next tap compares against the new child.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A fragment is added only on its first visit and is shown on later visits. Example:
            // starting on all, tapping tab 3 hides all and adds picture; tapping tab 1 then hides
            // picture and shows all.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.dynamic_take_frameLayout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sx_layout1:
                //全部
                sx_image1.setBackgroundResource(R.drawable.biankuang_on);
                sx_image2.setBackgroundResource(R.drawable.biankuang_off);
                sx_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_fragment = 0;
                switchContent(mContent, frag_all);
            break;
            case R.id.sx_layout2:
                //视频
                sx_image1.setBackgroundResource(R.drawable.biankuang_off);
                sx_image2.setBackgroundResource(R.drawable.biankuang_on);
                sx_image3.setBackgroundResource(R.drawable.biankuang_off);
                flag_fragment = 1;
                // The second tab maps to frag_video, and the third tab below maps to frag_picture.
                switchContent(mContent, frag_video);
            break;
            case R.id.sx_layout3:
                //图片
                sx_image1.setBackgroundResource(R.drawable.biankuang_off);
                sx_image2.setBackgroundResource(R.drawable.biankuang_off);
                sx_image3.setBackgroundResource(R.drawable.biankuang_on);
                flag_fragment = 2;
                switchContent(mContent, frag_picture);
            break;
        }
    }
}
