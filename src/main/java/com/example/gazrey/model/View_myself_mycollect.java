/*
 * Lists the user's collected items from the server, pages through them and lets the user remove a
 * chosen set. getMyCollectData requests one page after last_id, sending the stored Cookie, and the
 * Json parser's result becomes the list the adapter shows. The scroll listener and pull-to-refresh
 * both call it, and loading keeps a scroll from starting a second request while one is open. The
 * title toggle switches the adapter to "delete" mode, and the confirm popup sends one removal per
 * entry whose isSelect is true, then reloads from the first page. Tapping an entry checks its
 * detail on the server and opens the detail screen.
 */
package com.example.gazrey.model;

import adapter.MyCollect_list_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

//我的收藏界面

public class View_myself_mycollect extends BaseActivity implements View.OnClickListener {

	private ImageView myself_mycollect_title_image;
	private TextView myself_mycollect_title_txt2;

	/**
	 * True while the screen is in removal mode; the title text toggles it and confirming a removal
	 * clears it.
	 */
	private boolean isdeletecheck;

	private ListView myself_mycollect_list;
	private SwipeRefreshLayout mycollect_myswipeLayout;

	private TextView myself_mycollect_btn;

	private PopupWindow mpop;

	private SystemBarTintManager tintManager;

	/**
	 * Scale factor read from the "index" preferences in ini; it sizes the title image and the
	 * popup buttons through Staticaadaptive.
	 */
	private float index;

	private View view;

	private MyCollect_list_adapter adapter;

	private String type = "";
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	/**
	 * Paging cursor holding the id of the last loaded entry; empty means the next request asks for
	 * the first page, which is why refresh and removal reset it.
	 */
	private String last_id = "";
	// Removals not yet answered; the last answer reloads the list.
	private int remove_size;
	/**
	 * Set just before a page request and cleared in onFinished, so the scroll listener can't start
	 * a second request for the same page.
	 */
	private boolean loading;
	Json json = new Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明主题
			StaticData.setTranslucentStatus(this, true);
			// 状态栏颜色
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_myself_mycollect);
		// ini must run first, because this request's callback writes into the adapter created
		// there.
		ini();
		getMyCollectData();
		// 将Activity协默认的立即退出加入集合
		ExitApplication.getInstance().addActivity(this);
	}

	public void ini() {

		// 获取保存的缩放系数
		SharedPreferences indexsp = getSharedPreferences("index",
				Context.MODE_PRIVATE);
		// Falls back to 0 when no factor has been saved.
		index = indexsp.getFloat("index", 0);

		myself_mycollect_title_image = (ImageView) findViewById(R.id.myself_mycollect_title_image);
		myself_mycollect_title_txt2 = (TextView) findViewById(R.id.myself_mycollect_title_txt2);
		myself_mycollect_btn = (TextView) findViewById(R.id.myself_mycollect_btn);

		Staticaadaptive.adaptiveView(myself_mycollect_title_image, 120, 89,
				index);
		myself_mycollect_list = (ListView) findViewById(R.id.myself_mycollect_list);
		mycollect_myswipeLayout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.mycollect_myswipeLayout);

		// The adapter starts on the same list object that refresh clears; the third argument "" is
		// the normal, non-delete mode.
		adapter = new MyCollect_list_adapter(View_myself_mycollect.this, list,
				"");
		myself_mycollect_list.setAdapter(adapter);

		mycollect_myswipeLayout.setOnRefreshListener(new MyswipeLayout());
		loadMore();
		myself_mycollect_title_txt2.setOnClickListener(this); // 移除
		myself_mycollect_btn.setOnClickListener(this); // 删除
		myself_mycollect_title_image.setOnClickListener(this);

		myself_mycollect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,
					long id) {
				// index就是点的第几项
				getModelDetail(index);
			}
		});
	}

	// 滑动到最底端加载更多
	private void loadMore() {
		myself_mycollect_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {// 滑动停止监听
					// More is requested only when scrolling stopped with the last row visible, at
					// least 10 entries are loaded and no request is open, so a list shorter than
					// 10 never asks for another page.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && list.size()>=10 && !loading) {
						getMyCollectData();
						Toast.makeText(View_myself_mycollect.this, "加载更多",
								Toast.LENGTH_SHORT).show();
						// The toast and setRefreshing(false) run at once, before the page arrives.
						mycollect_myswipeLayout.setRefreshing(false);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int scrollState, int count,
								 int total) {

			}
		});

	}

	private void getMyCollectData() {
		RequestParams params = new RequestParams(UrlEntity.Collect_List);
		if (UrlVO.getShareData("Cookie", View_myself_mycollect.this) != null) {
			params.setHeader(
					"Cookie",
					UrlVO.getShareData("Cookie",
							View_myself_mycollect.this));
		}
		// The first page sends no last_id; later pages send the id of the last entry already
		// shown.
		if (!last_id.equals("")) {
			params.addBodyParameter("last_id", last_id);
		}
		loading = true;
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				int success = json.getReturnInt(result, "success");
				if (success == 1) {
					// The parser is handed the current list and its return value replaces the
					// field, which the adapter then receives.
					list = json.getJsonArrayCollectData(list, result, "data");
					adapter.setMoreData(list);
					// Example: with entries of ids 5, 8 and 12 loaded, last_id becomes "12" and
					// the next scroll request sends last_id=12.
					if (list.size() != 0) {
						last_id = list.get(list.size() - 1).get("id")
								.toString();
					}
					// Every entry, earlier pages included, is reset to isSelect false after each
					// page, so selections don't survive loading more; the removal loop casts this
					// value and needs it on every entry.
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = list.get(i);
						map.put("isSelect", false);
						list.set(i, map);
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
				}

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished runs after success and failure alike, so a failed page request
				// doesn't block later scroll requests.
				loading = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_mycollect_title_image:// 标题获取关闭Activity
			finish();
			break;

		case R.id.myself_mycollect_title_txt2:// 标题移除
			// Turning removal mode on sets the title to "取消" (cancel), switches the adapter to
			// "delete" and shows the delete button; the else branch undoes all three.
			if (isdeletecheck == false) {
				isdeletecheck = true;
				myself_mycollect_title_txt2.setText("取消");
				adapter.settype("delete");
				type = "delete";
				myself_mycollect_btn.setVisibility(View.VISIBLE);
			} else {
				isdeletecheck = false;
				myself_mycollect_title_txt2.setText("移除");
				adapter.settype("");
				type = "";
				myself_mycollect_btn.setVisibility(View.GONE);
			}
			break;

		case R.id.myself_mycollect_btn:// 删除选项
			// A new full-screen confirm popup with a dimmed translucent backdrop is built on each
			// press; its yes and no buttons report back to this same onClick.
			final View tag_view = LayoutInflater.from(
					View_myself_mycollect.this).inflate(
					R.layout.layout_mycollect_delete_pop_item, null);
			Button mycollect_pop_nobtn = (Button) tag_view
					.findViewById(R.id.mycollect_pop_nobtn);
			Button mycollect_pop_yesbtn = (Button) tag_view
					.findViewById(R.id.mycollect_pop_yesbtn);
			Staticaadaptive.adaptiveView(mycollect_pop_nobtn, 200, 80, index);
			Staticaadaptive.adaptiveView(mycollect_pop_yesbtn, 200, 80, index);
			mycollect_pop_nobtn.setOnClickListener(this);
			mycollect_pop_yesbtn.setOnClickListener(this);
			mpop = new PopupWindow(tag_view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mpop.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mpop.setBackgroundDrawable(dw);

			// Taps are judged only vertically against the inner panel: with panel top 400 and
			// bottom 700, a release at y 300 or 750 dismisses, one at y 500 does not. Returning
			// true consumes every touch on the backdrop.
			tag_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					int y = (int) motionEvent.getY();
					int height = tag_view
							.findViewById(R.id.mycollect_delete_pop_item_layout)
							.getTop();
					int bottom_h = tag_view
							.findViewById(R.id.mycollect_delete_pop_item_layout)
							.getBottom();
					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (y < height || y > bottom_h) {
							mpop.dismiss();
						}
					}
					return true;
				}
			});

			mpop.showAtLocation(findViewById(R.id.myself_mycollect_layout),
					Gravity.CENTER, 0, 0);
			break;

		case R.id.mycollect_pop_nobtn:
			mpop.dismiss();
			break;

		case R.id.mycollect_pop_yesbtn:
			// Leaves removal mode the same way the title toggle does, before the requests go out.
			isdeletecheck = false;
			myself_mycollect_title_txt2.setText("移除");
			adapter.settype("");
			type = "";
			myself_mycollect_btn.setVisibility(View.GONE);
			mpop.dismiss();
			// One removal request is sent per selected entry. The first page is requested once
			// every removal is answered.
			remove_size = 0;
			for(int i = 0;i < list.size();i++){
				// The cast relies on isSelect having been set on every entry when its page loaded.
				if((Boolean)list.get(i).get("isSelect")){
					remove_size++;
					removeMyCollect(list.get(i).get("id").toString());
				}
			}
			// The ids were already read by the loop, so the list can be emptied while the requests
			// are still open; the rows stay empty until the reload answers.
			list.clear();
			adapter.notifyDataSetChanged();
			// 列表已清空，从第一页重新加载
			last_id = "";
			// With nothing selected no removal will reach onFinished, so the reload has to start
			// here.
			if (remove_size == 0) {
				getMyCollectData();
			}
			break;

		default:
			break;
		}
	}

	// 进入模块详情界面（前提是：自己已订阅该模块）
	private void getModelDetail(final int index) {
		final HashMap<String, Object> item = list.get(index);
		// The detail address is the base URL followed by the entry's tips_id; only the success
		// flag of the answer is used.
		RequestParams params = new RequestParams(UrlEntity.GetModelState_Detail+list.get(index).get("tips_id").toString());
		if (UrlVO.getShareData("Cookie", View_myself_mycollect.this) != null) {
			params.setHeader(
					"Cookie",
					UrlVO.getShareData("Cookie",
							View_myself_mycollect.this));
		}
		// The callback reads the entry taken when the request was sent. It opens the detail screen
		// only when success is 1.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Json json = new Json();
				int success = json.getReturnInt(result, "success");
				if (success == 1) {
					Intent intent = new Intent(View_myself_mycollect.this,View_modelstate_state.class);
					intent.putExtra("id",item.get("tips_id").toString());
					intent.putExtra("sex",item.get("user_sex").toString());
					intent.putExtra("filefk",item.get("user_filefk").toString());
					startActivity(intent);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Every request error is shown to the user as an expired subscription, whatever
				// its cause.
				Toast.makeText(View_myself_mycollect.this, "您的订阅已过期，请重新订阅",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}
		});
	}
	
	/**
	 * Sends a removal request for one collected item id. Errors are only logged; when the last
	 * removal is answered, the first page is loaded.
	 */
	private void removeMyCollect(String id){
		RequestParams params = new RequestParams(UrlEntity.Remove_Collect);
		if (UrlVO.getShareData("Cookie", View_myself_mycollect.this) != null) {
			params.setHeader(
					"Cookie",
					UrlVO.getShareData("Cookie",
							View_myself_mycollect.this));
		}
		params.addBodyParameter("id", id);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Json json = new Json();
				int success = json.getReturnInt(result, "success");
				// The success flag is read but changes nothing; the list is rebuilt from the
				// server afterwards in every case.
				if (success == 1) {
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "--model动态--" + responseCode + responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Counting down here rather than in onSuccess lets a failed removal still count.
				// Example: two selected gives remove_size 2; the first answer leaves 1, the second
				// leaves 0 and starts the reload.
				remove_size--;
				if (remove_size == 0) {
					getMyCollectData();
				}
			}
		});
	}

	/**
	 * Pull-to-refresh: drops every loaded entry and starts again from the first page.
	 */
	private class MyswipeLayout implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			list.clear();
			adapter.notifyDataSetChanged();
			last_id = "";
			getMyCollectData();

			// The spinner stops and "刷新完成" (refresh done) shows at once, before the page request
			// has answered.
			mycollect_myswipeLayout.setRefreshing(false);
			Toast.makeText(View_myself_mycollect.this, "刷新完成",
					Toast.LENGTH_SHORT).show();
		}
	}

}
