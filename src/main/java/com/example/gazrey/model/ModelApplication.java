/*
 * Sets up the xUtils HTTP stack and Fresco once per process, and creates the image directory under
 * external storage.
 */
package com.example.gazrey.model;

import android.app.Application;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

import java.io.File;

import brinotia.Config;

/**
 * 应用入口：初始化网络请求框架和图片加载框架，建好应用存图片的目录
 */
public class ModelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Done here, before any screen calls x.http() or shows a SimpleDraweeView.
		x.Ext.init(this);
		Fresco.initialize(this);
		// 发布动态时压缩后的图片先存到这个目录再上传（View_addphoto1），目录名见 Config
		new File(Environment.getExternalStorageDirectory(), Config.IMG_APPLICATION_DIR_NAME + Config.IMG_COMPRESSED_VIDEOS_DIR).mkdirs();
	}
}
