/*
 * Hosts the search screen, with a filter fragment and a nickname-search fragment sharing one
 * container, and switches between them through tabs or by typing. ini adds both fragments once;
 * after that they are only hidden and shown. mContent tracks the visible one, so switchContent
 * knows which to hide. The search box is exposed through a static field, and only the activity
 * that set it clears it.
 */
package com.example.gazrey.model;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

/**
 * 搜索页面
 * 上方是昵称搜索框，下方两个标签：筛选（Fragment_search，选好条件后把结果返回给首页）
 * 和昵称搜索（Fragment_search_history，输入框的监听由它自己设置）
 */
public class View_search extends BaseFragmentActivity implements View.OnClickListener {
	// 搜索框，Fragment_search_history 直接使用
	public static EditText search_auto;

	private SystemBarTintManager tintManager;
	private TextView search_back;
	private TextView search_tab_filter, search_tab_name;

	private Fragment_search fragment_search;
	private Fragment_search_history fragment_search_history;
	// 当前显示的fragment
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_search);
		ini();
		ExitApplication.getInstance().addActivity(this); // 采用单例
	}

	// 初始化
	public void ini() {
		// 搜索框要在两个fragment创建之前赋值
		search_auto = (EditText) findViewById(R.id.search_auto);
		search_back = (TextView) findViewById(R.id.search_back);
		search_tab_filter = (TextView) findViewById(R.id.search_tab_filter);
		search_tab_name = (TextView) findViewById(R.id.search_tab_name);

		search_back.setOnClickListener(this);
		search_tab_filter.setOnClickListener(this);
		search_tab_name.setOnClickListener(this);

		fragment_search = new Fragment_search();
		fragment_search_history = new Fragment_search_history();
		// 两个都先添加，昵称搜索隐藏时也已经监听搜索框
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Both fragments share the same container, and hiding rather than removing keeps each
		// fragment's state across switches.
		ft.add(R.id.search_frameLayout, fragment_search);
		ft.add(R.id.search_frameLayout, fragment_search_history);
		// 首页带 "flag" 进来时先显示筛选，否则先显示昵称搜索
		String flag = getIntent().getStringExtra("flag");
		// Only the exact string "flag" selects the filter tab; a missing or different value opens
		// nickname search.
		if ("flag".equals(flag)) {
			ft.hide(fragment_search_history);
			mContent = fragment_search;
			setTab(search_tab_filter, search_tab_name);
		} else {
			ft.hide(fragment_search);
			mContent = fragment_search_history;
			setTab(search_tab_name, search_tab_filter);
		}
		// The initial hide and mContent are set together before this commit, so mContent matches
		// the fragment that is shown.
		ft.commit();

		// 在搜索框输入文字就切到昵称搜索
		search_auto.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing switches to nickname search, but clearing the box does not switch back.
				if (s.length() > 0) {
					switchContent(fragment_search_history);
					setTab(search_tab_name, search_tab_filter);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back: // 返回
			// The keyboard is hidden before finishing; the filter tab does the same, while the
			// name tab leaves it as it is.
			Staticaadaptive.HideKeyboard(search_auto);
			finish();
			break;
		case R.id.search_tab_filter: // 筛选
			Staticaadaptive.HideKeyboard(search_auto);
			switchContent(fragment_search);
			setTab(search_tab_filter, search_tab_name);
			break;
		case R.id.search_tab_name: // 昵称搜索
			switchContent(fragment_search_history);
			setTab(search_tab_name, search_tab_filter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 只清掉本页面自己的搜索框
		if (search_auto != null && search_auto == findViewById(R.id.search_auto)) {
			search_auto = null;
		}
	}

	// 选中标签的颜色
	private void setTab(TextView on, TextView off) {
		on.setTextColor(getResources().getColor(R.color.tongzhilan));
		// The selected tab gets the tongzhilan color resource, and the other gets a fixed opaque
		// dark gray.
		off.setTextColor(0xFF333333);
	}

	/** fragment的切换 */
	private void switchContent(Fragment to) {
		// Switching to the fragment already shown does nothing, so repeated taps commit no
		// transaction.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(mContent).show(to).commit();
			mContent = to;
		}
	}
}
