/*
 * Lists the gifts in the user's pack and sends the chosen quantities to the model whose id comes
 * in the intent extra "model_id". onCreate binds the views first, then getGiftData fetches the
 * pack with the stored session cookie and refills listData, the list the adapter renders.
 * sendPresent reads each row's "goods_num" from that same list, posts the non-zero ones as a
 * single JSON body, and closes the screen with RESULT_OK on success. isClick blocks a second send
 * until the first request has finished.
 */
package com.example.gazrey.model;

import adapter.Sendtaskpack_adapter;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 送礼物：列出背包里的礼物，选好数量后送给模特
 * 需要 "model_id"
 */
public class View_sendtask_giftpack extends BaseActivity implements View.OnClickListener {
	private SystemBarTintManager tintManager;
	private TextView sendtask_giftpack_back, sendtask_giftpack_send, sendtask_giftpack_empty;
	private ListView sendtask_giftpack_list;
	private Sendtaskpack_adapter adapter;
	/**
	 * The adapter is built over this exact list object, so refreshing the screen means changing
	 * its contents in place and then calling notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	// 收礼物的模特
	private String model_id;
	// 防止重复提交
	private boolean isClick = true;
	/**
	 * One helper serves both the pack query and the send response.
	 */
	Json json = new Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_sendtask_giftpack);
		// sendPresent parses this with Integer.valueOf, so it must hold a decimal integer when
		// Send is pressed.
		model_id = getIntent().getStringExtra("model_id");
		ExitApplication.getInstance().addActivity(this);
		// ini must run before getGiftData, because the response callback uses the views and the
		// adapter that ini creates.
		ini();
		getGiftData();
	}

	// 初始化
	public void ini() {
		sendtask_giftpack_back = (TextView) findViewById(R.id.sendtask_giftpack_back);
		sendtask_giftpack_send = (TextView) findViewById(R.id.sendtask_giftpack_send);
		sendtask_giftpack_empty = (TextView) findViewById(R.id.sendtask_giftpack_empty);
		sendtask_giftpack_list = (ListView) findViewById(R.id.sendtask_giftpack_list);
		// 列表项不回调，数量直接写在每行的 "goods_num"
		adapter = new Sendtaskpack_adapter(this, listData, new Sendtaskpack_adapter.Backlistener() {
			@Override
			public void click(View v, int position) {
			}
		});
		sendtask_giftpack_list.setAdapter(adapter);
		sendtask_giftpack_back.setOnClickListener(this);
		sendtask_giftpack_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendtask_giftpack_back: // 返回
			finish();
			break;
		case R.id.sendtask_giftpack_send: // 赠送
			sendPresent();
			break;
		default:
			break;
		}
	}

	// 背包里的礼物
	private void getGiftData() {
		RequestParams params = new RequestParams(UrlEntity.Users_Own);
		params.addBodyParameter("type", "present");
		// The Cookie header is added only when a session has been stored; otherwise the request
		// goes out without one.
		if (UrlVO.getShareData("Cookie", this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Only a numeric success of 1 counts (JsonTest shows true or a missing key read as
				// 0); any other reply leaves the list as it was.
				if (json.getReturnInt(result, "success") == 1) {
					String[] data = {"id", "goods_id", "name", "value", "coin", "photofk", "num"};
					// Clearing first keeps a reload from appending a second copy of every row.
					listData.clear();
					// getJSONArraytitle appends into the list it is given and returns that same
					// object (JsonTest checks this with assertSame), so the adapter still points
					// at the filled list after this assignment.
					listData = json.getJSONArraytitle(listData, result, data, "data");
					if (listData.size() == 0) {
						// 背包为空
						sendtask_giftpack_empty.setVisibility(View.VISIBLE);
						sendtask_giftpack_list.setVisibility(View.GONE);
					} else {
						sendtask_giftpack_empty.setVisibility(View.GONE);
						sendtask_giftpack_list.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// An HTTP failure switches to the empty view even if rows were shown before; other
				// errors are only logged and the screen stays unchanged.
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					// 没有礼物
					sendtask_giftpack_empty.setVisibility(View.VISIBLE);
					sendtask_giftpack_list.setVisibility(View.GONE);
					Log.i("----TAG网络错误", "--我的礼物--" + responseCode + responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---我的礼物---" + ex.getMessage());
				}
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
	 * 送礼物
	 * POST present，JSON：{"user_id":模特id,"goods":[{"goods_id":2,"goods_num":3}, ...]}
	 * 只放数量不为0的行
	 */
	private void sendPresent() {
		JSONArray array_goods = new JSONArray();
		for (int i = 0; i < listData.size(); i++) {
			Object goods_num = listData.get(i).get("goods_num");
			// A missing count skips the row, and so does "0". For example, rows with goods_num
			// "3", "0" and none send only the first. A count that is not a number makes
			// Integer.valueOf throw.
			if (goods_num != null && Integer.valueOf(goods_num.toString()) > 0) {
				JSONObject object = new JSONObject();
				try {
					object.put("goods_id", Integer.valueOf(listData.get(i).get("goods_id").toString()));
					object.put("goods_num", Integer.valueOf(goods_num.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array_goods.put(object);
			}
		}
		// This check comes before the isClick guard, so the hint appears even while a send is
		// running.
		if (array_goods.length() == 0) {
			Toast.makeText(this, "请选择礼物", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isClick)
			return;
		// The guard closes before the request starts and reopens in onFinished.
		isClick = false;
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", Integer.valueOf(model_id));
			body.put("goods", array_goods);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(UrlEntity.Send_Present);
		// The body is sent as raw JSON text, not as form fields.
		params.setAsJsonContent(true);
		params.setBodyContent(body.toString());
		if (UrlVO.getShareData("Cookie", this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (json.getReturnInt(result, "success") == 1) {
					Toast.makeText(View_sendtask_giftpack.this, "赠送成功", Toast.LENGTH_SHORT).show();
					// The result is set before finish so the calling screen receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(View_sendtask_giftpack.this, "赠送失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(View_sendtask_giftpack.this, "赠送失败", Toast.LENGTH_SHORT).show();
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					Log.i("----TAG网络错误", "--送礼物--" + httpEx.getCode() + httpEx.getMessage());
				} else { // 其他错误
					Log.i("----TAG其他错误", "---送礼物---" + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after either onSuccess or onError, so the button is
				// released on both paths.
				isClick = true;
			}
		});
	}
}
