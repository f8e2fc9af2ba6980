/*
 * Builds the home screen from three independent xUtils GET requests: banner slides, a top-ten
 * ranking and a grid of random models. The layout is inflated and loaded only once, then reused on
 * later onCreateView calls. Banner results fill a ViewPager with Fresco image views and indicator
 * dots, and a Timer then posts to a Handler every 3 s to move the page forward. The main grid is
 * shared by two flows: random models (first load and pull-to-refresh) and search results returned
 * by View_search under request code 1. Each flow installs a fresh Index_gridview_adapter, so
 * whichever response arrives last decides what the grid shows. onDestroy sets isstop and cancels
 * the timer.
 */
package com.example.gazrey.model;

import adapter.Banneradapter;
import adapter.Index_gridview_adapter;
import adapter.zuiin_gridview_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import click.Pagelistener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.NewGridView;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//主页面
public class Fragment_index extends BaseFragment implements View.OnClickListener {
    private SystemBarTintManager tintManager;
    private NewGridView gridview, zuiin_gridview;
    private View view;
    private LinearLayout dot_group;//指示器
    private LinearLayout index_subtitle;
    private ImageView right, index_title_image;
    private HorizontalScrollView horizontal;
    private ViewPager viewpager;
    private TextView index_in_layout;
    /**
     * listData holds search results, best_in_listdata the ranking and find_ta_listData the
     * random-model grid; the last two are created in onCreateView just before their requests
     * start.
     */
    private ArrayList<HashMap<String, Object>> listData,best_in_listdata,find_ta_listData;
    private ScrollView index_scrollview;
    private RelativeLayout container;
    private SwipeRefreshLayout myswipeLayout;
    private ArrayList<String> tag_list;
    /**
     * Filter values copied from the View_search result; each range is a "low-high" string that
     * search() splits on "-".
     */
    private String string_age, string_height, string_weihgt;
    private String sex_man, sex_woman;
    private List<SimpleDraweeView> banner_imglist;
    private List<String> banner_webList;
    /**
     * Set in onDestroy and checked before the banner timer is scheduled, so a banner response that
     * arrives after destruction does not schedule on the cancelled Timer (Timer.schedule throws
     * IllegalStateException once cancel has been called).
     */
    private boolean isstop = false;
    /**
     * Message code shared by mTimerTask, which sends it, and mHandler, which advances the banner
     * on receiving it.
     */
    private final int bannerScrollWhat = 0x1f;
    /**
     * Holds whichever grid adapter was installed last, search or random models, so clearing code
     * can notify it; it is null until the first of those responses succeeds.
     */
    private Index_gridview_adapter index_gridview_adapter;
    /**
     * listData and tag_list are created here; onActivityResult later replaces tag_list with the
     * list returned by the search screen.
     */
    public Fragment_index() {
        listData = new ArrayList<>();
        tag_list = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to the parent from a previous call, and returning
        // a view that already has a parent would throw when it is added again, so it is detached
        // first; in that case nothing is reloaded.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // The first creation binds the views and starts all three requests; ini() runs before
            // the list fields are created, and its banner callback only arrives asynchronously
            // afterwards.
            view = inflater.inflate(R.layout.activity_fragment_index, null);
            ExitApplication.getInstance().addActivity(getActivity());
            ini();
            best_in_listdata = new ArrayList<HashMap<String, Object>>();
            find_ta_listData = new ArrayList<>();
            getBest_In_Data();
            getFindTaData();
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {//不保存状态
    }
    /**
     * Requires view to be inflated already. It binds the views, scales them with the factor stored
     * in the "index" preference, sets up the horizontal ranking grid and starts the banner
     * request.
     */
    public void ini() {
        //读取屏幕分辨率
        SharedPreferences sharedPreferences;
        sharedPreferences = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
        // Falls back to 0 when no factor has been saved under "index".
        float index = sharedPreferences.getFloat("index", 0);

        container = (RelativeLayout) view.findViewById(R.id.container);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        dot_group = (LinearLayout) view.findViewById(R.id.dot_group);
        right = (ImageView) view.findViewById(R.id.right);
        gridview = (NewGridView) view.findViewById(R.id.gridview);
        horizontal = (HorizontalScrollView) view.findViewById(R.id.horizontal);
        index_subtitle = (LinearLayout) view.findViewById(R.id.index_subtitle);
        index_title_image = (ImageView) view.findViewById(R.id.index_title_image);
        index_in_layout = (TextView) view.findViewById(R.id.index_in_layout);
        index_scrollview = (ScrollView) view.findViewById(R.id.index_scrollview);
        zuiin_gridview = (NewGridView) view.findViewById(R.id.zuiin_gridview);
        myswipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.myswipeLayout);
        myswipeLayout.setOnRefreshListener(new myswipeLayout());



        //调整布局
        Staticaadaptive.adaptiveView(index_subtitle, 690, 64, index);
        Staticaadaptive.adaptiveView(index_title_image, 38, 38, index);
        Staticaadaptive.adaptiveView(container, 750, 300, index);
        Staticaadaptive.adaptiveView(right, 13, 24, index);
        Staticaadaptive.adaptiveView(horizontal, 750, 237, index);
        Staticaadaptive.adaptiveView(viewpager, 750, 300, index);
        //设置榜单横向布局的宽度
        int allWidth = 940;
        int itemWidth = 90;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (allWidth * density);
        int iItemWidth = (int) (itemWidth * density);
        // A fixed width larger than the column count would need lets the columns lie side by side
        // instead of wrapping to fit the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        zuiin_gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        zuiin_gridview.setColumnWidth(iItemWidth); // 设置列表项宽
        zuiin_gridview.setHorizontalSpacing(5); // 设置列表项水平间距
        // NO_STRETCH keeps every column at exactly iItemWidth rather than spreading the spare
        // width between them.
        zuiin_gridview.setStretchMode(GridView.NO_STRETCH);

        //设置监听
        index_in_layout.setOnClickListener(this);
        index_subtitle.setOnClickListener(this);

        //图片轮播
        banner_imglist = new ArrayList<>();
        banner_webList = new ArrayList<>();
        getbanner_data();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.index_subtitle: {
                Intent intent = new Intent(getActivity(), View_search.class);
                intent.putExtra("flag", "flag");
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.index_in_layout:{//打开最in---榜单
                Intent intent = new Intent(getActivity(),View_Rank_ZuiIn.class);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 1 is handled. The old search results are
        // cleared and the current adapter notified before the filters are read and the new search
        // runs.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 1: {//搜索
                    listData.clear();
                    if (index_gridview_adapter != null) {
                        index_gridview_adapter.notifyDataSetChanged();
                    }
                    string_height = data.getStringExtra("string_height");
                    string_age = data.getStringExtra("string_age");
                    string_weihgt = data.getStringExtra("string_weihgt");

                    // The tag list from the result replaces the one built in the constructor.
                    tag_list = data.getStringArrayListExtra("tag_list");

                    sex_man = data.getStringExtra("string_man");
                    sex_woman = data.getStringExtra("string_woman");
                    search();
                }
                break;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isstop = true;
        // Stops the banner auto-scroll task; isstop keeps a late banner response from scheduling
        // it again.
        mtimer.cancel();
    }

    /**
     * Sends the filters from onActivityResult to Search_User, with the stored Cookie header when
     * there is one. Each non-empty range becomes a two-element JSON array, so string_age "18-25"
     * is sent as age=["18","25"]; an empty string leaves that filter out. Tags are sent as one
     * JSON array.
     */
    private void search() {
        RequestParams params = new RequestParams(UrlEntity.Search_User);
        if (UrlVO.getShareData("Cookie", getActivity()) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
        }
        JSONArray age = new JSONArray(), height = new JSONArray(), weight = new JSONArray(), tag = new JSONArray();
        try {
            if (!string_weihgt.equals("")) {
                String[] weight_array = string_weihgt.split("-");
                weight.put(weight_array[0]);
                weight.put(weight_array[1]);
                params.addParameter("weight", weight.toString());
            }
            if (!string_age.equals("")) {
                String[] age_array = string_age.split("-");
                age.put(age_array[0]);
                age.put(age_array[1]);
                params.addParameter("age", age.toString());
            }
            if (!string_height.equals("")) {
                String[] height_array = string_height.split("-");
                height.put(height_array[0]);
                height.put(height_array[1]);
                params.addParameter("height", height.toString());
            }
            // When both sexes are chosen no sex parameter is added, which leaves sex unfiltered;
            // when exactly one is chosen, its value is sent.
            if (!sex_man.equals("") && !sex_woman.equals("")) {

            } else if (!sex_woman.equals("")) {
                params.addBodyParameter("sex", sex_woman);
            } else if (!sex_man.equals("")) {
                params.addBodyParameter("sex", sex_man);
            }
            // tag.put(i, …) writes the tags in list order; for ["a","b"] the parameter is
            // ["a","b"].
            if (tag_list.size() != 0) {//筛选标签
                for (int i = 0; i < tag_list.size(); i++) {
                    try {
                        tag.put(i, tag_list.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.addParameter("tag", tag.toString());
            }
        } catch (Exception e) {}
        params.setAsJsonContent(true);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // A success of 1 parses id, filefk and nickname from the "data" array into
                // listData, and a new adapter replaces whatever the grid showed before, including
                // the random models.
                if (success == 1) {
                    String[] data = new String[]{"id", "filefk", "nickname"};
                    listData = json.getJSONArraytitle(listData, result, data, "data");
                    index_gridview_adapter = new Index_gridview_adapter(getActivity(), listData);
                    gridview.setAdapter(index_gridview_adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the grid stays cleared from onActivityResult.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--筛选--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "---筛选---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //图片轮播
    private void getbanner_data() {
        // For each slide, "content" goes to banner_webList and "photo" is appended to
        // File_DownLoad to form the image URL. It also adds one disabled indicator dot per slide,
        // then installs the adapter and page listener and starts auto-scroll.
        RequestParams params = new RequestParams(UrlEntity.SLIDE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                // This local list hides the listData field, so banner parsing never touches the
                // search results.
                ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
                if (success == 1) {
                    String[] data = new String[]{"photo", "type", "content", "id","createdAt","updatedAt"};
                    listData = json.getJSONArraytitle(listData, result, data, "data");
                    for (int i = 0; i < listData.size(); i++) {
                        //遍历url
                        banner_webList.add(listData.get(i).get("content").toString());

                        SimpleDraweeView iv = new SimpleDraweeView(getActivity());
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + listData.get(i).get("photo"))).build();
                        //设置Controller
                        PipelineDraweeController controller = (PipelineDraweeController)
                                Fresco.newDraweeControllerBuilder()
                                        .setOldController(iv.getController())
                                        .setImageRequest(imageRequest)
                                        .build();
                        iv.setController(controller);
                        banner_imglist.add(iv);
                        View dot = new View(getActivity());
                        dot.setBackgroundResource(R.drawable.dot_select);//设置背景
                        // The LayoutParams sizes are in pixels: each dot is 10 × 10 px with a 10
                        // px left margin.
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(10, 10);
                        p.leftMargin = 10;
                        // Every dot starts disabled; the first one is enabled below, so the
                        // enabled state marks the starting page.
                        dot.setEnabled(false);
                        dot.setLayoutParams(p);//添加布局到 view
                        dot_group.addView(dot);
                    }
                    viewpager.setAdapter(new Banneradapter(getActivity(), banner_imglist, banner_webList));
                    viewpager.setOnPageChangeListener(new Pagelistener(banner_imglist, dot_group));
                    //默认选中第一个指示点
                    if (dot_group.getChildCount() > 0) {
                        dot_group.getChildAt(0).setEnabled(true);
                    }
                    viewpager.setCurrentItem(0);
                    if (!isstop) {
                        // The first tick comes 3000 ms after scheduling and later ticks every 3000
                        // ms; each tick posts bannerScrollWhat to mHandler.
                        mtimer.schedule(mTimerTask, 3000, 3000);
                    }
                    viewpager.setFocusable(true);
                    viewpager.setFocusableInTouchMode(true);
                    viewpager.requestFocus();
                } else {
                    Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //发现他---主页面gridview
    private void getFindTaData(){
        RequestParams params = new RequestParams(UrlEntity.GetRandomModel);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    String[] data = new String[]{"id", "filefk", "nickname"};
                    // The existing list is passed in and the returned list stored back, so after a
                    // refresh the field holds only the new response.
                    find_ta_listData = json.getJSONArraytitle(find_ta_listData, result, data, "data");
                    index_gridview_adapter = new Index_gridview_adapter(getActivity(), find_ta_listData);
                    gridview.setAdapter(index_gridview_adapter);
                } else {
                    Toast.makeText(getActivity(), String.valueOf(success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--gridview数据--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "-gridview数据---" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //最in榜数据
    private void getBest_In_Data() {
        // "10" is appended straight to the BEST_IN URL. The response fields sort_num, id, nickname
        // and filefk feed a new adapter on the horizontal grid; failures are only logged and leave
        // the grid empty.
        RequestParams params = new RequestParams(UrlEntity.BEST_IN + "10");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                int success = json.getReturnInt(result, "success");
                if (success == 1) {
                    String[] data = new String[]{"sort_num", "id", "nickname", "filefk"};
                    best_in_listdata = json.getJSONArraytitle(best_in_listdata, result, data, "data");
                    zuiin_gridview.setAdapter(new zuiin_gridview_adapter(getActivity(), best_in_listdata));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "--最in榜数据测试--" + responseCode + responseMsg);
                } else { // 其他错误
                    Log.i("----TAG其他错误", "-最in榜数据测试---" + ex.getMessage());
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //下拉刷新监听
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            myswipeLayout.setRefreshing(false);
            find_ta_listData.clear();
            if (index_gridview_adapter != null) {
                index_gridview_adapter.notifyDataSetChanged();
            }
            getFindTaData();
            Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Created with the looper of the thread that constructs the fragment. Timer tasks run on the
     * Timer's own thread, so they post here instead of touching the ViewPager themselves.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos = viewpager.getCurrentItem();
            switch (msg.what) {
                case bannerScrollWhat:
                    // Moves one page forward from the current one; what happens past the last
                    // slide depends on Banneradapter.
                    viewpager.setCurrentItem(pos + 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The timer and task are created with the fragment; the task runs only once getbanner_data
     * schedules it after a successful response.
     */
    Timer mtimer = new Timer();
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(bannerScrollWhat);
        }
    };

}
