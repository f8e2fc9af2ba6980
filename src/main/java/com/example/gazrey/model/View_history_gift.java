/*
 * Lists past records from the User_Coins endpoint with type "present" under the title 历史礼物,
 * loading more as the user scrolls. onCreate prepares the status bar and layout, and ini wires the
 * adapter, refresh listener and scroll listener. getHistoryData then requests the first page. Each
 * successful response replaces dataList with the parser's result and moves the last_id cursor to
 * the final entry's id. The loading flag, set before each request and cleared in onFinished, stops
 * the scroll trigger from firing while a request is pending. Pull-to-refresh empties the list,
 * clears the cursor and fetches again.
 */
package com.example.gazrey.model;

import adapter.History_gift_adapter;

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

/**
 * 历史礼物
 */

public class View_history_gift extends BaseActivity {
    private SystemBarTintManager tintManager;
    private ListView history_gift_list;
    private ArrayList<HashMap<String, Object>> dataList;
    private History_gift_adapter adapter;
    private SwipeRefreshLayout history_gift_myswipeLayout;
    /**
     * Cursor for the next page. An empty value means the request carries no last_id.
     */
    private String last_id = "";
    /**
     * Guards against overlapping page requests. It is set in getHistoryData and cleared in
     * onFinished.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tint manager is created only on API 19 and later, and stays null otherwise.
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_history_gift);
        ExitApplication.getInstance().addActivity(this);
        // Created before ini so the adapter receives a live list.
        dataList = new ArrayList<>();
        ini();
        getHistoryData();
    }

    public void ini() {
        SharedPreferences pref = getSharedPreferences("index", MODE_PRIVATE);
        // Stored scale factor, with 0 as the default. It is used only for Staticaadaptive sizing
        // of the back icon.
        float index = pref.getFloat("index", 0);
        View view = findViewById(R.id.history_gift_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
        TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
        tv_title.setText("历史礼物");
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Staticaadaptive.adaptiveView(iv, 120, 89, index);
        history_gift_list = (ListView) findViewById(R.id.history_gift_list);
        history_gift_myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.history_gift_myswipeLayout);
        adapter = new History_gift_adapter(this, dataList);
        history_gift_list.setAdapter(adapter);
        history_gift_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
        // Registers the scroll listener that pages further.
        loadMore();
    }

    private void loadMore() {
        history_gift_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All three conditions must hold: scrolling has stopped, the last row is visible
                // and no load is running. With 15 rows shown, the last visible position must be
                // 14.
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getHistoryData();
                    Toast.makeText(View_history_gift.this, "加载更多", Toast.LENGTH_SHORT).show();
                    // getHistoryData is asynchronous, so this runs before any new rows exist.
                    history_gift_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getHistoryData() {
        RequestParams params = new RequestParams(UrlEntity.User_Coins);
        if (UrlVO.getShareData("Cookie", this) != null)
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        params.addBodyParameter("type", "present");
        // Here the cursor travels as a body parameter, and only after a page has set it.
        if (!last_id.equals(""))
            params.addBodyParameter("last_id", last_id);
        // Raised before dispatch, so scroll stops during the request do not start another one.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A fresh parser is made for each response, not shared through a field.
                Json json = new Json();
                if (json.getReturnInt(result, "success") == 1) {
                    // The parser's returned list becomes dataList. A last entry with id 31 makes
                    // the next request carry last_id=31.
                    dataList = json.getJsonArrayCoinsData(dataList, result, "data");
                    // If no rows come back, the cursor keeps its previous value.
                    if (dataList.size() != 0) {
                        last_id = dataList.get(dataList.size() - 1).get("id").toString();
                    }
                    adapter.setMoreData(dataList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure toast is shown first, then the error is logged by type.
                Toast.makeText(View_history_gift.this, "加载失败", Toast.LENGTH_SHORT).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation alike, so loading cannot stay stuck at
                // true.
                loading = false;
            }
        });
    }
    /**
     * 刷新监听器
     */
    private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Clears the rows and the cursor, so the next request starts from the first page.
            dataList.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getHistoryData();
            // The spinner stops and the toast appears immediately. The refreshed rows come in
            // later through onSuccess.
            history_gift_myswipeLayout.setRefreshing(false);
            Toast.makeText(View_history_gift.this, "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }
}
