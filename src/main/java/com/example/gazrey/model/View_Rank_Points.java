/*
 * Shows the points leaderboard with two tabs, monthly and overall, each a fragment placed in the
 * same frame container. ini looks up and sizes the back button and both radio buttons, builds both
 * fragments and commits only the monthly one. onClick finishes the activity for the back image, or
 * passes mContent and the chosen fragment to switchContent. switchContent swaps visibility with
 * hide and show, so each fragment keeps its state once created.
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
 * 排行榜中的积分月榜和总榜
 * @功能模块 Fragment_rank_pointsTotal and Fragment_rank_pointsMonth
 */
public class View_Rank_Points extends BaseFragmentActivity implements View.OnClickListener {
	// Fragments
	private Fragment_rank_pointsTotal fragment_rankstate;
	private Fragment_rank_pointsMonth fragment_rankstate_month;
		
	/**
	 * Tracks which fragment is on screen; it is the from side of every switch and is reassigned
	 * before the transaction is built.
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
		// Status bar tinting with the touming color runs only on API 19 and above, leaving
		// tintManager null on older versions.
		if (Build.VERSION.SDK_INT >= 19){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
		setContentView(R.layout.activity_view_monthandsumb);
		ini();
		ExitApplication.getInstance().addActivity(this); // 采用单例
	}

	private ImageView peopleb_title_image;
	private RadioButton monthb_radio_left;
	private RadioButton sumb_radio_right;

	/**
	 * 对控件的一些初始化
	 */
	public void ini() {
        SharedPreferences sp=getSharedPreferences("index", MODE_PRIVATE);
        // Read from the "index" preferences with default 0 and handed, with the design sizes
        // 120x89 and 250x60, to Staticaadaptive.adaptiveView.
        final float index=sp.getFloat("index",0);
        peopleb_title_image = (ImageView) findViewById(R.id.peopleb_title_image);
        monthb_radio_left = (RadioButton) findViewById(R.id.monthb_radio_left);
        sumb_radio_right = (RadioButton) findViewById(R.id.sumb_radio_right);
        Staticaadaptive.adaptiveView(peopleb_title_image, 120, 89, index);
        Staticaadaptive.adaptiveView(monthb_radio_left, 250, 60, index);
        Staticaadaptive.adaptiveView(sumb_radio_right, 250, 60, index);

		monthb_radio_left.setOnClickListener(this);
		sumb_radio_right.setOnClickListener(this);
		peopleb_title_image.setOnClickListener(this);
			
		fragment_rankstate = new Fragment_rank_pointsTotal();
		fragment_rankstate_month = new Fragment_rank_pointsMonth();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The total fragment is not added here; switchContent adds it on the first tap of its tab.
		transaction.add(R.id.rankstate_framelayout, fragment_rankstate_month);
		transaction.commit();

		mContent = fragment_rankstate_month;
		fragmenttag = R.id.monthb_radio_left;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peopleb_title_image: // 返回
			finish();
			break;
		case R.id.monthb_radio_left: // 月榜点击事件
			switchContent(mContent, fragment_rankstate_month);
			break;
		case R.id.sumb_radio_right: // 总榜点击事件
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
			// A fragment not yet attached must be added into the frame, while one already added is
			// only shown again; in both cases the previous one is hidden rather than removed.
			if (!to.isAdded()) { 
				transaction.hide(from)
					.add(R.id.rankstate_framelayout, to)
					.commit(); 
			} else {
				transaction.hide(from).show(to).commit(); 
			}
		}
	}
}
