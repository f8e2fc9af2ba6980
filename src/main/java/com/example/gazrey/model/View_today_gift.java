/*
 * Shows the daily gift list for the template id passed in the "model_id" extra. Each row comes
 * from one element of the reply's "data" array, taking "total" plus name, photofk and id from its
 * "goodsfk" object. The list loads on start and reloads after returning from the task gift pack
 * screen, which is opened from the title text with the same model_id.
 */
package com.example.gazrey.model;

import adapter.Today_gift_adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 任务卡详情每日礼包
 */
public class View_today_gift extends BaseActivity {

	private SystemBarTintManager tintManager; // 状态栏改色

	private ImageView todaygift_title_iv; // 返回按钮
	private TextView todaygift_title_tv2; // 发布任务

	private ListView today_gift_list; // 礼包列表
	private Today_gift_adapter adapter;	// 适配器
	
	/**
	 * Filled by getTodayGiftData, which appends, so it is cleared before each reload.
	 */
	private ArrayList<HashMap<String, Object>> listData;	// 每日礼包状态，通过模板id获取
	/**
	 * Null when the extra is missing; it is appended to the request URL as is.
	 */
	private String model_id ; // 模板id
	
	
	
	/**
	 * One parser shared by the request callbacks.
	 */
	Json json = new Json();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan); // 通知栏所需颜色
		}
		setContentView(R.layout.activity_view_todaygift);
		ExitApplication.getInstance().addActivity(this);// activity管理

		listData = new ArrayList<>();
		model_id = getIntent().getStringExtra("model_id");
		ini();
	}

	public void ini() {
		SharedPreferences sp = getSharedPreferences("index", MODE_PRIVATE); // 屏幕适配系数
		float index = sp.getFloat("index", 0);
		todaygift_title_iv = (ImageView) findViewById(R.id.todaygift_title_iv);
		todaygift_title_tv2 = (TextView) findViewById(R.id.todaygift_title_tv2);
		today_gift_list = (ListView) findViewById(R.id.today_gift_list);
		Staticaadaptive.adaptiveView(todaygift_title_iv, 120, 89, index);
		
		todaygift_title_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		todaygift_title_tv2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(View_today_gift.this, View_sendtask_giftpack.class);
				intent.putExtra("model_id", model_id);
				// Request code 1 is what onActivityResult checks to reload the list.
				startActivityForResult(intent,1);
			}
		});
		
		getTodayGiftData();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads for any result code, including a cancelled return; clearing first stops rows
		// from being added twice.
		case 1:		// the gift have change
			listData.clear();
			getTodayGiftData();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void  getTodayGiftData()	
	{
		// The template id is appended straight onto the daily gift path to form the URL.
		RequestParams params = new RequestParams(UrlEntity.Today_Present+model_id);	// 获取每日礼包
		
		if (UrlVO.getShareData("Cookie", this) != null)			// 头文件
		{
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		
		// Errors show a short message and cancels are ignored; the list keeps its previous rows.
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(View_today_gift.this, "每日礼包加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String data) {
				int success = json.getReturnInt(data, "success");
				// Only success 1 rebuilds the list; other values leave the current rows as they
				// are.
				if (success == 1) {
	
					// A malformed element ends the loop; rows parsed before it are still shown,
					// because the adapter is set after the catch.
					try {
						JSONObject object = new JSONObject(data);
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++)
						{
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject object2 = array.getJSONObject(i);
							map.put("total",object2.getInt("total"));	//  该商品获得多少个福卡（如果没达到 ，显示0）
							JSONObject object3 = object2.getJSONObject("goodsfk");		// 该商品所要获得多少个福卡详情
							map.put("name",object3.getString("name"));	//  商品名称
							map.put("photofk",object3.getString("photofk"));	//  商品图片
							map.put("id",object3.getInt("id"));				// 商品id
							listData.add(map);
						}
					} catch (JSONException e) {
					}
					// A new adapter is created on each load over the same listData instance.
					adapter = new Today_gift_adapter(View_today_gift.this, listData);
					today_gift_list.setAdapter(adapter);
				}
			}
		});
		
	}

}
