/*
 * Shows the account balance screen. onCreate tints the status bar, inflates the layout and calls
 * ini. ini looks up the views, scales the arrows and back image by a stored factor, and wires taps
 * to open the add-money screen, open the history screen or close this one. Every onResume calls
 * getIncome, which sends a GET with the saved cookie. When the reply's success flag is 1, it
 * writes three numbers from the reply's data object into the three TextViews, so coming back from
 * either child screen reloads the figures.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_account_myself_difference extends BaseActivity{
	
	private ImageView account_myself_rightarrows;
	private ImageView account_myself_resdiual_rightarrows;
	private LinearLayout account_myself_difference_addmoney;
	private LinearLayout account_myself_resdiual_difference_history;
	private TextView totalcoins;
	private TextView lastcoins;
	private TextView myselfcoins;

	/**
	 * Created only on API 19 and above, so it stays null on older devices.
	 */
	private SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent status bar needs API 19, so below that the status bar is left untouched
		// and no tint manager is made.
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);   
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.touming); 
		}
		setContentView(R.layout.activity_view_account_myself_difference);
		// Registers this activity with the shared ExitApplication instance so it is tracked with
		// the app's other activities.
		ExitApplication.getInstance().addActivity(this);
		ini();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here instead of in onCreate loads the balance on first show and again each time
		// the user returns, such as after topping up on View_addmoney.
		getIncome();
	}
	public void ini(){
		///////适配控件  
		SharedPreferences share = getSharedPreferences("index",Context.MODE_PRIVATE);
		// Scale factor stored elsewhere under the key "index". If it was never stored, the default
		// 0 is what every adaptiveView call below receives.
		float index = share.getFloat("index",0);	
		// The title bar is an included layout, so its image and text are looked up inside that
		// view rather than from the activity root.
		View view = findViewById(R.id.account_myself__layout_difference); 
		ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
		TextView tx = (TextView) view.findViewById(R.id.layout_title_txt);
		tx.setText("账户余额");
		account_myself_rightarrows=(ImageView)findViewById(R.id.account_myself_rightarrows);
		account_myself_resdiual_rightarrows=(ImageView)findViewById(R.id.account_myself_resdiual_rightarrows);
		account_myself_difference_addmoney=(LinearLayout)findViewById(R.id.account_myself_difference_addmoney);
		account_myself_resdiual_difference_history=(LinearLayout)findViewById(R.id.account_myself_resdiual_difference_history);
		totalcoins=(TextView)findViewById(R.id.account_myself_sub__difference);
		lastcoins=(TextView)findViewById(R.id.account_myself_resdiual_difference);
		myselfcoins=(TextView)findViewById(R.id.account_myself_difference);
		// adaptiveView gets two base dimensions plus the stored factor: 13 and 24 for both arrows,
		// 120 and 89 for the back image.
		Staticaadaptive.adaptiveView(account_myself_rightarrows,13,24,index);
		Staticaadaptive.adaptiveView(account_myself_resdiual_rightarrows,13,24,index);
		Staticaadaptive.adaptiveView(iv,120,89,index);
		
		account_myself_difference_addmoney.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent;
				intent=new Intent(View_account_myself_difference.this,View_addmoney.class);
				startActivity(intent);
			}
			
		});
		account_myself_resdiual_difference_history.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent;
				intent=new Intent(View_account_myself_difference.this,View_history_record.class);
				startActivity(intent);
			}
			
		});
	
		iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
			
		});
	}
	private void getIncome(){
		// The session cookie is attached only when one has been saved; otherwise the request goes
		// out without a Cookie header.
		RequestParams rp =new RequestParams(UrlEntity.My_Income);
		if (UrlVO.getShareData("Cookie", getApplication()) != null) {
			rp.setHeader("Cookie", UrlVO.getShareData("Cookie", getApplication()));
		}
		x.http().get(rp,new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures are only logged, so the three TextViews keep whatever they showed
				// before.
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-发表动态" + responseCode
							+ responseMsg + errorResult);
					
				} else { 
					Log.i("----TAG其他错误", "---ex-发表动态" + ex.getMessage()
							+ ex.getCause());
				}
			}
			@Override
			public void onFinished() {	
			}
			@Override
			public void onSuccess(String result) {
				// Only a success value of 1 touches the screen; any other value leaves the figures
				// as they were.
				int success=new Json().getReturnInt(result, "success");
				if(success == 1){
					// Any JSON failure lands in the empty catch, so fields set before the failure
					// keep their new text and later ones stay unchanged. A missing data object
					// updates nothing.
					try {
						JSONObject jsonObject= new JSONObject(result).getJSONObject("data");
						// Each field shows "0" when it is missing or JSON null. Otherwise the
						// double goes through String.valueOf, so 12 shows as "12.0" and 3.5 as
						// "3.5".
						if(jsonObject.isNull("all")){
							totalcoins.setText("0");
						} else {
							totalcoins.setText(String.valueOf(jsonObject.getDouble("all")));
						}
						if(jsonObject.isNull("has")){
							lastcoins.setText("0");
						} else {
							lastcoins.setText(String.valueOf(jsonObject.getDouble("has")));
						}
						if(jsonObject.isNull("coin")){
							myselfcoins.setText("0");
						} else {
							myselfcoins.setText(String.valueOf(jsonObject.getDouble("coin")));
						}
					} catch (Exception e) {
						
					}
				}
			}
		});
		
	}

}
