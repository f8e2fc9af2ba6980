/*
 * Login page for users who are not logged in. The phone and password are checked for emptiness and
 * posted to UrlEntity.LOGIN. The WeChat button sends an OAuth request through the WeChat SDK, and
 * the register link opens View_register. On a successful login the last cookie in xUtils'
 * DbCookieStore is saved under "Cookie" for later requests, and a login_tag chosen from the
 * returned identity is stored along with the identity itself. "login_out" is then cleared, the
 * user id becomes the JPush alias, and View_index is started while the host activity finishes.
 * Refusals and HTTP errors show the response's msg through showRefusal; other failures show a
 * fixed message.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.HttpCookie;
import java.util.List;
import java.util.Set;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 未登录时动态和我的两个标签页显示的登录页：手机号密码登录、微信登录、去注册
 */
public class Fragment_no_login extends BaseFragment implements OnClickListener {
	private View view;
	/**
	 * Read from the "index" preferences, 0 when never stored, and passed with each design size to
	 * Staticaadaptive.
	 */
	private float index;
	private EditText no_login_phone_txt, no_login_pwd_txt;
	private Button no_login_btn, no_login_wechat;
	private TextView no_login_register;
	/**
	 * Replaced by a new instance on every WeChat button press.
	 */
	private IWXAPI api;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated fresh on every call, and ini then rebinds all fields to the new views.
		view = inflater.inflate(R.layout.activity_fragment_no_login, null);
		ini();
		ExitApplication.getInstance().addActivity(getActivity());
		return view;
	}

	/**
	 * 绑定初始化控件类
	 */
	public void ini() {
		SharedPreferences sp = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
		index = sp.getFloat("index", 0);
		no_login_phone_txt = (EditText) view.findViewById(R.id.no_login_phone_txt);
		no_login_pwd_txt = (EditText) view.findViewById(R.id.no_login_pwd_txt);
		no_login_btn = (Button) view.findViewById(R.id.no_login_btn);
		no_login_wechat = (Button) view.findViewById(R.id.no_login_wechat);
		no_login_register = (TextView) view.findViewById(R.id.no_login_register);

		no_login_btn.setOnClickListener(this);
		no_login_wechat.setOnClickListener(this);
		no_login_register.setOnClickListener(this);

		// Both buttons are sized from a 600 by 100 design size together with index.
		Staticaadaptive.adaptiveView(no_login_btn, 600, 100, index);
		Staticaadaptive.adaptiveView(no_login_wechat, 600, 100, index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The phone number is trimmed both for the check and for the request. The password is
			// checked and sent as typed, so one made only of spaces passes the check.
			case R.id.no_login_btn:
				//登录
				if (TextUtils.isEmpty(no_login_phone_txt.getText().toString().trim())) {
					Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(no_login_pwd_txt.getText().toString())) {
					Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// The keyboard is hidden before the request starts.
					Staticaadaptive.HideKeyboard(no_login_btn);
					login(no_login_phone_txt.getText().toString().trim(), no_login_pwd_txt.getText().toString());
				}
				break;
			case R.id.no_login_wechat:
				//微信登录，授权结果由wxapi.WXEntryActivity处理
				api = WXAPIFactory.createWXAPI(getActivity(), StaticData.WeChat_APP_ID, true);
				api.registerApp(StaticData.WeChat_APP_ID);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// OAuth returns state unchanged with the authorization result, so the receiving
				// side can tell this login request apart.
				req.state = "model_wx_login";
				api.sendReq(req);
				break;
			case R.id.no_login_register:
				//注册
				Intent intent = new Intent(getActivity(), View_register.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	//手机号密码登录
	private void login(String phoneNum, String password) {
		RequestParams params = new RequestParams(UrlEntity.LOGIN);
		// Sent as form fields of the POST body.
		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("password", password);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				//{"success":1,"msg":"登录成功","data":{"id":12,"identity":"normal"}}
				Json json = new Json();
				int success = json.getReturnInt(result, "success");
				if (success == 1) {
					// data is a nested JSON object string; identity and id are read from it rather
					// than from the top level.
					String data = json.getReturnValue(result, "data");
					String identity = json.getReturnValue(data, "identity");
					int user_id = json.getReturnInt(data, "id");
					// 保存会话cookie，之后的请求都带上它
					DbCookieStore instance = DbCookieStore.INSTANCE;
					// Only the last cookie in the store is saved. With an empty store nothing is
					// written, and any Cookie saved earlier stays in place.
					List<HttpCookie> cookies = instance.getCookies();
					if (!cookies.isEmpty()) {
						UrlVO.saveShareData("Cookie", cookies.get(cookies.size() - 1).toString(), getActivity());
					}
					// 按身份记录登录方式
					SharedPreferences sp1 = getActivity().getSharedPreferences("login_tag", 0);
					SharedPreferences.Editor ed1 = sp1.edit();
					// Any identity other than "model" is recorded as a normal user login.
					if (identity.equals("model")) {
						ed1.putString("login_tag", "模特用户登录");
					} else {
						ed1.putString("login_tag", "普通用户登录");
					}
					// commit writes synchronously, so the tag is stored before View_index starts.
					ed1.commit();
					UrlVO.saveShareData("identity", identity, getActivity());
					// Removes any stored "login_out" value. The JPush alias set next is the user
					// id as text, e.g. id 12 gives "12", and the alias callback's result is
					// ignored.
					UrlVO.clearShareData("login_out", getActivity());
					//注册别名
					JPushInterface.setAlias(getActivity().getApplication(), String.valueOf(user_id), new TagAliasCallback() {
						@Override
						public void gotResult(int i, String s, Set<String> set) {

						}
					});
					//登录成功 重新进入首页
					Intent i = new Intent(getActivity(), View_index.class);
					// With CLEAR_TOP, activities above an existing View_index in the task are
					// cleared instead of a copy being stacked on them.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					// Ends the activity that hosts this fragment.
					getActivity().finish();
				} else {
					showRefusal(result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					// getResult holds the error response body, so a server msg in it still reaches
					// the user through showRefusal.
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-登录" + responseCode + errorResult);
					showRefusal(errorResult);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex-登录" + ex.getMessage());
					// Failures without an HTTP status, such as a failed connection, only get the
					// fixed text.
					Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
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

	// 显示服务器拒绝的原因，如密码错误
	private void showRefusal(String result) {
		// Uses "登录失败" when result is null or carries no non-empty msg; a body whose msg is "密码错误"
		// shows that text instead.
		String msg = "";
		if (result != null) {
			msg = new Json().getReturnValue(result, "msg");
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "登录失败";
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
