/*
 * Shows a full-screen, swipeable gallery of images whose ids arrive in the launching Intent,
 * opening at the page given by the "position" extra. onCreate reads the extras and the stored
 * "index" factor, builds MyAdapter over the id list and attaches Pagelistener to keep the "current
 * / total" label in step. MyAdapter inflates one page per position and has Fresco load the
 * file-download URL for that id, sized from the stored factor and the screen height. Tapping the
 * root layout closes the screen.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

public class View_modelstate_state_img extends BaseActivity {
    /**
     * Screen-adaptation factor read from the "index" preferences in onCreate, 0 when nothing was
     * saved; it is set before the adapter exists, since instantiateItem uses it for the resize
     * width.
     */
    private float index;
    //展示的图片id
    private ArrayList<String> imageIds;
    //图片view集合
    private ArrayList<View> imageList;
    private MyAdapter adapter;
    //页码控件
    private TextView tvPosition,tvTotal;
    private int position = 0;
    private ViewPager viewPager;
    private RelativeLayout modelstate_img;
    private SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must come before setContentView; Android rejects window
        // features requested after the content is set.
        super.onCreate(savedInstanceState);
        //初始化没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 17) {
            // 透明状态栏
            StaticData.setTranslucentStatus(this, true);
            // 创建状态栏的管理实例
            tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_modelstate_state_img);
        ExitApplication.getInstance().addActivity(this);
        viewPager =  (ViewPager) findViewById(R.id.view_slide_viewpager);
        tvPosition = (TextView) findViewById(R.id.current_position_tv);
        tvTotal = (TextView) findViewById(R.id.total_position_tv);
        modelstate_img = (RelativeLayout) findViewById(R.id.modelstate_img);
        imageList = new ArrayList<View>();
        // This empty list is replaced a few lines down by the Intent's "img_list" array, so the
        // total and the adapter both use the passed list.
        imageIds = new ArrayList<String>();
        //获取传递过来的图片位置
        position = getIntent().getExtras().getInt("position");
        //获取传递过来的多张图片的id
        imageIds = getIntent().getStringArrayListExtra("img_list");
        // The initial label shows "1" for position 0 and the position value itself otherwise, e.g.
        // position 3 shows "3"; Pagelistener overwrites it with position+1 once the pager scrolls.
        if (position == 0){
            tvPosition.setText("1");
        } else{
            tvPosition.setText(String.valueOf(position));
        }
        // The total is the number of ids, e.g. 5 ids give "/ 5".
        tvTotal.setText("/ "+imageIds.size());

        SharedPreferences sharedpreferences = getSharedPreferences("index", Context.MODE_PRIVATE);
        index = sharedpreferences.getFloat("index", 0);
        adapter = new MyAdapter(imageIds);
        // The adapter is set before setCurrentItem, because a ViewPager without an adapter has no
        // items to move to.
        viewPager.setAdapter(adapter);
        //显示传递过来的位置的图片
        viewPager.setCurrentItem(position);
        //给ViewPager增加页码改变监听器
        viewPager.setOnPageChangeListener(new Pagelistener(imageIds));

        // A click on the root layout finishes the activity and returns to the caller.
        modelstate_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    //在viewPager的页面改变的时候执行操作
    public class Pagelistener implements ViewPager.OnPageChangeListener{

        private List<String> list;
        /**
         * Only stores the list; the callbacks below use just the page index.
         */
        public Pagelistener(List<String> list){
            this.list = list;
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Called repeatedly while a page is dragged, with position being the leftmost visible
         * page, so the label is 1-based: page 0 shows "1", page 4 shows "5"; onPageSelected is
         * empty, so this is the only place the label changes after onCreate.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //设置当前页的码
            tvPosition.setText(String.valueOf(position+1));
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
    //viewPager的网络加载数据的适配器，使用第三方框架----Fresco  显示图片
    private class MyAdapter extends PagerAdapter {
        private ArrayList<String> list;
        /**
         * Holds the activity's id list, so the page count equals the number of ids.
         */
        public MyAdapter(ArrayList<String> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        //用来生成相似view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added to the container explicitly below, so
            // each page is added exactly once.
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_modelstate_img, container, false);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.model_state_img);
            // The URL is UrlEntity.File_DownLoad followed by the id; the resize target takes its
            // width from Staticaadaptive.translate(750, index) and its height from the
            // screen-height helper, so Fresco can decode a downscaled bitmap instead of the
            // full-size image.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+list.get(position)))
                    .setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750, index),
                            Staticaadaptive.getScannerHeight(View_modelstate_state_img.this)))
                    .build();
            // setOldController lets Fresco reuse whatever controller the view already holds
            // instead of always starting from nothing.
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(simpleDraweeView.getController())
                            .setImageRequest(imageRequest)
                            .build();
            simpleDraweeView.setController(controller);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager discards; if the user returns to it, instantiateItem
            // inflates and loads it again.
            container.removeView((View) object);
        }
    }
}
