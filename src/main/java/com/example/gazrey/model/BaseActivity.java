package com.example.gazrey.model;

import android.app.Activity;
import android.view.View;

/**
 * 所有普通页面的基类
 */
public class BaseActivity extends Activity {

	// 返回 View，使 showAtLocation(findViewById(...), ...) 只匹配 View 的重载
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
