/*
 * Shows the gift rules screen: a fixed HTML string is rendered in a WebView below a title bar
 * whose image closes the activity, and on KitKat and later the status bar is tinted.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

/**
 * 礼物说明（商城礼物的“?”按钮打开）
 */
public class View_giftstate extends BaseActivity {
	private WebView webview;
	/*状态栏着色*/
	private SystemBarTintManager tintManager;
	/*礼物规则，本地文字*/
	private static final String GIFT_STATE = "<html><body style=\"padding:12px;color:#333333;\">"
			+ "<h3>礼物说明</h3>"
			+ "<p>1. 礼物在商城中用金币购买，购买后放入“我的背包”。</p>"
			+ "<p>2. 在模特的动态、今日礼物或发布任务页面送礼物，可以把背包里的礼物送给模特。</p>"
			+ "<p>3. 模特收到礼物后获得相应积分，积分计入人气榜。</p>"
			+ "<p>4. 在模特主页可以查看她今天收到的礼物。</p>"
			+ "<p>5. 礼物一经赠送，不能退回。</p>"
			+ "</body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_user_argee);
		ExitApplication.getInstance().addActivity(this);
		//sp保存 首页图片的比例
		SharedPreferences sp = getSharedPreferences("index", 0);
		// This is the scale factor stored under key "index" in the "index" preferences, and it is
		// 0 when nothing has been saved yet. Both adaptiveView calls below use it.
		float index = sp.getFloat("index", 0);
		//layout部分文件
		View webview_title = findViewById(R.id.webview_title);
		((TextView) webview_title.findViewById(R.id.layout_title_txt)).setText("礼物说明");
		webview = (WebView) findViewById(R.id.webview);
		webview.loadDataWithBaseURL(null, GIFT_STATE, "text/html", "utf-8", null);
		final ImageView layout_title_image = (ImageView) webview_title.findViewById(R.id.layout_title_image);
		// Both title views are sized from design dimensions, 120x89 for the image and 750x80 for
		// the bar, together with index.
		Staticaadaptive.adaptiveView(layout_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(webview_title, 750, 80, index);
		layout_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
