/*
 * Second step of registration: takes a password and posts it, with the account type from the
 * intent extra "type", to the register endpoint, reusing the session cookie saved in the earlier
 * step. On success it binds the new user id as the push alias and then branches. A "model" account
 * goes on to View_perfect_model; any other type records a normal login in preferences and opens
 * View_index. Both server refusals and HTTP errors pass through showRefusal, which shows the
 * server's msg or a fallback text.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册第二步：设置密码。手机号已在上一步验证过，会话在UrlVO的Cookie里。
 * 普通用户注册完直接登录进入首页，模特用户接着去完善资料
 */
public class View_setpwd extends BaseActivity implements View.OnClickListener {
	private SystemBarTintManager tintManager;
	private float index;
	private ImageView layout_title_image;
	private EditText setpwd_pwd_txt;
	private Button setpwd_btn;
	/**
	 * Sent to the server exactly as received and compared with "model" on success; any other value
	 * takes the normal-user branch.
	 */
	private String type;// normal 普通用户   model 模特用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_setpwd);
		ExitApplication.getInstance().addActivity(this);
		type = getIntent().getStringExtra("type");
		ini();
	}

	public void ini() {
		SharedPreferences sp = getSharedPreferences("index", 0);
		// Scale factor read from the "index" preferences, 0 if it was never stored. It is passed
		// to each adaptiveView call together with that view's design width and height.
		index = sp.getFloat("index", 0);
		View setpwd_title = findViewById(R.id.setpwd_title);
		((TextView) setpwd_title.findViewById(R.id.layout_title_txt)).setText("设置密码");
		layout_title_image = (ImageView) setpwd_title.findViewById(R.id.layout_title_image);
		setpwd_pwd_txt = (EditText) findViewById(R.id.setpwd_pwd_txt);
		setpwd_btn = (Button) findViewById(R.id.setpwd_btn);
		Staticaadaptive.adaptiveView(layout_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(setpwd_title, 750, 80, index);
		Staticaadaptive.adaptiveView(setpwd_btn, 600, 100, index);
		layout_title_image.setOnClickListener(this);
		setpwd_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_title_image:
				finish();
				break;
			case R.id.setpwd_btn:
				String pwd = setpwd_pwd_txt.getText().toString();
				// isEmpty rejects only an empty field; a password made of spaces is still sent.
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(View_setpwd.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// The keyboard is hidden before the request goes out.
					Staticaadaptive.HideKeyboard(setpwd_btn);
					regist(pwd);
				}
				break;
			default:
				break;
		}
	}

	//注册：手机号取自验证码所在的会话
	private void regist(String password) {
		RequestParams params = new RequestParams(UrlEntity.REGIST);
		if (UrlVO.getShareData("Cookie", View_setpwd.this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_setpwd.this));
		}
		params.addBodyParameter("password", password);
		params.addBodyParameter("type", type);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				//{"success":1,"msg":"注册成功","data":{"id":12,"identity":"normal"}}
				Json json = new Json();
				int success = json.getReturnInt(result, "success");
				if (success == 1) {
					String data = json.getReturnValue(result, "data");
					// data holds the nested object's JSON text. If it is missing or null,
					// getReturnValue gives "" and getReturnInt gives 0, so the alias becomes "0".
					int user_id = json.getReturnInt(data, "id");
					//注册别名
					JPushInterface.setAlias(getApplication(), String.valueOf(user_id), new TagAliasCallback() {
						@Override
						public void gotResult(int i, String s, Set<String> set) {

						}
					});
					if (type.equals("model")) {
						// 模特用户去完善资料，完善后才记录登录
						Intent intent = new Intent(View_setpwd.this, View_perfect_model.class);
						startActivity(intent);
					} else {
						// commit writes synchronously, so the login state is stored before
						// View_index starts.
						SharedPreferences sp1 = getSharedPreferences("login_tag", 0);
						SharedPreferences.Editor ed1 = sp1.edit();
						ed1.putString("login_tag", "普通用户登录");
						ed1.commit();
						UrlVO.saveShareData("identity", "normal", View_setpwd.this);
						UrlVO.clearShareData("login_out", View_setpwd.this);
						Toast.makeText(View_setpwd.this, "注册成功", Toast.LENGTH_SHORT).show();
						//进入首页
						Intent intent = new Intent(View_setpwd.this, View_index.class);
						// If View_index is already in the back stack, CLEAR_TOP removes the
						// screens above it instead of stacking a new copy on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// Both branches close this screen, so Back cannot return to the password step.
					finish();
				} else {
					showRefusal(result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					// The error body can be null; showRefusal then falls back to the generic text.
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-注册" + responseCode + errorResult);
					showRefusal(errorResult);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex-注册" + ex.getMessage());
					Toast.makeText(View_setpwd.this, "注册失败", Toast.LENGTH_SHORT).show();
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

	// 显示服务器拒绝的原因
	private void showRefusal(String result) {
		String msg = "";
		if (result != null) {
			msg = new Json().getReturnValue(result, "msg");
		}
		// For example, a reply of {"success":0,"msg":"手机号已注册"} shows that msg, while a null or
		// msg-less reply shows "注册失败".
		if (TextUtils.isEmpty(msg)) {
			msg = "注册失败";
		}
		Toast.makeText(View_setpwd.this, msg, Toast.LENGTH_SHORT).show();
	}
}
