/*
 * Lists the user's fans in a paged list with pull-to-refresh, and opens a profile when an avatar
 * is tapped. onCreate binds views through ini, which also installs the bottom-of-list scroll
 * listener, then asks for page "0". Scrolling to the end asks for the page held in the page
 * counter, while a refresh empties the list, resets the counter to 1, bumps generation and asks
 * for "0" again. Each request records the generation it started under, so answers that arrive
 * after a refresh are dropped. An avatar tap fetches that user's data and opens one of two screens
 * depending on the returned identity.
 */
package com.example.gazrey.model;

import adapter.Myfans_adapter;

import android.content.Intent;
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

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receives item clicks from Myfans_adapter through the Backlistener callback.
 */
public class View_model_myself_myfans extends BaseActivity implements Myfans_adapter.Backlistener{
	/**
	 * Row maps shared with the adapter; the click handler reads "user_id" from them by position.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	private ListView myfans_list;
	private Myfans_adapter myfans_adapter;
	private SwipeRefreshLayout myfans_myswipeLayout;
	//用户信息
	private UserInfor userInfor=new UserInfor();
	
	/**
	 * Next page number for load-more; it starts at 1 because the first request already asked for
	 * "0".
	 */
	private int page=1;
	//列表刷新次数，用于丢弃刷新前发出的请求结果
	private int generation=0;
	Json json=new Json();
	/**
	 * Keys read from each entry of the response's "data" array into one row map.
	 */
	String[] data={"user_id","nickname","filefk","identity","total","subscribe","present","mission","luck"};
	
	//导入状态栏颜色透明的系统类
	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT>=19) {
			//透明状态栏
			StaticData.setTranslucentStatus(this,true);
			tintManager = new SystemBarTintManager(this);
			//透明了给它一个颜色 
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);
		}
		
		setContentView(R.layout.activity_model_myself_myfans);
		
		ini();
		
		ExitApplication.getInstance().addActivity(this);
		// The first load asks for page "0"; later pages come from the page counter.
		myFansData("0");
		
	}
	
	public void ini(){
		SharedPreferences index=getSharedPreferences("index", 0);
		float index_f=index.getFloat("index", 0);
		
		View layout=findViewById(R.id.model_myself_myfans);
		ImageView iv=(ImageView) layout.findViewById(R.id.layout_title_image);
		TextView tv=(TextView) layout.findViewById(R.id.layout_title_txt);
		tv.setText("我的粉丝");
		
		listData=new ArrayList<HashMap<String,Object>>();
		myfans_list=(ListView) findViewById(R.id.myfans_list);
		myfans_myswipeLayout=(SwipeRefreshLayout) findViewById(R.id.myfans_myswipeLayout);
		
		myfans_adapter=new Myfans_adapter(this, listData,this);
		myfans_list.setAdapter(myfans_adapter);
		
		//刷新
		myfans_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
		// Installs the scroll listener that drives paging.
		loadMore();
		Staticaadaptive.adaptiveView(iv, 120, 89, index_f);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh() {
			// Clears the rows and notifies the adapter so old entries vanish before the new
			// request is sent.
			listData.clear();
			myfans_adapter.notifyDataSetChanged();
			// Bumping generation makes any reply still in flight fail the gen check in onSuccess
			// and be dropped.
			generation++;
			// Resets paging so the next scroll to the bottom asks for page 1 again.
			page=1;
			myFansData("0");
			// The spinner is stopped right away, before the reply arrives, so the toast shows
			// before the list refills.
			myfans_myswipeLayout.setRefreshing(false);
			
			Toast.makeText(View_model_myself_myfans.this, "刷新完成", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 滚动到底部加载更多
	 */
	private void loadMore() {
		myfans_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked only when scrolling stops, not on each scroll event.
				if (scrollState==SCROLL_STATE_IDLE) {
					//停止滚动
					if (view.getLastVisiblePosition()==view.getCount()-1) {
						// Post-increment sends the current value then advances: the first bottom
						// hit sends "1" and leaves page at 2, the next sends "2".
						myFansData(String.valueOf(page++));
						Toast.makeText(View_model_myself_myfans.this, "加载更多", Toast.LENGTH_SHORT).show();
						myfans_myswipeLayout.setRefreshing(false);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * 请求粉丝
	 * @param page
	 */
	private void myFansData(String page) {
		RequestParams entity=new RequestParams(UrlEntity.My_Fans);
		
		if(UrlVO.getShareData("Cookie", this)!=null){
			//客户端带Cookie
			entity.setHeader("Cookie",UrlVO.getShareData("Cookie", this));
		}
		// Sends the page number as a string parameter named "page".
		entity.addBodyParameter("page", page);
		// Captures the generation at send time for comparison when the reply arrives.
		final int gen=generation;
		
		x.http().get(entity, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();

					Log.i("----TAG网络错误", "----ex-个人资料保存" + responseCode
							+ responseMsg);
				}else {
					Log.i("----TAG其他错误", "---ex----请求粉丝"+ex.getMessage()+ex.getCause());
				}
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				Json json=new Json();
				int success=json.getReturnInt(result, "success");
				
				// Requires both a success flag of 1 and an unchanged generation; a reply from
				// before a refresh is discarded.
				if (success==1 && gen==generation) {
					//请求成功
					listData=json.getJSONArraytitle(listData, result, data, "data");
					
					myfans_adapter.setMoreData(listData);
				}
			}
		});
	}

	@Override
	public void click(View v, int position) {
		switch (v.getId()) {
		case R.id.myfans_list_item_image:
			// Uses the row at the clicked position to find the user id to look up.
			getUserInfor(listData.get(position).get("user_id").toString());
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfor(final String id) {
		// This lookup sends only the id, without the Cookie header the other requests attach.
		RequestParams entity=new RequestParams(UrlEntity.GetUser_Info);
		entity.addBodyParameter("id", id);
		
		x.http().get(entity, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) {
					HttpException httpEx=(HttpException)ex;
					int responseCode=httpEx.getCode();
					String responseMsg=httpEx.getMessage();
					String errorResult=httpEx.getResult();
					
					Log.i("----TAG网络错误", "----ex-获取个人资料"+responseCode+responseMsg);
				}else {
					Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料"+ex.getMessage()+ex.getCause());
				}
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				Json json=new Json();
				// Parses the "data" object into a UserInfor and stores it in the field.
				userInfor=json.getUserInfor(json.getReturnValue(result, "data"));
				
				// Users whose identity equals "model" open View_modelstate with just the id;
				// everyone else opens View_myself_index with the whole parsed object.
				if(userInfor.getIdentity().toString().equals("model")){
					Intent intent=new Intent(View_model_myself_myfans.this, View_modelstate.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}else {
					Intent intent=new Intent(View_model_myself_myfans.this, View_myself_index.class);
					// Putting the object in the Intent requires UserInfor to be Serializable or
					// Parcelable.
					intent.putExtra("userInfor", userInfor);
					startActivity(intent);
				}
			}
		});
	}
}
