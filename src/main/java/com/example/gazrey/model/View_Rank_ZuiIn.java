/*
 * Shows a leaderboard with monthly and overall views, Fragment_rank_zuiinMonth and
 * Fragment_rank_zuiinTotal, inside one frame container. onCreate tints the status bar, sets the
 * shared layout and calls ini. ini binds the back image and the two radio buttons to this activity
 * as click listener and commits the monthly fragment as the starting view. Later tab taps reach
 * switchContent, which only hides, adds or shows fragments and never removes them.
 */
package com.example.gazrey.model;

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

/**
 * 排行榜中的月榜和总榜
 * @功能模块 Fragment_rank_zuiinTotal and Fragment_rank_zuiinMonth
 */
public class View_Rank_ZuiIn extends BaseFragmentActivity implements View.OnClickListener {
	// Fragments
	private Fragment_rank_zuiinTotal fragment_rankstate;
	private Fragment_rank_zuiinMonth fragment_rankstate_month;
		
	/**
	 * Holds the visible fragment; switchContent does nothing when asked to show this same one.
	 */
	private Fragment mContent;
	private int fragmenttag;

    /*
    * 添加透明状态栏
    * */
    private SystemBarTintManager tintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
		// setContentView runs before ini because the lookups in ini need the inflated layout.
		setContentView(R.layout.activity_view_monthandsumb);
		ini();
		ExitApplication.getInstance().addActivity(this);
	}

	private ImageView peopleb_title_image;
	private RadioButton monthb_radio_left;
	private RadioButton sumb_radio_right;

	/**
	 * 对控件的一些初始化
	 */
	public void ini() {
        SharedPreferences sp=getSharedPreferences("index", MODE_PRIVATE);
        // Preference value "index", 0 when absent, reused for every Staticaadaptive.adaptiveView
        // call below.
        final float index=sp.getFloat("index",0);
		peopleb_title_image = (ImageView) findViewById(R.id.peopleb_title_image);
		monthb_radio_left = (RadioButton) findViewById(R.id.monthb_radio_left);
        sumb_radio_right = (RadioButton) findViewById(R.id.sumb_radio_right);
        Staticaadaptive.adaptiveView(peopleb_title_image, 120, 89, index);
        Staticaadaptive.adaptiveView(monthb_radio_left, 250, 60, index);
        Staticaadaptive.adaptiveView(sumb_radio_right, 250, 60, index);
			
		monthb_radio_left.setOnClickListener(this); // 月榜
		sumb_radio_right.setOnClickListener(this); // 总榜
		peopleb_title_image.setOnClickListener(this); // 返回按钮
			
		fragment_rankstate = new Fragment_rank_zuiinTotal();
		fragment_rankstate_month = new Fragment_rank_zuiinMonth();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Only the monthly fragment goes into the frame at start, so the total fragment has
		// isAdded false until its tab is first tapped.
		transaction.add(R.id.rankstate_framelayout, fragment_rankstate_month);
		transaction.commit();

		mContent = fragment_rankstate_month;
		fragmenttag = R.id.monthb_radio_left;
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity; each tab hands the current fragment and its own fragment to
		// switchContent.
		switch (v.getId()) {
		case R.id.peopleb_title_image: // 返回按钮
			finish();
			break;
		case R.id.monthb_radio_left: // 月榜
			switchContent(mContent, fragment_rankstate_month);
			break;
		case R.id.sumb_radio_right: // 总榜
			switchContent(mContent, fragment_rankstate);
			break;
		}
	}

	/** fragment的切换 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Example: the first switch from monthly to total finds total not added, so monthly is
			// hidden and total is added; switching back to monthly finds it already added, so
			// total is hidden and monthly is shown.
			if (!to.isAdded()) { 
				transaction.hide(from)
					.add(R.id.rankstate_framelayout, to).commit(); 
			} else {
				transaction.hide(from).show(to).commit(); 
			}
		}
	}
}
