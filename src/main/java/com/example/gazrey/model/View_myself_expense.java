/*
 * Shows the user's purchase records from the Buy_Record endpoint in a paged ListView with
 * pull-to-refresh, together with the user's coin balance from GetUser_Info. ini finds the views,
 * installs the refresh and scroll listeners, starts both requests and then attaches the adapter.
 * Paging runs on last_id: each successful record reply sets it to the id of the last row held, the
 * next getExpenseData sends it, and a refresh clears the rows and last_id to start from the first
 * page again. The loading flag, raised before a record request and lowered in onFinished, stops
 * the scroll listener from starting overlapping fetches. The add-money button opens View_addmoney
 * and closes this screen.
 */
package com.example.gazrey.model;

import adapter.Account_myself_expense_list_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import indexable.UserInfor;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_myself_expense extends BaseActivity {
    private Button myself_expense_addmoney_btn;
    private RelativeLayout myself_expense_title_bootom_layout;
    private SwipeRefreshLayout myself_expense_myswipeLayout;
    private ListView myself_expense_listview;
    private ArrayList<HashMap<String,Object>> listData;
    private Account_myself_expense_list_adapter adapter;
    private SystemBarTintManager tintManager;
    private TextView myself_expense_addmoney_coins;//我的福币
    /**
     * A single helper shared by getExpenseData's callbacks; getMyCoins builds its own.
     */
    Json json = new Json();
    /**
     * Key names passed to Json.getJSONArraytitle for each record; the local String data in
     * getMyCoins' onSuccess shadows this field.
     */
    String[] data={"userfk","list","total","id","createdAt","updatedAt"};
    /**
     * Empty means the first page, so no last_id parameter is sent.
     */
    String last_id = "";
    /**
     * Guards only scroll-triggered loading; the refresh listener does not check it.
     */
    private boolean loading = false;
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
        setContentView(R.layout. activity_view_myself_expense);
        // ini runs after setContentView because it looks up views from that layout.
        ini();//初始化
        ExitApplication.getInstance().addActivity(this);
    }
    public void ini(){
        //获取保存的屏幕适配系数
        SharedPreferences sharedPreferences = getSharedPreferences("index",Context.MODE_PRIVATE);
        // Falls back to 0 when no adaptation factor has been stored.
        final float index = sharedPreferences.getFloat("index",0);
        //获取title控件
        View view = findViewById(R.id.myself_expense_title);
        ImageView back = (ImageView) view.findViewById(R.id.layout_title_image);
        TextView title_name = (TextView) view.findViewById(R.id.layout_title_txt);
        title_name.setText("消费记录");
        myself_expense_addmoney_btn = (Button) findViewById(R.id.myself_expense_addmoney_btn);
        myself_expense_title_bootom_layout = (RelativeLayout) findViewById(R.id.
                myself_expense_title_bootom_layout);
        myself_expense_listview = (ListView) findViewById(R.id.myself_expense_listview);
        myself_expense_myswipeLayout = (SwipeRefreshLayout) findViewById(R.id.
                myself_expense_myswipeLayout);
        myself_expense_addmoney_coins = (TextView) findViewById(R.id.myself_expense_addmoney_coins);
        //下拉刷新
        myself_expense_myswipeLayout.setOnRefreshListener(new myswipeLayout());
        //滑动到底部加载更多
        onLoadMore();
        Staticaadaptive.adaptiveView(back,120,89,index);
        Staticaadaptive.adaptiveView(myself_expense_addmoney_btn,104,60,index);
        Staticaadaptive.adaptiveView(myself_expense_title_bootom_layout,750,100,index);
        // listData is created before the adapter is built over it and before the record callback
        // can merge rows into it.
        listData = new ArrayList<HashMap<String, Object>>();
        //获取消费记录数据
        getExpenseData();
        getMyCoins();
        //消费记录的适配
        adapter = new Account_myself_expense_list_adapter(View_myself_expense.this,listData);
        myself_expense_listview.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击事件
        myself_expense_addmoney_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after startActivity takes this screen off the back stack, so leaving
                // View_addmoney does not return here.
                Intent intent = new Intent(View_myself_expense.this,View_addmoney.class);
                startActivity(intent);
                finish();
            }
        });
    }
    public void onLoadMore(){
        myself_expense_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last row showing, e.g. 15 rows
                // with last visible position 14; skipped while a request is running.
                if (!loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    getExpenseData();
                    Toast.makeText(View_myself_expense.this,"加载更多",Toast.LENGTH_SHORT).show();
                    myself_expense_myswipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
    }
    private void getExpenseData(){
        //获取listData数据
        RequestParams params = new RequestParams(UrlEntity.Buy_Record);
        // The Cookie header is set only when a cookie value is stored.
        if (UrlVO.getShareData("Cookie",this) != null){
            params.setHeader("Cookie", UrlVO.getShareData("Cookie",
                    View_myself_expense.this));
        }
        // After the first page, last_id is sent along with the request.
        if (!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        // Raised before the asynchronous call so scroll loads are ignored until onFinished runs.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                int value = json.getReturnInt(s,"success");
                if (value == 1){
                    // The helper's returned list replaces listData and is pushed to the adapter;
                    // last_id then becomes the final row's id, e.g. a last row with id 57 makes
                    // the next request send last_id=57. With no rows, last_id keeps its value.
                    listData = json.getJSONArraytitle(listData,s,data,"data");
                    adapter.setMoreData(listData);
                    if (listData.size() != 0){
                        last_id = listData.get(listData.size() -
                                1).get("id").toString();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the rows and last_id stay as they were, so the next trigger retries
                // the same page; the toast tells the user loading failed.
                Log.i("----TAG错误获取消费记录", "---ex----获取消费记录" + throwable.getMessage());
                Toast.makeText(View_myself_expense.this,"加载失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Called after success, error or cancellation, re-enabling scroll loading.
                loading = false;
            }
        });

    }
    //获取我的福币数量
    private void getMyCoins(){
        RequestParams params = new RequestParams(UrlEntity.GetUser_Info);
        if (UrlVO.getShareData("Cookie",
                this) != null){
            // 获取存储在sharedPreferences的Cookie：
            params.setHeader("Cookie", UrlVO.getShareData("Cookie",
                    this));
        }
        // The body is the JSON array ["coin"], sent as JSON content rather than as form
        // parameters.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("coin");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonArray.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the balance text keeps whatever it showed before.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);

                }else{
                    Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料"+ex.getMessage()+ex.getCause());
                }

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                Json json = new Json();
                // The reply's "data" value is parsed into a UserInfor, and its coin value is shown
                // as text.
                String data = json.getReturnValue(result,"data");
                UserInfor userInfor = json.getUserInfor(data);
                myself_expense_addmoney_coins.setText(userInfor.getCoin().toString());

            }
        });

    }
    public class myswipeLayout implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            // The spinner is stopped and the toast shown at once, before the reply arrives;
            // clearing and notifying empties the visible list, and resetting last_id makes
            // getExpenseData fetch the first page.
            myself_expense_myswipeLayout.setRefreshing(false);
            listData.clear();
            adapter.notifyDataSetChanged();
            last_id = "";
            getExpenseData();
            Toast.makeText(View_myself_expense.this,"刷新完成",Toast.LENGTH_SHORT).show();
        }
    }
}
