/*
 * Runs the first-launch introduction: three drawable images become ViewPager pages with one
 * indicator dot each. A button appears only on the last page; it opens View_index and closes this
 * screen. ini builds every page view, dot and the adapter once, so the adapter only attaches and
 * detaches these prebuilt views. Sizes use a scale factor computed here from the screen width, not
 * one read from preferences.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import brinotia.ExitApplication;
import brinotia.Staticaadaptive;
import click.Pagelistener;

/**
 * 引导页：第一次启动时由View_slide打开（isFirst已由View_slide改为false），
 * 左右滑动几张介绍图，最后一页点按钮进入首页
 */
public class View_guideAty extends BaseActivity {

	private ViewPager guide_viewpager;
	private LinearLayout guide_dot_group;
	private Button guide_btn;
	private List<SimpleDraweeView> guide_imglist = new ArrayList<SimpleDraweeView>();
	// 引导图
	private int[] guide_images = {R.drawable.slide_start, R.drawable.bg2, R.drawable.in_bg};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_view_guide);
		ini();
	}

	public void ini() {
		// 第一次启动时首页还没有保存过放大倍数，这里按屏幕宽度自己算
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This is the ratio of screen width to a 750-unit design width; for example, a 1080 px
		// wide screen gives 1.44.
		float index = dm.widthPixels / 750f;

		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		guide_dot_group = (LinearLayout) findViewById(R.id.guide_dot_group);
		guide_btn = (Button) findViewById(R.id.guide_btn);
		Staticaadaptive.adaptiveView(guide_btn, 400, 90, index);

		for (int i = 0; i < guide_images.length; i++) {
			SimpleDraweeView iv = new SimpleDraweeView(this);
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(guide_images[i]).build();
			// Passing the view's old controller lets Fresco reuse it, and the image request points
			// at the local drawable resource.
			PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setOldController(iv.getController()).setImageRequest(imageRequest).build();
			iv.setController(controller);
			guide_imglist.add(iv);
			// 指示点
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.dot_select);
			// Each dot is square, 16 design units on a side, with a 16-unit left gap. Every dot
			// starts disabled, and only the first is enabled after the loop.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Staticaadaptive.translate(16, index), Staticaadaptive.translate(16, index));
			p.leftMargin = Staticaadaptive.translate(16, index);
			dot.setEnabled(false);
			dot.setLayoutParams(p);
			guide_dot_group.addView(dot);
		}
		guide_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guide_imglist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the prebuilt views themselves, so an identity comparison matches a
				// page to its object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view instance is added again each time its page comes back into range,
				// and destroyItem removes it when the page leaves.
				container.addView(guide_imglist.get(position));
				return guide_imglist.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager keeps the set listener apart from the added ones, so both this Pagelistener
		// and the listener below receive page events.
		guide_viewpager.setOnPageChangeListener(new Pagelistener(guide_imglist, guide_dot_group));
		// 到最后一页才显示进入按钮
		guide_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 shows the button; before any page change, the
				// button keeps the visibility set in the layout.
				if (position == guide_imglist.size() - 1) {
					guide_btn.setVisibility(View.VISIBLE);
				} else {
					guide_btn.setVisibility(View.GONE);
				}
			}
		});
		//默认选中第一个指示点
		guide_dot_group.getChildAt(0).setEnabled(true);
		guide_viewpager.setCurrentItem(0);

		guide_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入首页
				Intent intent = new Intent(View_guideAty.this, View_index.class);
				startActivity(intent);
				// Finishing the guide keeps it out of the back stack behind the home screen.
				finish();
			}
		});
	}
}
