/*
 * Hosts two fragments in one frame, switched by two radio buttons, with the task-card fragment
 * shown first. ini sizes the views, makes this activity the click listener for both buttons and
 * the title image, and commits the first fragment so the frame is not empty before any tap. Each
 * switch replaces the frame with a new fragment instance, so a fragment's state does not survive
 * switching away and back. The title image returns RESULT_OK to the caller and closes the screen.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_model_myself_receive_task extends BaseFragmentActivity implements View.OnClickListener{
	private ImageView model_myself_myreceivetask_title_image;
	private RadioButton model_myself_myreceivetask_radio_left;
	private RadioButton model_myself_myreceivetask_radio_right;
	
	private LinearLayout recetask_bottom_layout;
	
	//导入状态栏颜色透明的系统类
	private SystemBarTintManager tintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT>=19) {
			//透明状态栏
			StaticData.setTranslucentStatus(this,true);
			tintManager = new SystemBarTintManager(this);
			//透明了给它一个颜色 
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		
		setContentView(R.layout.activity_view_model_self_receivetask);
		ini();
		
		ExitApplication.getInstance().addActivity(this);
	}
	
	public void ini(){
		SharedPreferences index=getSharedPreferences("index", 0);
		float index_f=index.getFloat("index", 0);
		
		model_myself_myreceivetask_title_image=(ImageView) findViewById(R.id.model_myself_myreceivetask_title_image);
		model_myself_myreceivetask_radio_left=(RadioButton) findViewById(R.id.model_myself_myreceivetask_radio_left);
		model_myself_myreceivetask_radio_right=(RadioButton) findViewById(R.id.model_myself_myreceivetask_radio_right);
		
		recetask_bottom_layout=(LinearLayout) findViewById(R.id.recetask_bottom_layout);
		
		// The title image and both radio buttons get fixed base sizes of 120 by 89 and 250 by 60,
		// converted with the stored factor.
		Staticaadaptive.adaptiveView(model_myself_myreceivetask_title_image, 120, 89, index_f);
		Staticaadaptive.adaptiveView(model_myself_myreceivetask_radio_left, 250, 60, index_f);
		Staticaadaptive.adaptiveView(model_myself_myreceivetask_radio_right, 250, 60, index_f);
		
		// The bottom bar uses the full base width of 750 and a height of 100.
		Staticaadaptive.adaptiveView(recetask_bottom_layout, 750, 100, index_f);
		
		// 注册监听器
		model_myself_myreceivetask_radio_left.setOnClickListener(this);
		model_myself_myreceivetask_radio_right.setOnClickListener(this);
		model_myself_myreceivetask_title_image.setOnClickListener(this);
		
		//默认显示领取任务卡
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Same fragment the left button shows, committed here as the default view.
		Fragment_model_myself_receivetask_taskcard taskcard=new Fragment_model_myself_receivetask_taskcard();
		fragmentTransaction.replace(R.id.model_myself_myreceivetask_framelayout,
				taskcard);

		fragmentTransaction.commit(); // 提交操作
	}

	@Override
	public void onClick(View v) {
		// 处理帧布局切换 监听器
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A transaction is begun on every click but committed only in the two radio cases.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		switch (v.getId()) {
		case R.id.model_myself_myreceivetask_radio_left:
			// A new instance each time, so the task card starts from scratch on every switch.
			Fragment_model_myself_receivetask_taskcard taskcard=new Fragment_model_myself_receivetask_taskcard();
			fragmentTransaction.replace(
					R.id.model_myself_myreceivetask_framelayout, taskcard);
			fragmentTransaction.commit();
			break;
		case R.id.model_myself_myreceivetask_radio_right:
			// The history tab is likewise recreated on every tap of the right button.
			Fragment_model_myself_receivetask_historytask everydaytasktask =new Fragment_model_myself_receivetask_historytask();
			fragmentTransaction.replace(
					R.id.model_myself_myreceivetask_framelayout, everydaytasktask);
			fragmentTransaction.commit();
			break;
		case R.id.model_myself_myreceivetask_title_image:
			// Gives RESULT_OK to a caller that started this screen for a result before finishing.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

}
