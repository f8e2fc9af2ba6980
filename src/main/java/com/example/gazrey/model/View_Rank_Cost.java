/*
 * Shows the spending leaderboard as a monthly fragment and an overall fragment that share one
 * frame container and are toggled by two radio buttons. ini creates both fragments but adds only
 * the monthly one, so the monthly one is shown first. Each tab tap goes through onClick to
 * switchContent. switchContent hides the fragment held in mContent and then adds or re-shows the
 * target, so switching back and forth never rebuilds either fragment.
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
 * 排行榜中的消费月榜和总榜
 * @功能模块 Fragment_rank_costTotal and Fragment_rank_costMonth
 */
public class View_Rank_Cost extends BaseFragmentActivity implements View.OnClickListener {
	// Fragments
	private Fragment_rank_costTotal fragment_rankstate;
	private Fragment_rank_costMonth fragment_rankstate_month;
		
	/**
	 * Fragment now visible in the frame; ini sets it to the monthly fragment, and switchContent
	 * compares against it and updates it.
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
		// The layout must be set before ini, since ini finds every view with findViewById.
		setContentView(R.layout.activity_view_monthandsumb);
		ini();
		ExitApplication.getInstance().addActivity(this); // 采用单例
	}

	private ImageView peopleb_title_image;//返回按钮
	private RadioButton monthb_radio_left;//月榜
	private RadioButton sumb_radio_right;//总榜

	/**
	 * 对控件的一些初始化
	 */
	public void ini() {
        SharedPreferences sp=getSharedPreferences("index", MODE_PRIVATE);
        // Float stored under key "index" in the "index" preferences file, 0 if never saved; it is
        // passed with each fixed size to Staticaadaptive.adaptiveView.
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
			
		fragment_rankstate = new Fragment_rank_costTotal();
		fragment_rankstate_month = new Fragment_rank_costMonth();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.rankstate_framelayout, fragment_rankstate_month);
		transaction.commit();

		mContent = fragment_rankstate_month;
		fragmenttag = R.id.monthb_radio_left;
	}

	@Override
	public void onClick(View v) {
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
		// Tapping the tab already shown does nothing. Example: the first tap on total adds it and
		// hides monthly; a later tap on monthly finds it already added, so it is just shown, and
		// total is hidden but kept.
		if (mContent != to) {
			mContent = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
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
