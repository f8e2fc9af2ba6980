/*
 * Shows a list fetched page by page from UrlEntity.Users_Own, backed by
 * Account_myself_gift_list_adapter. onCreate builds the views in ini and then calls getData for
 * the first page. Stopping a scroll on the last row, or pulling to refresh, calls getData again.
 * getData and the listeners share listData, last_id as the paging cursor, and the loading flag
 * that blocks a second request while one is pending. The "door" value in the "shop" preferences
 * decides whether the bottom title bar shows and whether the right-hand image opens View_shop.
 */
package com.example.gazrey.model;

import adapter.Account_myself_gift_list_adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class View_myself_giftpack extends BaseActivity {
    private ImageView sale;
    private ImageView image_right;
    private SwipeRefreshLayout  myselfgift_swiperefresh;
    private ListView myselfgift_list;
    private ArrayList<HashMap<String, Object>> listData;
    private Account_myself_gift_list_adapter adapter;
    private ImageView  myselfgift_empty_img;
    private  SystemBarTintManager tintManager;
    /**
     * Entry marker read from the "shop" preferences. It is forced to "" when absent, so the equals
     * calls in ini and in the click listener always have a non-null receiver.
     */
    private  String door="";
    /**
     * Paging cursor: the "id" of the last row received. Empty means the next request asks for the
     * first page and sends no last_id field.
     */
    private   String last_id="";
    /**
     * True from the moment getData sends a request until xUtils reports it finished, whether it
     * succeeded, failed or was cancelled.
     */
    private boolean loading = false;
    private  RelativeLayout giftpack_title_bottom_layout;
    /**
     * Keys handed to Json.getJSONArraytitle to pick each row's fields out of the "data" array.
     * "id" has to stay in this list because last_id is read from it.
     */
    String [] data={ "id","name","value","photofk","num","goods_id","coin"};
    Json json=new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            StaticData.setTranslucentStatus(this, true);
            tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.touming);
        }
        // The layout must be set before ini, which looks up every view. ini must run before
        // getData, because the response handler writes into the adapter and list that ini creates.
        setContentView(R.layout.activity_view_myself_giftpack);

        ExitApplication.getInstance().addActivity(this);
        ini();
        getData();
    }
    public void ini(){
        // Scale factor passed to Staticaadaptive.adaptiveView below; it is 0 when nothing was
        // stored.
        SharedPreferences sharedpre = getSharedPreferences("index", 0);
        float index=sharedpre.getFloat("index", 0);

        SharedPreferences sh = getSharedPreferences("shop", 0);
        door = sh.getString("door", null);
        if(door==null){
            door="";
        }

        giftpack_title_bottom_layout= (RelativeLayout) findViewById(R.id.giftpack_title_bottom_layout);
        // Only "个人中心" shows the bottom title bar; "商城", the empty default and any other value hide
        // it.
        if(door.equals("商城")){
        giftpack_title_bottom_layout.setVisibility(View.GONE);
        }else if(door.equals("个人中心")){
            giftpack_title_bottom_layout.setVisibility(View.VISIBLE);
        }else {
            giftpack_title_bottom_layout.setVisibility(View.GONE);
        }

        View view = (View) findViewById(R.id.myselfgift_title);
        ImageView iv = (ImageView) view.findViewById(R.id.layout_title_image);

        TextView txt = (TextView) view.findViewById(R.id.layout_title_txt);
        txt.setText("我的背包");

        sale = (ImageView) findViewById(R.id.sale);
        image_right = (ImageView) findViewById(R.id.image_right);

        myselfgift_empty_img= (ImageView) findViewById(R.id.myselfgift_empty_img);
        myselfgift_list= (ListView) findViewById(R.id.myselfgift_list);

        myselfgift_swiperefresh = (SwipeRefreshLayout) findViewById(R.id.myselfgift_swiperefresh);

        listData=new ArrayList<HashMap<String, Object>>();
        adapter=new Account_myself_gift_list_adapter(getApplication(),listData);
        myselfgift_list.setAdapter(adapter);
        myselfgift_swiperefresh.setOnRefreshListener(new MyswipeLayout());
        // Only installs the scroll listener; no data is requested here.
        loadMore();
        Staticaadaptive.adaptiveView(iv, 120, 89, index);
        Staticaadaptive.adaptiveView(sale, 62, 58, index);
        Staticaadaptive.adaptiveView(image_right, 33, 37, index);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right image opens View_shop only for the "个人中心" entry; for every other door
                // value the click does nothing.
                if(door.equals("个人中心")){
                    Intent intent = new Intent(View_myself_giftpack.this, View_shop.class);
                    startActivity(intent);
                }

            }
        });
    }
    private void loadMore() {
        myselfgift_list.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Fires when scrolling comes to rest with the last row on screen. Each such stop
                // sends another request unless one is still pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount()-1 && !loading) {
                    getData();
                    Toast.makeText(View_myself_giftpack.this, "加载更多", Toast.LENGTH_SHORT).show();
                    // Stops any refresh spinner right away, while the new page is still in flight.
                    myselfgift_swiperefresh.setRefreshing(false);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

    }

    private void getData() {
        RequestParams params = new RequestParams(UrlEntity.Users_Own);    //请求路径
        if (UrlVO.getShareData("Cookie", View_myself_giftpack.this) != null) {
            params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_myself_giftpack.this));
        }
        // The first page is requested without last_id; later pages send the id of the last row
        // already received.
        if(!last_id.equals("")){
            params.addBodyParameter("last_id",last_id);
        }
        // Set before the request goes out, so a scroll stop that arrives meanwhile is ignored by
        // the listener.
        loading = true;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any reply whose success is not 1 is ignored. Errors show a short message and
                // cancellation is ignored, so the screen keeps its current rows.
                if (json.getReturnInt(result, "success") == 1) {
                    // The returned list replaces listData and is handed to the adapter. The last
                    // row's id then becomes the cursor for the next getData.
                    listData = json.getJSONArraytitle(listData, result,  data, "data");
                    if(listData.size()!=0){
                        adapter.setMoreData(listData);
                        last_id= listData.get(listData.size()-1).get("id").toString();

                    }else {
                        // An empty list after a successful reply swaps the list and the refresh
                        // layout for the no_goods image.
                        myselfgift_list.setVisibility(View.GONE);
                        myselfgift_swiperefresh.setVisibility(View.GONE);
                        myselfgift_empty_img.setVisibility(View.VISIBLE);
                        myselfgift_empty_img.setImageResource(R.drawable.no_goods);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(View_myself_giftpack.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Cleared here rather than in onSuccess, so an error or a cancellation also lets
                // the next scroll stop load again.
                loading = false;
            }
        });

    }
    private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Clears the rows, resets the cursor and refetches from the first page. The spinner
            // stops and the "刷新完成" toast shows at once, before the response arrives.
            listData.clear();
            adapter.notifyDataSetChanged();
            last_id="";
            getData();
            myselfgift_swiperefresh.setRefreshing(false);
            Toast.makeText(View_myself_giftpack.this, "刷新完成", Toast.LENGTH_SHORT).show();
        }
    }
}
