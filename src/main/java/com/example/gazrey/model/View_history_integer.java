/*
 * Shows a paged history list titled 历史积分, fetched from the User_Coins endpoint with type
 * "present". ini builds the list, adapter and listeners, and onCreate then requests the first
 * page. Paging uses the last_id cursor, taken from the id of the last entry after each successful
 * response. The loading flag is set around every request and blocks scroll loads while one is
 * running. Refresh differs from a normal page load: it only resets the cursor and raises
 * clearOnSuccess. The old rows stay visible until the new first page succeeds, and are cleared
 * only then.
 */
package com.example.gazrey.model;

import adapter.History_integer_adapter;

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
 * 积分历史
 */

public class View_history_integer extends BaseActivity {
    private ListView history_integer_list;
    private History_integer_adapter adapter;
    private SystemBarTintManager tintManager;
    private ArrayList<HashMap<String, Object>> dataList;
    private SwipeRefreshLayout myswipeLayout;
    /**
     * Paging cursor. While it is empty, no last_id is sent.
     */
    private String last_id = "";
    /**
     * True while a request is outstanding. The scroll trigger checks it, and onFinished resets it.
     */
    private boolean loading = false;
    /**
     * Set by a refresh and consumed by the next successful response, which empties the list before
     * adding the new page.
     */
    private boolean clearOnSuccess = false;
    Json json = new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tinting applies only from API 19. On older devices tintManager remains null.
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_history_integer);
        ExitApplication.getInstance().addActivity(this);
        ini();
        getHistoryData();
    }

    public void ini() {
        SharedPreferences pref = getSharedPreferences("index", MODE_PRIVATE);
        // Scale factor stored under "index", 0 by default. It is used only to size the back icon.
        float index = pref.getFloat("index", 0);
        View view = findViewById(R.id.history_integer_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
        TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
        tv_title.setText("历史积分");

        // Unlike the sibling screens, the list is created here, so ini must run before
        // getHistoryData.
        dataList = new ArrayList<>();
        adapter = new History_integer_adapter(this, dataList);
        myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.history_integer_myswipeLayout);
        history_integer_list = (ListView) findViewById(R.id.history_integer_list);
        history_integer_list.setAdapter(adapter);
        myswipeLayout.setOnRefreshListener(new MyswipeLayout());


        // Attaches the scroll listener that fetches the next page.
        loadMore();
        Staticaadaptive.adaptiveView(iv, 120, 89, index);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadMore() {
        history_integer_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only once scrolling is idle, the last row is in view and nothing is
                // loading. For 10 rows, getLastVisiblePosition must equal 9.
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getHistoryData();
                    Toast.makeText(View_history_integer.this, "加载更多", Toast.LENGTH_SHORT).show();
                    myswipeLayout.setRefreshing(false);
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
        // The cursor is sent as a query parameter once a page has set it.
        if (!last_id.equals("")) {
            params.addQueryStringParameter("last_id", last_id);
        }
        // Raised before dispatch to block overlapping scroll loads.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (json.getReturnInt(result, "success") == 1) {
                    // The clear happens only after a refresh succeeds. If the refresh fails, the
                    // flag stays true. The next successful load, which still starts at the first
                    // page because last_id is empty, then does the clearing.
                    if (clearOnSuccess) {
                        dataList.clear();
                        clearOnSuccess = false;
                        // The refresh toast therefore appears only when fresh data has actually
                        // arrived.
                        Toast.makeText(View_history_integer.this, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                    // The parser's returned list replaces dataList. If the last entry has id 88,
                    // the next request sends last_id=88.
                    dataList = json.getJsonArrayCoinsData(dataList, result, "data");
                    // An empty result keeps the previous cursor.
                    if (dataList.size() != 0) {
                        last_id = dataList.get(dataList.size() - 1).get("id").toString();
                    }
                    adapter.setMoreData(dataList);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged here. No toast is shown on this screen.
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
                // Called after success, error or cancellation, so the guard is always released.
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
            // Resetting the cursor restarts paging from the first page; the list is cleared when that page arrives.
            clearOnSuccess = true;
            last_id = "";
            getHistoryData();
            // The spinner stops immediately. The list changes later, in onSuccess.
            myswipeLayout.setRefreshing(false);
        }
    }
}
