/*
 * Shows a paged list of subscription history rows that it fetches with xUtils GET requests.
 * onCreate builds the screen through ini, which binds the adapter to dataList and sets up a
 * swipe-to-refresh listener and a scroll listener, then requests the first page. Refresh and
 * scroll-to-bottom both call getHistoryData. That method sends last_id as a cursor when it is
 * non-empty, and on success it sets last_id to the id of the last row. The loading flag is set by
 * the scroll listener and cleared in onFinished, so a second scroll-triggered request cannot start
 * while one is pending.
 */
package com.example.gazrey.model;

import adapter.History_take_adapter;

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

public class View_history_take extends BaseActivity{

	private ListView listview;
	private SwipeRefreshLayout  history_take_myswipeLayout;
	/**
	 * Rows behind the list; ini passes this object to the adapter constructor, and onSuccess
	 * replaces it with whatever the Json helper returns.
	 */
	private ArrayList<HashMap<String, Object>> dataList;
	private History_take_adapter adapter;
	private SystemBarTintManager tintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		setContentView(R.layout.activity_history_take);
		// Must exist before ini runs, because ini hands it to the adapter.
		dataList = new ArrayList<HashMap<String,Object>>();
		ini();
		//activity管理
		ExitApplication.getInstance().addActivity(View_history_take.this);
		// First page: last_id is still "", so no cursor is sent.
		getHistoryData();
	}
	
	public void ini(){
		SharedPreferences sp = getSharedPreferences("index", Context.MODE_PRIVATE);  
        // Scale factor saved by View_index.ini (screen width / 750); 0 if nothing has been saved
        // yet.
        float ff = sp.getFloat("index", 0);
		View title = (View) findViewById(R.id.history_take_title);
		ImageView iv =(ImageView) title.findViewById(R.id.layout_title_image);
		TextView tv = (TextView) title.findViewById(R.id.layout_title_txt);
		tv.setText("历史订阅");
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.history_take_list);
		history_take_myswipeLayout =(SwipeRefreshLayout) findViewById(R.id.history_take_myswipeLayout);
		adapter = new History_take_adapter(View_history_take.this, dataList);
		listview.setAdapter(adapter);
		history_take_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
		//滚轮监听
		loadMore();
		// Scales the back icon from 120 by 89 using ff.
		Staticaadaptive.adaptiveView(iv, 120, 89, ff);
	}
	//滑动监听
	private void loadMore() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible and no scroll request
				// pending; e.g. with 20 rows, last visible position 19 equals getCount() - 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
					
					// Set before the request so repeated idle events at the bottom don't start
					// duplicate requests.
					loading = true;
					getHistoryData();
					Toast.makeText(View_history_take.this, "加载更多", Toast.LENGTH_SHORT).show();
					history_take_myswipeLayout.setRefreshing(false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh() {
			// Clears the rows and the cursor first, so the next request starts from the beginning
			// instead of after the old last id.
			dataList.clear();
			adapter.notifyDataSetChanged();
			last_id = "";
			getHistoryData();
			// The spinner stops right away, before the asynchronous response arrives.
			history_take_myswipeLayout.setRefreshing(false);
			Toast.makeText(View_history_take.this, "刷新完成", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Paging cursor holding the id of the last loaded row; "" means the first page.
	 */
	private String last_id = "";
	/** True while a page requested by scrolling is still in flight. */
	private boolean loading = false;
	private void getHistoryData() {
		RequestParams params = new RequestParams(UrlEntity.User_Coins);
		// The Cookie header is added only when a session cookie is stored.
		if (UrlVO.getShareData("Cookie", View_history_take.this)!= null ) {					
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", View_history_take.this));
		}
		params.addBodyParameter("type", "subscribe");

		if (!last_id.equals("")) {
			params.addBodyParameter("last_id", last_id);
		}
		x.http().get(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
					
				} else { // 其他错误
					Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage()
							+ ex.getCause());
				}
			}
			
			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so loading is cleared in every case.
				loading = false;
			}
			
			@Override
			public void onSuccess(String result) {
				Json json = new Json();
				
				// Only a response with success == 1 changes the rows or the cursor.
				if (json.getReturnInt(result, "success") == 1) {
					dataList = json.getJsonArrayCoinsData(dataList, result, "data");
					
					adapter.setMoreData(dataList);//更新adapter数据
					if (dataList.size()!=0) {
						// E.g. if the last row has id "57", the next request sends last_id=57; an
						// empty list keeps the previous cursor.
						last_id = dataList.get(dataList.size()-1).get("id").toString();
					}
				}
			}
		});
		
	}

	
}
