/*
 * Shows the point figures the server returns for the current cookie, on a screen of six tappable
 * rows. onCreate tints the status bar on API 19 and up, inflates the layout, registers the
 * activity with ExitApplication, then calls ini to bind and size the views and getPoints to send
 * one GET request. The success callback writes six numbers into text views that ini assigned, so
 * ini must run before getPoints. Taps on five of the rows open history screens, and the title
 * image closes this screen.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_model_myself_integration extends BaseActivity implements View.OnClickListener{
	/**
	 * Value fields filled by the getPoints callback; they stay at their layout text until a
	 * successful response arrives.
	 */
	private TextView integration_totla,integration_present,integration_mission,integration_luck;
	private TextView integration_present_count,integration_subscribe;
	/**
	 * Six rows, each given the same base size and this activity as click listener.
	 */
	private RelativeLayout integration_layout1,integration_layout2,integration_layout3,integration_layout4,integration_layout5,integration_layout6;
	
	//导入状态栏颜色透明的系统类
	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar and its tint only apply from API 19; on older devices
		// tintManager stays null.
		if (Build.VERSION.SDK_INT>=19) {
			//透明状态栏
			StaticData.setTranslucentStatus(this,true);
			tintManager = new SystemBarTintManager(this);
			//透明了给它一个颜色 
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		
		setContentView(R.layout.activity_view_model_myself_integration);
		// Registers the activity with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
		
		// Views must be bound first, because the network callback started next writes to them.
		ini();
		getPoints();
	}
	
	public void ini(){
		// Reads the stored scale factor under key "index"; it falls back to 0 when the key was
		// never saved.
		SharedPreferences index=getSharedPreferences("index", 0);
		float index_f=index.getFloat("index", 0);
		View layout=findViewById(R.id.model_myself_integration_title);
		ImageView iv=(ImageView) layout.findViewById(R.id.layout_title_image);
		TextView tv=(TextView) layout.findViewById(R.id.layout_title_txt);
		tv.setText("我的积分");
		
		integration_layout1=(RelativeLayout) findViewById(R.id.integration_layout1);
		integration_layout2=(RelativeLayout) findViewById(R.id.integration_layout2);
		integration_layout3=(RelativeLayout) findViewById(R.id.integration_layout3);
		integration_layout4=(RelativeLayout) findViewById(R.id.integration_layout4);
		integration_layout5=(RelativeLayout) findViewById(R.id.integration_layout5);
		integration_layout6=(RelativeLayout) findViewById(R.id.integration_layout6);
		
		integration_totla=(TextView) findViewById(R.id.integration_totla);
		integration_present=(TextView) findViewById(R.id.integration_present);
		integration_subscribe=(TextView) findViewById(R.id.integration_subscribe);
		integration_mission=(TextView) findViewById(R.id.integration_mission);
		integration_luck=(TextView) findViewById(R.id.integration_luck);
		integration_present_count=(TextView) findViewById(R.id.integration_present_count);
		
		// The back image gets a base size of 120 by 89, converted by Staticaadaptive with the
		// stored factor.
		Staticaadaptive.adaptiveView(iv, 120, 89, index_f);
		
		// All six rows share the base size 750 by 149, so they scale together.
		Staticaadaptive.adaptiveView(integration_layout1, 750, 149, index_f);
		Staticaadaptive.adaptiveView(integration_layout2, 750, 149, index_f);
		Staticaadaptive.adaptiveView(integration_layout3, 750, 149, index_f);
		Staticaadaptive.adaptiveView(integration_layout4, 750, 149, index_f);
		Staticaadaptive.adaptiveView(integration_layout5, 750, 149, index_f);
		Staticaadaptive.adaptiveView(integration_layout6, 750, 149, index_f);
		
	
		// Row 1 is registered too, but onClick has no case for its id, so it falls to default and
		// nothing opens.
		integration_layout1.setOnClickListener(this);
		integration_layout2.setOnClickListener(this);
		integration_layout3.setOnClickListener(this);
		integration_layout4.setOnClickListener(this);
		integration_layout5.setOnClickListener(this);
		integration_layout6.setOnClickListener(this);
		
		//标题栏返回
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps each row id to its history screen; any id without a case is ignored.
		switch (v.getId()) {
		case R.id.integration_layout2:
			Intent intent2=new Intent(this, View_history_integer.class);
			startActivity(intent2);
			break;
		case R.id.integration_layout3:
			Intent intent3=new Intent(this, View_history_take.class);
			startActivity(intent3);
			break;
		case R.id.integration_layout4:
			Intent intent4=new Intent(this, View_history_div.class);
			startActivity(intent4);
			break;
		case R.id.integration_layout6:
			Intent intent6=new Intent(this, View_myintegration_historyfu.class);
			startActivity(intent6);
			break;
		case R.id.integration_layout5:
			Intent intent5=new Intent(this, View_history_gift.class);
			startActivity(intent5);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取积分
	 */
	private void getPoints() {
		// Builds a GET request to the MyCoins endpoint.
		RequestParams entity=new RequestParams(UrlEntity.MyCoins);
		
		// The Cookie header is added only when a stored value exists; without it the request goes
		// out with no session header.
		if(UrlVO.getShareData("Cookie", this)!=null){
			//客户端带Cookie
			entity.setHeader("Cookie",UrlVO.getShareData("Cookie", this));
		}
		
		x.http().get(entity, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// HTTP failures are only logged with code and message; the screen keeps its layout
				// values and nothing is retried.
				if (ex instanceof HttpException) {
					HttpException httpEx=(HttpException)ex;
					int responseCode=httpEx.getCode();
					String responseMsg=httpEx.getMessage();
					String errorResult=httpEx.getResult();
					
					Log.i("----TAG网络错误", "----ex-获取个人资料"+responseCode+responseMsg);
				}else {
					Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料"+ex.getMessage()+ex.getCause());
				}
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				Json json=new Json();
				// success equal to 1 marks a usable response; any other value leaves the views
				// untouched.
				int success=json.getReturnInt(result, "success");
				// String form of the "result" object, used to read the first four numbers.
				String result_value=json.getReturnValue(result, "result").toString();
				
				
				if (success==1) {
					//请求成功
					integration_totla.setText(String.valueOf(json.getReturnInt(result_value, "total")));
					integration_present.setText(String.valueOf(json.getReturnInt(result_value, "present")));
					integration_subscribe.setText(String.valueOf(json.getReturnInt(result_value, "subscribe")));
					integration_mission.setText(String.valueOf(json.getReturnInt(result_value, "mission")));
					// These two numbers are read from the raw "result" value instead of
					// result_value; both refer to the same server field.
					integration_luck.setText(String.valueOf(json.getReturnInt(json.getReturnValue(result, "result"), "luck")));
					integration_present_count.setText(String.valueOf(json.getReturnInt(json.getReturnValue(result, "result"), "present_count")));
				}
			}
		});
	}
}
