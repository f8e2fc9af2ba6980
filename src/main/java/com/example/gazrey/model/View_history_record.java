/*
 * Shows income history from the My_Income_History endpoint in one request, with no paging, cursor
 * or loading guard. onCreate sets up the status bar and layout, runs ini to wire the list, adapter
 * and refresh listener, and then calls getIncome. A successful response is parsed with the data
 * key list into a list of maps, which replaces listData and is passed to the adapter.
 * Pull-to-refresh stops the spinner, empties the list and calls getIncome again.
 */
package com.example.gazrey.model;

import adapter.History_record_adapter;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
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
 * 历史记录
 */
public class View_history_record extends BaseActivity {
    private ListView history_record_list;
    private ArrayList<HashMap<String, Object>> listData;
    private History_record_adapter adapter;
    private SystemBarTintManager tintManager;
    private SwipeRefreshLayout myswipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and tint are set only from API 19. Otherwise tintManager
        // stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        setContentView(R.layout.activity_history_record);
        ini();
        ExitApplication.getInstance().addActivity(this);
        // Issues the only kind of request this screen makes. Every call fetches the whole history.
        getIncome();
    }

    /**
     * Keys given to getJSONArraytitle for each entry of the response's "data" array. Changing them
     * changes which fields each row map receives.
     */
    String[] data = new String[]{"userfk", "year", "month", "id", "income", "createdAt", "updatedAt"};

    public void ini() {
        SharedPreferences pref = getSharedPreferences("index", MODE_PRIVATE);
        // Stored scale factor, 0 if absent. It is used only to size the back icon.
        float index = pref.getFloat("index", 0);
        View view = findViewById(R.id.history_record_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);
        TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
        tv_title.setText("历史记录");
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.myswipeLayout);
        // The listener class shares the field's name but is a separate inner class.
        myswipeLayout.setOnRefreshListener(new myswipeLayout());
        // Created before the adapter so the adapter starts with this list.
        listData = new ArrayList<>();
        history_record_list = (ListView) findViewById(R.id.history_record_list);
        adapter = new History_record_adapter(this, listData);
        history_record_list.setAdapter(adapter);
        Staticaadaptive.adaptiveView(iv, 120, 89, index);

    }

    private void getIncome() {
        RequestParams params = new RequestParams(UrlEntity.My_Income_History);
        // The stored cookie is read through the application context and attached only when
        // present.
        if (UrlVO.getShareData("Cookie", getApplication()) != null)
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", getApplication()));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                if (json.getReturnInt(result, "success") == 1) {
                    // The parsed result replaces listData and is passed straight to the adapter.
                    listData = json.getJSONArraytitle(listData, result, data, "data");
                    adapter.setMoreData(listData);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP failures log the code, message and body. Other failures log the message and
                // cause. No toast is shown.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-发表动态" + responseCode + responseMsg + errorResult);
                } else {
                    Log.i("----TAG其他错误", "---ex-发表动态" + ex.getMessage() + ex.getCause());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Left empty because this screen has no loading state to reset.
            @Override
            public void onFinished() {

            }
        });
    }

    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // The spinner is cleared before the request starts, so it does not wait for the
            // reload.
            myswipeLayout.setRefreshing(false);
            // Empties the rows so the next getIncome response rebuilds the list from scratch.
            listData.clear();
            adapter.notifyDataSetChanged();
            getIncome();
            // The toast appears at once, before the reload returns.
            Toast.makeText(View_history_record.this, "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }
}
