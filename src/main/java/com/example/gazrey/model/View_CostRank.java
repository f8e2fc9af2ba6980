/*
 * Shows a monthly or a total ranking fragment in one frame layout, switched by two radio buttons,
 * while the title image closes the screen. Only the monthly fragment is added at start.
 * switchContent adds the total one on first use and afterwards only hides and shows. mContent
 * always points to the fragment currently visible, and switchContent relies on it to choose what
 * to hide.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_CostRank extends BaseFragmentActivity implements View.OnClickListener {

    private RadioButton monthb_radio_left, sumb_radio_right;
    private ImageView peopleb_title_image;

    private int fragmenttag;//选择的是哪个fragment的标志

    private Fragment fragment_rankstate_month, fragment_rankstate;
    /**
     * The fragment now visible in rankstate_framelayout. switchContent hides it and then points it
     * at the new fragment.
     */
    private Fragment mContent;

    private SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // On KitKat and newer the status bar is made translucent and tinted.
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_view_monthandsumb);
        ini();
        ExitApplication.getInstance().addActivity(this);

    }

    /**
     * 初始化
     */
    public void ini() {
        SharedPreferences sharedPreferences = getSharedPreferences("index", Context.MODE_PRIVATE);
        // Scale factor from preferences, 0 if it was never saved, used to size the title image and
        // both radio buttons.
        float index=sharedPreferences.getFloat("index",0);
        peopleb_title_image = (ImageView) findViewById(R.id.peopleb_title_image);
        monthb_radio_left = (RadioButton) findViewById(R.id.monthb_radio_left);
        sumb_radio_right = (RadioButton) findViewById(R.id.sumb_radio_right);
        Staticaadaptive.adaptiveView(peopleb_title_image, 120, 89,index);
        Staticaadaptive.adaptiveView(monthb_radio_left, 250, 60, index);
        Staticaadaptive.adaptiveView(sumb_radio_right, 250, 60,index);
        monthb_radio_left.setOnClickListener(this);
        sumb_radio_right.setOnClickListener(this);
        peopleb_title_image.setOnClickListener(this);

        // Both fragments are created up front, but only the monthly one is added now. The total
        // fragment is added the first time it is chosen.
        fragment_rankstate = new Fragment_rank_zuiinTotal();
        fragment_rankstate_month = new Fragment_rank_zuiinMonth();
        FragmentManager fm = getSupportFragmentManager();
        //开启Fragment事务
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rankstate_framelayout, fragment_rankstate_month);
        //Tips 注意要记得提交事务
        ft.commit();
        // Must match the fragment just added, so that the first switch hides the right one.
        mContent = fragment_rankstate_month;
        fragmenttag=R.id.monthb_radio_left;
    }

    /**
     * 按钮触发事件
     */
    @Override
    public void onClick(View view) {
        // A tap on the button already selected reaches switchContent, which then does nothing
        // because mContent already equals the target.
        switch (view.getId()) {
            case R.id.peopleb_title_image:
                finish();
                break;
            case R.id.monthb_radio_left:
                switchContent(mContent,fragment_rankstate_month);
                break;
            case R.id.sumb_radio_right:
                switchContent(mContent,fragment_rankstate);
                break;
            default:
                break;
        }
    }
    /**
     * Callers pass mContent as from. For example, at start tapping the right button adds the total
     * fragment and hides the monthly one; tapping left later finds the monthly fragment already
     * added and only shows it again. Hiding instead of removing keeps each fragment's view and
     * state.
     */
    public void switchContent(Fragment from, Fragment to) {
        // mContent is updated before the transaction, so it names the target even though commit
        // runs later.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.rankstate_framelayout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
}
