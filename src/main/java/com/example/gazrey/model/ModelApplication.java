package com.example.gazrey.model;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

/**
 * 应用入口：初始化网络请求框架和图片加载框架
 */
public class ModelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		Fresco.initialize(this);
	}
}
