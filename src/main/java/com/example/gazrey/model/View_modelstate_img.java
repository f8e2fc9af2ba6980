/*
 * Shows one image full screen: the path passed in the "imgUrl" extra is appended to the
 * File_DownLoad base, loaded through Fresco with a resize target, and a tap on the image closes
 * the activity.
 */
package com.example.gazrey.model;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

public class View_modelstate_img extends BaseActivity {

	private SimpleDraweeView aty_modelstate_img;
	
	//导入状态栏颜色透明的系统类
	private SystemBarTintManager tintManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT>=19) {
			//透明状态栏
			StaticData.setTranslucentStatus(this,true);
			tintManager = new SystemBarTintManager(this);
			//透明了给它一个颜色 
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		
		setContentView(R.layout.activity_modelstate_img);
		ExitApplication.getInstance().addActivity(this);
		
		SharedPreferences preferences=getSharedPreferences("index", 0);
		// Scale factor used to work out the decode width; it falls back to 0 when it was never
		// stored.
		float index_f=preferences.getFloat("index", 0);
		
		// If the extra is absent this is null, and string concatenation turns it into the text
		// "null" in the URL.
		String imgUrl=getIntent().getStringExtra("imgUrl");
		
		aty_modelstate_img=(SimpleDraweeView) findViewById(R.id.aty_modelstate_img);
		
		// Asks Fresco to decode at the translated width of 750 base units and the height from
		// getScannerHeight, not at the source size.
		ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+imgUrl))
				.setResizeOptions(new ResizeOptions(
						Staticaadaptive.translate(750, index_f),
						Staticaadaptive.getScannerHeight(this))).build();
		
		// Passing the old controller lets Fresco reuse it when one is already set on the view.
		PipelineDraweeController controller = (PipelineDraweeController) Fresco
				.newDraweeControllerBuilder()
				.setOldController(aty_modelstate_img.getController())
				.setImageRequest(imageRequest).build();
		
		aty_modelstate_img.setController(controller);
		
		// Any tap on the image closes the viewer.
		aty_modelstate_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}
