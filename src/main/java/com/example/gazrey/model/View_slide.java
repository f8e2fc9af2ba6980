/*
 * Splash screen that shows a start image and, after a one-second delayed message, opens either the
 * guide screen or the index screen, then finishes. The choice rests on the "isFirst" flag in the
 * "slide" preferences: it is missing on first launch, and set to false before the guide opens, so
 * later launches go to the index.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import brinotia.ExitApplication;

/**
 * 启动页
 */
public class View_slide extends BaseActivity {

	/**
	 * 1.已经进入过欢迎页面，进入主页 
	 * 2.未进入过欢迎页面，进入欢迎页
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_view_slide);
		SimpleDraweeView slide_start_imgae = (SimpleDraweeView) findViewById(R.id.slide_start_imgae);
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.slide_start).build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(slide_start_imgae.getController()).setImageRequest(imageRequest).build();
		slide_start_imgae.setController(controller);

		sp = getSharedPreferences("slide", MODE_PRIVATE);

		// 延迟1秒后跳转
		handler.sendEmptyMessageDelayed(99, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending message so leaving within the second does not start another screen
		// after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The preferences are loaded in onCreate before the message is posted, so sp is set when this
	 * runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断第一次登陆
			boolean isFirst = sp.getBoolean("isFirst", true);
			// The flag is written and committed before the guide starts, so the guide is shown
			// only once.
			if (isFirst) {
				// 第一次登陆
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFirst", false);
				editor.commit();
				// 进入到引导页
				Intent intent = new Intent(View_slide.this, View_guideAty.class);
				startActivity(intent);
			} else {
				 Intent intent = new Intent(View_slide.this, View_index.class);
				 startActivity(intent);
			}
			// Finishing the splash means Back from the next screen does not return here.
			finish();
		}
	};
}
