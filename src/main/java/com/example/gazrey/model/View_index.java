/*
 * Main tabbed screen that swaps fragments inside R.id.framelayout as the RadioGroup selection
 * changes. onCreate starts an asynchronous request for the user's identity and runs ini. ini saves
 * a screen scale factor, reads the login tag into user_name, creates every tab fragment once and
 * adds the home fragment. switchContent hides the visible fragment, then adds or shows the target,
 * and tracks the visible one in mContent. The login tab picks the model, account or not-logged-in
 * fragment from user_name and identity; onRestart and onRestoreInstanceState make that choice
 * again using fragmenttag and identity. Pressing back twice within 2 seconds exits the app.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_index extends BaseFragmentActivity {
	//主框架
	public Fragment_model_myself login_model;
	/**
	 * True when tab 2 last showed the dynamic fragment rather than the not-logged-in one;
	 * onRestart reads it.
	 */
	private boolean dynamic_flag;//判断动态是否登录
	private Fragment mContent;
	private RadioGroup radiogroup;
	private RadioButton ini_radiobtn;
	private RadioButton ini_radiobtn2;
	private RadioButton ini_radiobtn3;
	private RadioButton ini_radiobtn4;
	private RadioButton ini_radiobtn5;
	private SystemBarTintManager tintManager;
	/**
	 * Login tag from the "login_tag" prefs; "" means not logged in, and tabs 2 and 5 branch on it.
	 */
	private String user_name = "";
	private int firstLogin_flag = 0;
	/**
	 * Set asynchronously by getUserInfor and "" until then, so every check against "model" fails
	 * and the account fragment is chosen for a logged-in user.
	 */
	private String identity = "";//判断用户的身份 普通用户，模特用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		setContentView(R.layout.activity_view_index);
		ExitApplication.getInstance().addActivity(View_index.this);
		MobclickAgent.setScenarioType(View_index.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		//初始化
		getUserInfor();
		ini();
	}

	public void ini(){
		//根据屏幕分辨去适配
		DisplayMetrics dm = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenWidth = dm.widthPixels;  
	    // E.g. a 1080 px wide screen gives 1080 / 750 = 1.44.
	    float index = screenWidth/750f;
	    float msp = this.getResources().getDisplayMetrics().scaledDensity;
	    //存储放大倍数
	    SharedPreferences s = getSharedPreferences("index",MODE_PRIVATE);  		 
		SharedPreferences.Editor e = s.edit();
		// Other screens such as View_history_take read "index" back as their scale factor.
		e.putFloat("index", index);
		e.commit();
	    SharedPreferences sp = getSharedPreferences("login_tag",MODE_PRIVATE);  
	    String ss = sp.getString("login_tag", null);
	    // A missing tag becomes "" so the equals and isEmpty checks below never see null.
	    if (ss == null) {
	    	ss = "";
		}
	    user_name = ss;
	    
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		ini_radiobtn = (RadioButton) findViewById(R.id.ini_radiobtn);
		ini_radiobtn2 = (RadioButton)findViewById(R.id.ini_radiobtn2);
		ini_radiobtn3 = (RadioButton)findViewById(R.id.ini_radiobtn3);
		ini_radiobtn4 = (RadioButton)findViewById(R.id.ini_radiobtn4);
		ini_radiobtn5 = (RadioButton)findViewById(R.id.ini_radiobtn5);
		// Checked before the listener is set, so no switchContent runs; the home fragment is added
		// directly below.
		ini_radiobtn.setChecked(true);
		//根据分辨率适配
		Staticaadaptive.adaptiveView(radiogroup, 0, 101, index);
		Staticaadaptive.adaptiveView(ini_radiobtn, 0, 101, index);
		Staticaadaptive.adaptiveView(ini_radiobtn2, 0, 101, index);
		Staticaadaptive.adaptiveView(ini_radiobtn3, 0, 101, index);
		Staticaadaptive.adaptiveView(ini_radiobtn4, 0, 101, index);
		Staticaadaptive.adaptiveView(ini_radiobtn5, 0, 101, index);

		// Each fragment is created once and reused; switchContent adds each one the first time it
		// is shown.
		f_i = new Fragment_index();
		f_d = new Fragment_dynamic();
		f_r = new Fragment_rank();
		f_n = new Fragment_no_login();
		account_login = new Fragment_account_myself();
		login_model = new Fragment_model_myself();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.framelayout, f_i);
		ft.commit();
		// Must be set before any switchContent call, since switchContent hides mContent.
		mContent = f_i;

		fragmenttag=R.id.ini_radiobtn;
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.ini_radiobtn:
					fragmenttag=R.id.ini_radiobtn;
					switchContent(f_i);
					break;
				case R.id.ini_radiobtn2:
					fragmenttag=R.id.ini_radiobtn2;
					// Any non-empty login tag counts as logged in for this tab.
					if (!TextUtils.isEmpty(user_name)) {
						switchContent(f_d);
						dynamic_flag=true;
					}else {
						switchContent(f_n);
						dynamic_flag=false;
					}
					break;
				case R.id.ini_radiobtn3:
					// The shop tab opens an activity instead of a fragment, saves "door" in the
					// "shop" prefs and unchecks itself; fragmenttag keeps the previous fragment
					// tab, so saved state never points to tab 3.
					Intent intent_shop = new Intent(View_index.this,View_shop.class);
					startActivity(intent_shop);
					SharedPreferences s = getSharedPreferences("shop",MODE_PRIVATE);			 
					SharedPreferences.Editor e = s.edit();
					e.putString("door","商城");
					e.commit();
					ini_radiobtn3.setChecked(false);
					break;
				case R.id.ini_radiobtn4:
					fragmenttag=R.id.ini_radiobtn4;
					switchContent(f_r);
					break;
				case R.id.ini_radiobtn5:
					fragmenttag=R.id.ini_radiobtn5;
					// With the 普通用户登录 tag, only identity "model" gets the model fragment. With
					// 模特用户登录, "model" gets the model fragment and every other identity gets the
					// account fragment. Any other tag gets the not-logged-in fragment.
					if(user_name.equals("普通用户登录")){
						if (identity.equals("model")) {
							switchContent(login_model);
						}else {
							switchContent(account_login);
						}
					} else if(user_name.equals("模特用户登录")){
						if (identity.equals("normal") || identity.equals("supervip")) {
							switchContent(account_login);
						}else if (identity.equals("model")) {
							switchContent(login_model);
						}else {
							switchContent(account_login);
						}
					}else {
						switchContent(f_n);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the push SDK in step with the activity's resume and pause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		SharedPreferences sp = getSharedPreferences("login_tag",MODE_PRIVATE);  
	    String ss = sp.getString("login_tag", null);
	    // Refreshes the identity asynchronously; the switching below still uses the previous
	    // value.
	    getUserInfor();
	    if (ss == null) {
	    	ss = "";
		}
	    user_name = ss;
		if(ini_radiobtn.isChecked()){
			ini_radiobtn.setChecked(true);
		}
		if(ini_radiobtn2.isChecked()){
			if (dynamic_flag) {
				ini_radiobtn2.setChecked(true);
			}else {
				// Tab 2 was showing the not-logged-in fragment and a login tag now exists, so the
				// screen returns to the home tab.
				if (!user_name.equals("")) {
					ini_radiobtn.setChecked(true);
					switchContent(f_i);	
				}
			}
		}
		if(ini_radiobtn4.isChecked()){
			ini_radiobtn4.setChecked(true);
		}
		if(ini_radiobtn5.isChecked()){
			String login_out = UrlVO.getShareData("login_out", View_index.this);
			
			// A stored logout marker switches to the not-logged-in fragment, but the user_name
			// branches below still run and may switch again.
			if (login_out!=null) {
				if (login_out.equals("login_out_success")) {
					ini_radiobtn5.setChecked(true);
					switchContent(f_n);
				}
			}
			if(user_name.equals("普通用户登录")){
				if (identity.equals("model")) {
					switchContent(login_model);
				}else {
					switchContent(account_login);
				}
				ini_radiobtn5.setChecked(true);
			} else if(user_name.equals("模特用户登录")){
				ini_radiobtn5.setChecked(true);
				if (identity.equals("normal")) {
					switchContent(account_login);
				}else if (identity.equals("model")) {
					switchContent(login_model);
				}else {
					
					switchContent(account_login);
				}
			}else {
				switchContent(f_n);
				ini_radiobtn5.setChecked(true);
			}
		}
	}
	private void getUserInfor() {
		// Requests only the identity field, passed as the JSON array ["identity"] in the select
		// parameter.
		RequestParams params = new RequestParams(UrlEntity.GetUser_Info);
		if(UrlVO.getShareData("Cookie", View_index.this) != null){
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_index.this));
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.put("identity");
		params.addBodyParameter("select", jsonArray.toString());
		params.isAsJsonContent();
		x.http().get(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				//{"success":1,"msg":"获取用户信息成功","data":{"identity":"normal"}}
					Json json = new Json();
					// Reads data, then its identity field, as in the sample response above, and
					// saves the value under "identity" in shared data.
					identity = json.getReturnValue(json.getReturnValue(result, "data").toString(), "identity");
					UrlVO.saveShareData("identity", identity, View_index.this);
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
					
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex-获取个人资料" + ex.getMessage());
				}
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
		
		
	}

	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment_index f_i;
	private Fragment_dynamic f_d;
	private Fragment_rank f_r;
	private Fragment_no_login f_n;
	private Fragment_account_myself account_login;
	private Fragment fg;
	
	private int fragmenttag;

	
	// 切换Fragment回调方法
	public void switchContent(Fragment to) {
		// Asking for the fragment that is already visible does nothing.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.framelayout, to); // 隐藏当前的fragment，add下一个到Activity中
				// commitAllowingStateLoss lets the switch go through even after state has been
				// saved, e.g. when called from onRestoreInstanceState.
				transaction.commitAllowingStateLoss();
			} else {
				transaction.hide(mContent).show(to); // 隐藏当前的fragment，显示下一个
				transaction.commitAllowingStateLoss();
			}
			mContent = to;
		}

	}

	// 屏幕翻转数据保存
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the tab recorded in onSaveInstanceState; identity is restored too, because the
		// new server request may not have returned yet.
		int tag = savedInstanceState.getInt("tag");
		String savedIdentity = savedInstanceState.getString("identity");
		if (savedIdentity != null) {
			identity = savedIdentity;
		}
		switch (tag) {
		case R.id.ini_radiobtn:
			switchContent(f_i);
			fragmenttag=R.id.ini_radiobtn;
			break;
		case R.id.ini_radiobtn2:
			switchContent(f_d);
			fragmenttag=R.id.ini_radiobtn2;
			ini_radiobtn2.setChecked(true);
			break;
		case R.id.ini_radiobtn4:
			switchContent(f_r);
			fragmenttag=R.id.ini_radiobtn4;
			ini_radiobtn4.setChecked(true);
			break;
		case R.id.ini_radiobtn5:
			fragmenttag=R.id.ini_radiobtn5;
			if(user_name.equals("普通用户登录")){
				if (identity.equals("model")) {
					switchContent(login_model);
				}else {
					switchContent(account_login);
				}
			} else if(user_name.equals("模特用户登录")){
				if (identity.equals("normal")) {
					switchContent(account_login);
				}else if (identity.equals("model")) {
					switchContent(login_model);
				}else {
					switchContent(account_login);
				}
			}else {
				switchContent(f_n);
			}
			ini_radiobtn5.setChecked(true);
			break;

		default:
			break;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// fragmenttag and identity are the values onRestoreInstanceState uses to rebuild the tab.
		outState.putInt("tag", fragmenttag);
		outState.putString("identity", identity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = true;
		// Back is consumed here and sent to exit, so the activity is never finished directly.
		if (keyCode == event.KEYCODE_BACK) {// 返回键监听
			exit();
			boo = false;
		} else {
			boo = super.onKeyDown(keyCode, event);// 遵循Activity标准进行处理
		}
		return boo;
	}
    // 两次退出超过2秒重新计时，不退出
	private boolean isExit;
	/**
	 * Resets isExit when the delayed message sent by the first back press arrives 2 seconds later.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	// 退出应用程序
	private void exit() {
		// The first press arms the flag and shows a toast; a second press within 2 seconds closes
		// every activity registered with ExitApplication.
		if (!isExit) {
			isExit = true;
			Toast.makeText(View_index.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ExitApplication.getInstance().exit();
		}
	}

}
