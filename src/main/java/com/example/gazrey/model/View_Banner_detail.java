/*
 * Shows a web page in a WebView, taking the URL from the intent extra "web". The screen has a
 * title bar reading "详情" whose image closes the activity. The bar sizes are scaled with the
 * "index" factor stored in preferences, and on KitKat and newer the status bar is made translucent
 * and tinted.
 */
package com.example.gazrey.model;

import android.content.Context;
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

public class View_Banner_detail extends BaseActivity {

    private WebView webview;
    private String web_url = "";
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar and tint are applied only from API 19 (KitKat) onward. Older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tongzhilan);
        }

        setContentView(R.layout.activity_view_user_argee);
        web_url = getIntent().getStringExtra("web");
        SharedPreferences sharedPreferences = getSharedPreferences("index", Context.MODE_PRIVATE);
        // Scale factor saved under "index". It is 0 when nothing has been stored, and it is passed
        // to every adaptiveView call below.
        float index=sharedPreferences.getFloat("index",0);
        View webview_title = findViewById(R.id.webview_title);
        TextView view_title_txt= (TextView) webview_title.findViewById(R.id.layout_title_txt);
        view_title_txt.setText("详情");
        webview = (WebView) findViewById(R.id.webview);
        // If the "web" extra is missing, web_url becomes null, replacing its "" default.
        webview.loadUrl(web_url);
        // Returning true after loading the link here keeps followed links inside this WebView
        // rather than handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        ImageView  view_title_image= (ImageView) webview_title.findViewById(R.id.layout_title_image);
        // The base sizes (120x89 for the image, 750x80 for the bar) are passed with the stored
        // index.
        Staticaadaptive.adaptiveView(view_title_image, 120, 89,index);
        Staticaadaptive.adaptiveView(webview_title, 750, 80,index);
        view_title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
