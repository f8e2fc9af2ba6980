/*
 * Lists the user's "luck" coin history from the User_Coins endpoint, page by page, in a ListView
 * with pull-to-refresh. getHistoryData is the single fetch path: it sends the saved cookie, type
 * "luck" and, after the first page, the id of the last row held, then puts the reply into dataList
 * and the adapter. The scroll listener requests the next page when the list comes to rest on its
 * last row, and the refresh listener clears the rows and last_id so the next fetch starts over.
 * The loading flag, raised before each request and lowered when it finishes, keeps
 * scroll-triggered fetches from overlapping.
 */
package com.example.gazrey.model;

import adapter.Myintegration_historyfu_adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_myintegration_historyfu extends BaseActivity {
    private ArrayList<HashMap<String,Object>> dataList;
    private ListView myintegration_historyfu_list;
    private Myintegration_historyfu_adapter adapter;
    private SwipeRefreshLayout historyfu_myswipeLayout;
    /**
     * Paging cursor; an empty value means the first page, so no last_id parameter is sent.
     */
    private String last_id ="";
    /**
     * True from sending a request until xUtils calls onFinished; only the scroll listener checks
     * it.
     */
    private boolean loading = false;
    private SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            StaticData.setTranslucentStatus(this, true);
            // 创建状态栏的管理实例
            tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout. activity_myintegration_historyfu);
        ExitApplication.getInstance().addActivity(this);
        // iniUI creates dataList and the adapter before getHistoryData starts the first fetch,
        // whose callback writes to both.
        iniUI();
        getHistoryData();
    }

    public void iniUI(){
        //获取保存的屏幕适配系数
        SharedPreferences sharedPreferences = getSharedPreferences("index",Context.MODE_PRIVATE);
        final float index = sharedPreferences.getFloat("index",0);
        View viewlayout = findViewById(R.id.myintegration_historyfu_title);
        ImageView imageBack = (ImageView) viewlayout.findViewById(R.id.layout_title_image);
        TextView layout_title_txt = (TextView) viewlayout.findViewById(R.id.layout_title_txt);
        layout_title_txt.setText("历史福卡");
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Staticaadaptive.adaptiveView(imageBack,120,89,index);//屏幕适配
        myintegration_historyfu_list = (ListView) findViewById(R.id.myintegration_historyfu_list);
        historyfu_myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.historyfu_myswipeLayout);
        //数据适配
        dataList = new ArrayList<HashMap<String,Object>>();
        adapter = new Myintegration_historyfu_adapter(this,dataList);
        myintegration_historyfu_list.setAdapter(adapter);
        historyfu_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
        // Only installs the scroll listener; nothing is fetched here.
        loadMore();
    }
    //listview滑动加载
    private void loadMore(){
        myintegration_historyfu_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row visible: with 20 rows, last visible
                // position 19 equals 20 - 1, so the next page is requested; the toast appears as
                // the request is sent, not when it returns.
                if (!loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    getHistoryData();
                    Toast.makeText(View_myintegration_historyfu.this,"加载更多",Toast.LENGTH_SHORT).show();
                    historyfu_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
    }
    private void getHistoryData(){
        RequestParams params = new RequestParams(UrlEntity.User_Coins);
        // The Cookie header is added only when a cookie value is stored.
        if (UrlVO.getShareData("Cookie",this) != null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie",
                    View_myintegration_historyfu.this));
        }
        params.addBodyParameter("type","luck");
        if (!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        // Raised before the asynchronous call so that a scroll stop during the request is ignored.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Json json = new Json();
                int value = json.getReturnInt(s,"success");
                if (value == 1){
                    // The list returned by the Json helper becomes dataList, and last_id takes the
                    // id of its final row; e.g. if that row's id is 40, the next request sends
                    // last_id=40. With no rows, last_id keeps its old value.
                    dataList = json.getJsonArrayCoinsData(dataList,s,"data");
                    if (dataList.size() != 0){
                        last_id = dataList.get(dataList.size() -
                                1).get("id").toString();
                    }

                    adapter.setMoreData(dataList);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged; the rows and last_id stay unchanged, so the next
                // trigger asks for the same page again.
                if (throwable instanceof HttpException) {
                    HttpException ex = (HttpException) throwable;
                    int responseCode = ex.getCode();
                    String responseMsg = ex.getMessage();
                    String errorResult = ex.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);

                }else{
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料"+throwable.getMessage()+throwable.getCause());
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancellation, which re-enables scroll
                // loading.
                loading = false;
            }
        });

    }
    private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            // Clearing the rows and last_id before fetching sends the request without last_id, so
            // the first page loads again; the spinner is stopped and the toast shown at once, not
            // when the reply arrives.
            dataList.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getHistoryData();
            historyfu_myswipeLayout.setRefreshing(false);
            Toast.makeText(View_myintegration_historyfu.this,"刷新完成", Toast.LENGTH_SHORT).show();
        }
    }
}
