/*
 * Lets the user pick one of nine fixed coin top-up amounts and pay for it through Alipay or
 * WeChat. ini fills a grid with one entry per coin image. The adapter calls click, which keeps a
 * single entry selected and sets pay_money, while onClick chooses the payment channel and handles
 * the pay button. For Alipay, createTrade asks the server for an order string, runs the Alipay
 * payment on a worker thread and hands the result to mHandler. For WeChat, createWeixinTrade turns
 * the server reply into a PayReq for the WeChat app. The shared isClick flag blocks repeated pay
 * taps while a request is in progress.
 */
package com.example.gazrey.model;

import adapter.Addmoney_gridviewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.gazrey.model.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_addmoney extends BaseActivity implements View.OnClickListener, Addmoney_gridviewadapter.ItemListerner{
	private GridView addmoney_gridview;
	private SystemBarTintManager tintManager;
	private Button pay_btn;
	private ImageView weixin_image, wx_select;
	private ImageView zhifubao_image, zfb_select;
	private RelativeLayout addmoney_layout1, addmoney_layout2;
	private Addmoney_gridviewadapter addmoney_gridviewadapter;
	private ArrayList<HashMap<String, Object>> list_coins;
	/**
	 * images and money are parallel arrays indexed by grid position, so position 3 shows coin_98
	 * and charges 98.0; both must keep the same length and order.
	 */
	private int[] images = { R.drawable.coin_6, R.drawable.coin_30, R.drawable.coin_60, R.drawable.coin_98,
		R.drawable.coin_128, R.drawable.coin_258, R.drawable.coin_328, R.drawable.coin_648,
		R.drawable.coin_1298 };
	private float[] money = { 6.0f, 30.0f, 60.0f, 98.0f, 128.0f, 258.0f, 328.0f, 648.0f, 1298.0f};
	/**
	 * Zero means no coin has been chosen yet; onClick refuses to start a payment while it stays 0.
	 */
	private float pay_money = 0;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Starts at 0, so the Alipay path is taken unless the WeChat box has been tapped.
	 */
	private int flag_pay = 0; //0是支付宝，1是～微信
	private IWXAPI msgApi;
	/**
	 * Cleared when the pay button starts a request and set back on each rejection, on network
	 * error, once a WeChat request is sent, or when an Alipay result arrives.
	 */
	public boolean isClick = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Re-enabled before the result is examined, so the user can try again after a
				// failed or cancelled payment.
				isClick = true;
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(View_addmoney.this, "支付成功", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that the top-up went through.
					setResult(RESULT_OK);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(View_addmoney.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent, tinted status bar is set up only on API 19 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			StaticData.setTranslucentStatus(this,true);
			tintManager=new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		setContentView(R.layout.activity_view_addmoney);
		ini();
		ExitApplication.getInstance().addActivity(this);

		// The WeChat API object is created and registered once here; onClick's install and support
		// checks and createWeixinTrade's sendReq all use it.
		msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		msgApi.registerApp(StaticData.WeChat_APP_ID);//AppID
	}

	/**
	 * Reads a float scale from the "index" preferences, defaulting to 0, and passes it with design
	 * width and height pairs to Staticaadaptive.adaptiveView. It then wires the click listeners
	 * and the grid adapter.
	 */
	public void ini() {
		SharedPreferences sharedPreferences = getSharedPreferences("index",
				Context.MODE_PRIVATE);
		final float index = sharedPreferences.getFloat("index", 0);
		View titleView = findViewById(R.id.addmoney_title);
		ImageView iv = (ImageView) titleView.findViewById(R.id.layout_title_image);
		TextView tv = (TextView) titleView.findViewById(R.id.layout_title_txt);
		zhifubao_image = (ImageView) findViewById(R.id.zhifubao_image);
		zfb_select = (ImageView) findViewById(R.id.zfb_select);
		weixin_image = (ImageView) findViewById(R.id.weixin_image);
		wx_select = (ImageView) findViewById(R.id.wx_select);
		addmoney_layout1 = (RelativeLayout) findViewById(R.id.addmoney_layout1);
		addmoney_layout2 = (RelativeLayout) findViewById(R.id.addmoney_layout2);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		addmoney_gridview = (GridView) findViewById(R.id.addmoney_gridview);
		tv.setText("充值");

		Staticaadaptive.adaptiveView(zhifubao_image,50,50,index);
		Staticaadaptive.adaptiveView(zfb_select,40,40,index);
		Staticaadaptive.adaptiveView(weixin_image,50,50,index);
		Staticaadaptive.adaptiveView(wx_select,40,40,index);
		Staticaadaptive.adaptiveView(iv,120,89,index);
		Staticaadaptive.adaptiveView(addmoney_layout1,750,100,index);
		Staticaadaptive.adaptiveView(addmoney_layout2,750,100,index);
		Staticaadaptive.adaptiveView(pay_btn,600,100,index);
		Staticaadaptive.adaptiveView(addmoney_gridview,750,600,index);

		// One map per coin image, all starting unselected; the adapter reads "imageID" and
		// "isSelect" from these maps.
		list_coins = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageID", images[i]);
			map.put("isSelect", false);
			list_coins.add(map);
		}
		iv.setOnClickListener(this);
		zfb_select.setOnClickListener(this);
		wx_select.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		addmoney_gridviewadapter = new Addmoney_gridviewadapter(this, this);
		addmoney_gridviewadapter.setData(list_coins);
		addmoney_gridview.setAdapter(addmoney_gridviewadapter);
	}

	/**
	 * Keeps the selection single: every selected entry is cleared first, then only the tapped
	 * position is marked. For example, tapping position 7 selects coin_648 and sets pay_money to
	 * 648.0. Only taps on money_image are handled.
	 */
	@Override
	public void click(View v, int position) {
		switch (v.getId()) {
		case R.id.money_image:
			for (int i = 0; i < list_coins.size(); i++) {
				if ((Boolean)list_coins.get(i).get("isSelect")==true) {
					HashMap<String, Object> map3 = list_coins.get(i);
					map3.put("isSelect", false);
					list_coins.set(i, map3);
				}
			}
			HashMap<String, Object> map2 = list_coins.get(position);
			map2.put("isSelect", true);
			list_coins.set(position, map2);
			addmoney_gridviewadapter.notifyDataSetChanged();
			addmoney_gridviewadapter.setData(list_coins);
			addmoney_gridview.setAdapter(addmoney_gridviewadapter);

			pay_money = money[position];
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zfb_select:
			zfb_select.setBackgroundResource(R.drawable.biankuang_on);
			wx_select.setBackgroundResource(R.drawable.biankuang_off);
			flag_pay = 0;
			break;
		case R.id.wx_select:
			zfb_select.setBackgroundResource(R.drawable.biankuang_off);
			wx_select.setBackgroundResource(R.drawable.biankuang_on);
			flag_pay = 1;
			break;
		case R.id.pay_btn:
			// The flag is dropped at once so a second tap is ignored; each branch that does not
			// send a request sets it back so the user can retry.
			if (isClick) {
				isClick = false;
				if (flag_pay == 0) {
					if (pay_money != 0) {
						createTrade(pay_money);
					}else {
						isClick = true;
						Toast.makeText(View_addmoney.this, "请选择您要充值的金币",
								Toast.LENGTH_SHORT).show();
					}
				}else if (flag_pay == 1) {
					if (pay_money != 0) {
						// Checks that WeChat is installed first, then that it supports the payment
						// API; either failure re-enables the button with a hint.
						if (!msgApi.isWXAppInstalled()) {
							isClick = true;
							Toast.makeText(getApplication(), "请先安装微信应用", Toast.LENGTH_SHORT).show();
						}else if (!msgApi.isWXAppSupportAPI()) {
							isClick = true;
							Toast.makeText(getApplication(), "请先更新微信应用", Toast.LENGTH_SHORT).show();
						}else {
							createWeixinTrade(pay_money);
						}
					}else {
						isClick = true;
						Toast.makeText(View_addmoney.this, "请选择您要充值的金币",
								Toast.LENGTH_SHORT).show();
					}

				}
			}

			break;
		case R.id.layout_title_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts {"money": amount} as a JSON body, adding the stored session cookie when there is one.
	 * The reply's "data" string is handed to Alipay as the signed order.
	 */
	private void createTrade(float money){
		RequestParams params = new RequestParams(UrlEntity.Create_Trade);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("money",money);
		}catch (JSONException e){
			e.printStackTrace();
		}
		if (UrlVO.getShareData("Cookie",this)!=null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie",this));
		}
		params.setAsJsonContent(true);
		params.setBodyContent(jsonObject.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Kept in a field so the worker Runnable can read it.
					string_sign = jsonObject.getString("data");
					// payV2 blocks until the Alipay flow ends, so it runs on a separate thread,
					// and its result map comes back to the main thread through mHandler with
					// SDK_PAY_FLAG.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							//实例化
							PayTask alipay = new PayTask(View_addmoney.this);
							//参数
							Map<String,String> result = alipay.payV2(string_sign,true);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} catch (Exception e) {

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request re-enables the pay button.
				isClick = true;
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Sends the same request body as createTrade to the WeChat order endpoint. The reply's
	 * "AppData" object supplies the PayReq fields, and packageValue is the fixed value
	 * "Sign=WXpay".
	 */
	private void createWeixinTrade(float money){
		RequestParams params = new RequestParams(UrlEntity.Weixin_Create_Trade);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("money",money);
		}catch (JSONException e){
			e.printStackTrace();
		}
		if (UrlVO.getShareData("Cookie",this)!=null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie",this));
		}
		params.setAsJsonContent(true);
		params.setBodyContent(jsonObject.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Json json = new Json();
				String data = json.getReturnValue(result,"AppData");
				PayReq request = new PayReq();
				request.appId = json.getReturnValue(data,"appid");
				request.partnerId = json.getReturnValue(data,"partnerid");
				request.prepayId = json.getReturnValue(data,"prepayid");
				request.packageValue = "Sign=WXpay";
				request.nonceStr= json.getReturnValue(data,"noncestr");
				// The timestamp is read as an int and turned into a String, because PayReq holds
				// it as text.
				request.timeStamp= String.valueOf(json.getReturnInt(data,"timestamp"));
				request.sign= json.getReturnValue(data,"sign");
				msgApi.sendReq(request);
				// Re-enabled as soon as the request is handed to WeChat, not when the payment
				// finishes.
				isClick = true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				isClick = true;
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// Resets the pay flag while the activity is being destroyed.
		isClick = true;
	}

	//服务器的签名
	String string_sign = "";



}
