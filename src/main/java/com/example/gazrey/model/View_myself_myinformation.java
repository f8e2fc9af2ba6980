/*
 * Shows messages kept in local storage through CaseManager and lets the user open or delete them.
 * onCreate loads the stored list, ini hands it to the adapter, and the adapter reports row taps
 * back through click. Opening a message deletes it from storage and starts a screen chosen by its
 * type with request code 1; onActivityResult then reloads the list so the opened message is gone.
 * In delete mode select_flag blocks opening, and confirming the popup deletes each selected
 * message and reloads from storage, which onDestroy closes.
 */
package com.example.gazrey.model;

import adapter.Account_myself_information_list_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import indexable.CaseManager;
import indexable.CaseVO;

import java.util.ArrayList;

import brinotia.ExitApplication;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;

public class View_myself_myinformation extends BaseActivity implements
		View.OnClickListener, Account_myself_information_list_adapter.Backlistener {

	private ImageView myinformation_title_image;
	private TextView myinformation_title_txt;
	private TextView myinformation_deletebtn;
	private ListView myinformation_list;

	/**
	 * True in delete mode; it, select_type, select_flag and the delete button's visibility are
	 * switched together by the title toggle and reset on confirm.
	 */
	private boolean isdelete;

	private PopupWindow mpop;

	private float index;
	private String select_type = "";// 标签，选择删除消息还是点击消息

	private SystemBarTintManager tintManager;

	private CaseManager caseManager;
	private ArrayList<CaseVO> datalist = new ArrayList<CaseVO>();
	private Account_myself_information_list_adapter adapter;
	/**
	 * Checked first in click; while false, tapping a row opens nothing.
	 */
	private boolean select_flag = true;// true：可以点击消息，false：不允许点击消息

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
		setContentView(R.layout.activity_myself_myinformation);

		caseManager = new CaseManager(this);
		// Queried before ini so the adapter built there starts on the stored messages rather than
		// the empty initial list.
		datalist = caseManager.query();

		ini();

		// 将Activity协默认的立即退出加入集合
		ExitApplication.getInstance().addActivity(this);
	}

	public void ini() {
		// 获取保存的缩放系数
		SharedPreferences indexsp = getSharedPreferences("index",
				Context.MODE_PRIVATE);
		index = indexsp.getFloat("index", 0);

		myinformation_title_image = (ImageView) findViewById(R.id.myinformation_title_image);
		myinformation_title_txt = (TextView) findViewById(R.id.myinformation_title_txt);
		myinformation_list = (ListView) findViewById(R.id.myinformation_list);
		myinformation_deletebtn = (TextView) findViewById(R.id.myinformation_deletebtn);

		// index is 0 when no scale factor has been saved.
		Staticaadaptive.adaptiveView(myinformation_title_image, 120, 89, index);
		myinformation_title_image.setOnClickListener(this);

		// Passing this as the Backlistener routes row taps to click below.
		adapter = new Account_myself_information_list_adapter(
				View_myself_myinformation.this, datalist, this);
		myinformation_list.setAdapter(adapter);
		myinformation_title_txt.setOnClickListener(this);
		myinformation_deletebtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinformation_title_image:// 标题获取关闭Activity
			finish();
			break;

		case R.id.myinformation_title_txt:// 消息删除标题，点击删除，选择出现已经分类好的消息，
			if (isdelete == true) {
				isdelete = false;
				myinformation_title_txt.setText("移除");
				adapter.settype("");
				select_type = "";
				select_flag = true;
				myinformation_deletebtn.setVisibility(View.GONE);
			} else {
				isdelete = true;
				myinformation_title_txt.setText("取消");
				adapter.settype("delete");
				select_type = "delete";
				select_flag = false;
				myinformation_deletebtn.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.myinformation_deletebtn:// 整体删除消息的button
			// Selected messages are counted only to choose between the confirm popup and a toast
			// asking the user to pick one; with none selected no popup is built.
			int delete_size = 0;
			for (int i = 0; i < datalist.size(); i++) {
				if (datalist.get(i).isSelect()) {
					delete_size++;
				}
			}
			if (delete_size != 0) {
				showDeletePopWindow();
			} else {
				Toast.makeText(View_myself_myinformation.this, "请选择您要删除的消息",
						Toast.LENGTH_SHORT).show();
			}
			break;

		// This id and myinformation_yesbtn belong to buttons in the popup built by
		// showDeletePopWindow, which register this listener, so mpop exists whenever they are
		// pressed.
		case R.id.myinformation_nobtn:
			mpop.dismiss();
			break;

		case R.id.myinformation_yesbtn:// 点击确定，将保存在数据库中的数据删除，并且初始化参数，
			isdelete = false;
			myinformation_title_txt.setText("移除");
			adapter.settype("");
			select_type = "";
			select_flag = true;
			myinformation_deletebtn.setVisibility(View.GONE);
			// Deletes each selected entry from storage, then replaces datalist with a fresh query
			// and gives it to the adapter so the rows match storage again.
			for (int i = 0; i < datalist.size(); i++) {
				if (datalist.get(i).isSelect()) {
					caseManager.delete(datalist.get(i));
				}
			}
			datalist.clear();
			datalist = caseManager.query();
			adapter.setlist(datalist);
			mpop.dismiss();
			break;

		default:
			break;
		}
	}

	// 点击listview中某一项时的监听
	@Override
	public void click(View v, int position) {
		// Only taps on the myinformation_case3 view react; other view ids and unlisted message
		// types do nothing.
		if (select_flag) {
			switch (v.getId()) {
			case R.id.myinformation_case3:

				// Each handled type deletes the message before starting its screen, so it is
				// missing from the list after the return. present opens the gift history,
				// mission_create the received tasks, mission_evaluate and mission_reject the sent
				// tasks, subscribe and subscribe_remind the attention list, comment the detail
				// screen.
				if (datalist.get(position).getType().equals("present")) {// 送礼
					caseManager.delete(datalist.get(position));
					Intent intent = new Intent(View_myself_myinformation.this,
							View_history_gift.class);
					startActivityForResult(intent, 1);

				} else if (datalist.get(position).getType()
						.equals("mission_create")) {// 悬赏-接受
					caseManager.delete(datalist.get(position));
					Intent intent = new Intent(View_myself_myinformation.this,
							View_model_myself_receive_task.class);
					// The "door" extra "information" is sent to every target except the gift
					// history and the detail screen.
					intent.putExtra("door", "information");
					startActivityForResult(intent, 1);

				} else if (datalist.get(position).getType()
						.equals("mission_evaluate")) {
					caseManager.delete(datalist.get(position));
					Intent intent = new Intent(View_myself_myinformation.this,
							View_account_myself_mySendtask.class);
					intent.putExtra("door", "information");
					startActivityForResult(intent, 1);
				} else if (datalist.get(position).getType()
						.equals("subscribe")) {
					caseManager.delete(datalist.get(position));
					Intent intent = new Intent(View_myself_myinformation.this,
							View_account_myself_myattention.class);
					intent.putExtra("door", "information");
					startActivityForResult(intent, 1);
				} else if (datalist.get(position).getType()
						.equals("subscribe_remind")) {
					caseManager.delete(datalist.get(position));
					Intent intent = new Intent(View_myself_myinformation.this,
							View_account_myself_myattention.class);
					intent.putExtra("door", "information");
					startActivityForResult(intent, 1);
				} else if (datalist.get(position).getType()
						.equals("mission_reject")) {// 驳回
					if (select_type.equals("")) {
						caseManager.delete(datalist.get(position));
						Intent intent = new Intent(
								View_myself_myinformation.this,
								View_account_myself_mySendtask.class);
						intent.putExtra("door", "information");
						startActivityForResult(intent, 1);
					}
				} else if (datalist.get(position).getType()
						.equals("comment")) { 
					if (select_type.equals("")) {
						caseManager.delete(datalist.get(position));
						Intent intent = new Intent(View_myself_myinformation.this,View_modelstate_state.class);//模块详情
						// The detail screen gets sex, filefk and id in a Bundle, the same keys the
						// collect screen sends as plain extras.
						Bundle bundle = new Bundle();
						bundle.putString("sex", datalist.get(position).getUser_sex().toString());
						bundle.putString("filefk", datalist.get(position).getUser_filefk().toString());
						bundle.putString("id", datalist.get(position).getTips_id().toString());
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	private void showDeletePopWindow() {
		final View v = LayoutInflater.from(View_myself_myinformation.this).inflate(
				R.layout.layout_myinformation_delete_pop, null);
		Button myinformation_nobtn = (Button) v
				.findViewById(R.id.myinformation_nobtn);
		Button myinformation_yesbtn = (Button) v
				.findViewById(R.id.myinformation_yesbtn);
		Staticaadaptive.adaptiveView(myinformation_nobtn, 200, 80, index);
		Staticaadaptive.adaptiveView(myinformation_yesbtn, 200, 80, index);
		myinformation_nobtn.setOnClickListener(this);
		myinformation_yesbtn.setOnClickListener(this);
		mpop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mpop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mpop.setBackgroundDrawable(dw);

		// Same outside-tap test as the collect screen: a release above the panel's top or below
		// its bottom dismisses, only the vertical position is checked, and every touch is
		// consumed.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int y = (int) motionEvent.getY();
				int height = v.findViewById(R.id.myinformation_delete_layout)
						.getTop();
				int bottom_h = v
						.findViewById(R.id.myinformation_delete_layout)
						.getBottom();
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom_h) {
						mpop.dismiss();
					}
				}
				return true;
			}
		});

		mpop.showAtLocation(findViewById(R.id.myinformation_layout),
				Gravity.CENTER, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every screen started from click uses request code 1, so each return reloads the list
		// from storage, dropping the message deleted on opening; resultCode and data are ignored.
		if (requestCode == 1) {// requestCode：要求代码
			datalist.clear();
			adapter.notifyDataSetChanged();
			datalist = caseManager.query();
			adapter.setlist(datalist);
			// Setting the adapter again makes the list view rebuild its rows from the new list.
			myinformation_list.setAdapter(adapter);

		}
	}

	/**
	 * 销毁后，处理Activity的回收问题
	 */
	@Override
	protected void onDestroy() {
		// The collection request runs before super.onDestroy, and the storage is closed last,
		// after the activity's own teardown.
		System.gc();
		super.onDestroy();
		caseManager.closeDB();
	}
}
