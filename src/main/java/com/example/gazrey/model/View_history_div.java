/*
 * Shows a paged list of records fetched from the User_Coins endpoint with type "mission", in a
 * screen titled 历史任务. onCreate sets up the status bar and layout. ini then connects the list,
 * adapter, pull-to-refresh listener and scroll listener before the first getDivData call. Paging
 * follows the last_id cursor: each successful response sets it to the id of the last list entry,
 * and the next request sends it back. The loading flag is raised before each request and cleared
 * in onFinished, so scroll-triggered loads are skipped while one is in flight.
 */
package com.example.gazrey.model;

import adapter.History_div_adapter1;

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
 * 历史任务
 */

public class View_history_div extends BaseActivity {
    private ListView history_div_list;
    private History_div_adapter1 adapter;
    private SystemBarTintManager tintManager;
    private ArrayList<HashMap<String, Object>> dataList;
    private SwipeRefreshLayout history_div_myswipeLayout;
    /**
     * Paging cursor. While it is empty, no last_id is sent and the server is asked for the first
     * page.
     */
    private String last_id = "";
    /**
     * True from the moment a request is dispatched until xUtils calls onFinished. It keeps scroll
     * events from stacking duplicate page requests.
     */
    private boolean loading = false;
    /**
     * One parser shared by every response of this screen.
     */
    Json json = new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is applied only on API 19 and above. Below that, tintManager stays
        // null.
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_history_div);
        ExitApplication.getInstance().addActivity(this);
        // The list must exist before ini hands it to the adapter.
        dataList = new ArrayList<>();
        ini();
        // First page load. last_id is still empty at this point.
        getDivData();
    }

    public void ini() {
        SharedPreferences pref = getSharedPreferences("index", MODE_PRIVATE);
        // Scale factor saved under "index", or 0 if it was never saved. It is used only to size
        // the back icon through Staticaadaptive.
        float index = pref.getFloat("index", 0);
        View view = findViewById(R.id.history_div_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
        TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
        tv_title.setText("历史任务");
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        history_div_list = (ListView) findViewById(R.id.history_div_list);
        history_div_myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.history_div_myswipeLayout);

        adapter = new History_div_adapter1(this, dataList);
        history_div_list.setAdapter(adapter);
        history_div_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
        // Installs the scroll listener that fetches further pages.
        loadMore();
        Staticaadaptive.adaptiveView(iv, 120, 89, index);
    }

    private void loadMore() {
        history_div_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped, the final row is on screen and no
                // request is pending. With 20 rows, getLastVisiblePosition must return 19.
                if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getDivData();
                    Toast.makeText(View_history_div.this, "加载更多", Toast.LENGTH_SHORT).show();
                    // This returns before the page arrives, because getDivData only dispatches an
                    // asynchronous request.
                    history_div_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getDivData() {
        RequestParams params = new RequestParams(UrlEntity.User_Coins);
        if (UrlVO.getShareData("Cookie", this) != null)
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
        params.addBodyParameter("type", "mission");
        // The cursor is added as a query parameter only after at least one page has set it.
        if (!last_id.equals("")) {
            params.addQueryStringParameter("last_id", last_id);
        }
        // Set before dispatch, so a scroll that ends while the request runs is ignored.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (json.getReturnInt(result, "success") == 1) {
                    // The helper gets the current list and the response, and its return value
                    // replaces dataList. If the last entry's id is 57, the next request sends
                    // last_id=57.
                    dataList = json.getJsonArrayCoinsData(dataList, result, "data");
                    // An empty result leaves last_id unchanged, so the next load repeats the same
                    // cursor.
                    if (dataList.size() != 0) {
                        last_id = dataList.get(dataList.size() - 1).get("id").toString();
                    }
                    adapter.setMoreData(dataList);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
                } else {
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());
                }
                // Every failure gets the same toast, whether it came from HTTP or from anything
                // else.
                Toast.makeText(View_history_div.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the guard is
                // released in each case.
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
            // Empties the shown rows and resets the cursor, so the following request asks for the
            // first page again.
            dataList.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getDivData();
            // The spinner is stopped and the toast shown before the request returns. The new rows
            // appear later, in onSuccess.
            history_div_myswipeLayout.setRefreshing(false);
            Toast.makeText(View_history_div.this, "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }
}
