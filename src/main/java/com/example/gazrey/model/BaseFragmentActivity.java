package com.example.gazrey.model;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带 Fragment 的页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	// 返回 View，使 showAtLocation(findViewById(...), ...) 只匹配 View 的重载
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
