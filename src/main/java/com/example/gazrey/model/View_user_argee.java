/*
 * Shows a second fixed web page in the same layout as the about screen, with the same status bar
 * tint, ratio-based sizing of the title bar and a title image that closes the screen when tapped.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

public class View_user_argee extends BaseActivity{
	private SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tinting applies from API 19 on; below that tintManager is never created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_user_argee);
		//sp保存 首页图片的比例
		SharedPreferences sp=getSharedPreferences("index",0);
		// 0 when nothing was stored under index; passed to both adaptiveView calls.
		float index = sp.getFloat("index",0);
		//layout部分文件
		View webview_title = findViewById(R.id.webview_title);
		((TextView)webview_title.findViewById(R.id.layout_title_txt)).setText("用户协议");
		final ImageView layout_title_image = (ImageView) webview_title.findViewById(R.id.layout_title_image);
		// Sizes 120x89 and 750x80 are design dimensions scaled by that ratio.
		Staticaadaptive.adaptiveView(layout_title_image,120, 89, index);
		Staticaadaptive.adaptiveView(webview_title,750,80,index);
		// Assigns the field declared at the end of the class.
		webview=(WebView)findViewById(R.id.webview);
		webview.loadUrl(UrlEntity.User_Xieyi);
		/*页面内的链接继续在本WebView中打开*/
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the link as handled once it has been reloaded in this view.
				view.loadUrl(url);
				return true;
			}
		});
		layout_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title image acts as the back control; finishing returns to the previous
				// screen.
				finish();
			}
		});

	}


	private WebView webview;
}
