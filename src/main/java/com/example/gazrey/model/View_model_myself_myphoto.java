/*
 * Shows a user's albums in three tabs, each a fragment, switched by three tab layouts that hide
 * and show fragments instead of replacing them. The tag on myphoto_dynamic_layout ("dynamic",
 * "toll", "div") and remove_flag (1, 2, 3) both record the current tab, and onClick branches on
 * them. The edit button opens a popup for that tab, and its delete option puts the tab's adapter
 * into "delete" mode. The delete button then sends one removal request per selected row and shows
 * a confirmation popup whose button reloads the list. Every popup turns window fullscreen on when
 * shown, and the shared dismiss listener turns it off again.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人中心--我的相册
 * */

public class View_model_myself_myphoto extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Created only on KitKat and later, so it stays null on older releases.
	 */
	private SystemBarTintManager tintManager;
	// 返回、编辑
	private ImageView model_myself_myphoto_title_image;
	/**
	 * Its text is "编辑" while iseditcheck is false and "取消" while it is true, and every branch that
	 * changes one also changes the other.
	 */
	private TextView myphoto_title_edit;

	/**
	 * Visible only while a tab is in delete mode; tab clicks, cancel and the confirmation buttons
	 * all set it back to GONE.
	 */
	private TextView model_myself_myphoto_btn;
	// 动态、收费、任务
	private LinearLayout myphoto_dynamic_layout, myphoto_toll_layout,
			myphoto_div_layout;
	/**
	 * Tab indicators; each tab click gives exactly one of them biankuang_on and the other two
	 * biankuang_off.
	 */
	private ImageView model_myself_myphoto_dynamic_image,
			model_myself_myphoto_toll_image, model_myself_myphoto_div_image;
	private LinearLayout myphoto_layout;
	// 弹出框
	private PopupWindow mpop, photo_ini_pop;
	// 判断是哪个 fragment 。
	private int remove_flag = 1;

	// 自适应比例
	private float index;
	// 当前对象
	private Fragment mContent;

	/**
	 * One shared argument bundle holding the launching intent's id, sex and filefk; every fragment
	 * gets this same object.
	 */
	private Bundle bundle;

	/**
	 * All three fragments are created once and kept; onClick and onActivityResult reach straight
	 * into their list_Data, last_id and adapter fields.
	 */
	private Fragment_myphoto_dynamic fragment_myphoto_dynamic;
	private Fragment_myphoto_subscibe fragment_myphoto_subscibe;
	private Fragment_myphoto_task fragment_myphoto_task;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private int fragmenttag;

	// 判断是否是编辑状态
	private boolean iseditcheck;
	private boolean isdelete;

	// 标记是删除状态
	private String dynamic_type = "";
	/**
	 * Each of these three is "delete" while its tab's adapter was put into delete mode and not yet
	 * reset; returning to that tab then reloads its list and clears the flag.
	 */
	private String subscribe_type = "";
	private String task_type = "";

	// 个人ID
	private String id;

	/**
	 * The launching intent must carry "id", "sex" and "filefk" extras; get(...).toString() throws
	 * a NullPointerException if any is missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);// 通知栏所需颜色
		}
		setContentView(R.layout.activity_view_model_myself_myphoto);
		// 获取个人id
		id = this.getIntent().getExtras().get("id").toString();
		// The bundle has to be filled before setFragment runs, because setFragment and
		// switchContent hand it to each fragment.
		bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("sex", getIntent().getExtras().get("sex").toString());
		bundle.putString("filefk", getIntent().getExtras().get("filefk")
				.toString());

		// ini binds views and listeners before setFragment, so the tab views exist when the first
		// fragment is shown.
		ini();
		ExitApplication.getInstance().addActivity(this);
		setFragment();
	}

	/**
	 * Only the dynamic fragment is added here; the other two are added by switchContent on their
	 * first visit. mContent starts as the dynamic fragment, matching the "dynamic" tag and
	 * remove_flag 1 set in ini and the field initialiser.
	 */
	private void setFragment() {
		fragment_myphoto_dynamic = new Fragment_myphoto_dynamic();
		fragment_myphoto_subscibe = new Fragment_myphoto_subscibe();
		fragment_myphoto_task = new Fragment_myphoto_task();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.myphoto_frameLayout, fragment_myphoto_dynamic);
		fragment_myphoto_dynamic.setArguments(bundle);
		ft.commit();
		mContent = fragment_myphoto_dynamic;
		fragmenttag = R.id.myphoto_dynamic_layout;
	}

	// 切换 fragement
	private void switchContent(Fragment to) {
		// Nothing happens when the target is already showing. For example, on the first
		// dynamic-to-toll switch the dynamic fragment is hidden and the toll fragment is added;
		// going back just hides toll and shows dynamic, so each fragment keeps its list_Data.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.myphoto_frameLayout, to)
						.commit();
				to.setArguments(bundle);

			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	// 初始化
	public void ini() {

		// 获取自适应比例
		SharedPreferences preferences = getSharedPreferences("index",
				MODE_PRIVATE);
		// Read once and passed to every adaptiveView call in this class, popups included; it is 0f
		// when the preference was never saved.
		index = preferences.getFloat("index", 0f);

		// 取消全屏
		full(false);
		model_myself_myphoto_title_image = (ImageView) findViewById(R.id.model_myself_myphoto_title_image);
		model_myself_myphoto_dynamic_image = (ImageView) findViewById(R.id.model_myself_myphoto_dynamic_image);
		model_myself_myphoto_toll_image = (ImageView) findViewById(R.id.model_myself_myphoto_toll_image);
		model_myself_myphoto_div_image = (ImageView) findViewById(R.id.model_myself_myphoto_div_image);
		// 动态、收费、任务
		myphoto_dynamic_layout = (LinearLayout) findViewById(R.id.myphoto_dynamic_layout);
		myphoto_toll_layout = (LinearLayout) findViewById(R.id.myphoto_toll_layout);
		myphoto_div_layout = (LinearLayout) findViewById(R.id.myphoto_div_layout);
		// 主layout
		myphoto_layout = (LinearLayout) findViewById(R.id.myphoto_layout);
		// 编辑
		myphoto_title_edit = (TextView) findViewById(R.id.myphoto_title_edit);
		// 删除
		model_myself_myphoto_btn = (TextView) findViewById(R.id.model_myself_myphoto_btn);
		// 自适应
		Staticaadaptive.adaptiveView(model_myself_myphoto_title_image, 120, 89,
				index);
		Staticaadaptive.adaptiveView(model_myself_myphoto_dynamic_image, 40,
				40, index);
		Staticaadaptive.adaptiveView(model_myself_myphoto_toll_image, 40, 40,
				index);
		Staticaadaptive.adaptiveView(model_myself_myphoto_div_image, 40, 40,
				index);
		// 点击监听
		myphoto_dynamic_layout.setOnClickListener(this);
		// Each of the six clickable views sends its clicks to onClick, which dispatches on the
		// view id.
		myphoto_toll_layout.setOnClickListener(this);
		myphoto_div_layout.setOnClickListener(this);
		model_myself_myphoto_title_image.setOnClickListener(this);
		myphoto_title_edit.setOnClickListener(this);
		model_myself_myphoto_btn.setOnClickListener(this);
		// 标签设置
		myphoto_dynamic_layout.setTag("dynamic");
		// 获取焦点
		myphoto_layout.setFocusable(true);
		// requestFocus only succeeds in touch mode because focusable and focusableInTouchMode are
		// set first.
		myphoto_layout.setFocusableInTouchMode(true);
		myphoto_layout.requestFocus();

	}

	// 监听方法
	@Override
	public void onClick(View v) {
		// Handles both the activity's own views and the buttons inside the delete, dynamic and
		// task popups, since those popups register this activity as their listener.
		switch (v.getId()) {
		case R.id.model_myself_myphoto_title_image:// 返回
			finish();
			break;
		case R.id.myphoto_title_edit:// 编辑
			// Delete mode is entered only through a popup's delete option. When already editing,
			// this branch cancels: it clears the delete type on the current tab's adapter only,
			// chosen by the layout tag.
			if (iseditcheck == false) {
				if (myphoto_dynamic_layout.getTag().equals("dynamic")) {
					showDynamicPopWindow();
				} else if (myphoto_dynamic_layout.getTag().equals("toll")) {
					showSubscribePopWindow();
				} else if (myphoto_dynamic_layout.getTag().equals("div")) {
					showTaskPopWindow();
				}
			} else {
				// 取消
				iseditcheck = false;
				myphoto_title_edit.setText("编辑");
				model_myself_myphoto_btn.setVisibility(View.GONE);
				isdelete = false;

				// 从布局标签中获取的是点击动态还是。。。还是。。。
				if (myphoto_dynamic_layout.getTag().equals("dynamic")) {
					fragment_myphoto_dynamic.adapter.settype("");
					dynamic_type = "";
				} else if (myphoto_dynamic_layout.getTag().equals("toll")) {
					fragment_myphoto_subscibe.adapter.settype("");
					subscribe_type = "";
				} else if (myphoto_dynamic_layout.getTag().equals("div")) {
					fragment_myphoto_task.adapter.settype("");
					task_type = "";
				}
			}
			break;
		case R.id.model_myself_myphoto_btn:// 删除
			// Each row of the current tab's list_Data must hold a Boolean under "isSelect", or the
			// unboxing cast fails. For rows with true, false, true, two requests go out and the
			// count is 2, so the popup opens. The requests run asynchronously, so the popup
			// appears before they finish.
			if (remove_flag == 1) {
				int dynamic_remove_size = 0;
				for (int i = 0; i < fragment_myphoto_dynamic.list_Data.size(); i++) {
					if ((Boolean) fragment_myphoto_dynamic.list_Data.get(i).get(
							"isSelect")) {
						removeMyDynamic(fragment_myphoto_dynamic.list_Data
								.get(i).get("id").toString());
						dynamic_remove_size += 1;
					}
				}
				if (dynamic_remove_size == 0) {
					Toast.makeText(View_model_myself_myphoto.this, "请选择您要删除的相册",
							Toast.LENGTH_SHORT).show();
				} else {
					showDeletePopWindow("删除成功");
				}
			} else if (remove_flag == 2) {

				// Same selection pass as tab 1, run over the subscribe fragment's list.
				int subscibe_remove_size = 0;
				for (int i = 0; i < fragment_myphoto_subscibe.list_Data.size(); i++) {
					if ((Boolean) fragment_myphoto_subscibe.list_Data.get(i)
							.get("isSelect")) {
						removeMyDynamic(fragment_myphoto_subscibe.list_Data
								.get(i).get("id").toString());
						subscibe_remove_size += 1;
					}
				}
				if (subscibe_remove_size == 0) {
					Toast.makeText(View_model_myself_myphoto.this, "请选择您要删除的相册",
							Toast.LENGTH_SHORT).show();
				} else {
					// Tabs 2 and 3 use the sub popup, whose myphpoto_pop_sub_btn reloads the list
					// for whichever tab remove_flag names.
					showDeleteSubPopWindow("收费定制相册删除");
				}
			} else if (remove_flag == 3) {

				int task_remove_size = 0;
				for (int i = 0; i < fragment_myphoto_task.list_Data.size(); i++) {
					if ((Boolean) fragment_myphoto_task.list_Data.get(i).get(
							"isSelect")) {
						removeMyDynamic(fragment_myphoto_task.list_Data.get(i)
								.get("id").toString());
						task_remove_size += 1;
					}
				}

				if (task_remove_size == 0) {
					Toast.makeText(View_model_myself_myphoto.this, "请选择您要删除的相册",
							Toast.LENGTH_SHORT).show();
				} else {
					showDeleteSubPopWindow("收费定制相册删除");
				}

			}

			break;
		case R.id.myphoto_dynamic_layout:// 动态

			// Leaving a tab in delete mode resets only the shared title and delete button; that
			// tab's adapter and dynamic_type stay "delete" until the tab is clicked again, and the
			// block below then reloads it.
			model_myself_myphoto_dynamic_image.setImageResource(R.drawable.biankuang_on);
			model_myself_myphoto_toll_image.setImageResource(R.drawable.biankuang_off);
			model_myself_myphoto_div_image.setImageResource(R.drawable.biankuang_off);
			switchContent(fragment_myphoto_dynamic);
			myphoto_dynamic_layout.setTag("dynamic");
			remove_flag = 1;
			myphoto_title_edit.setText("编辑");
			model_myself_myphoto_btn.setVisibility(View.GONE);
			iseditcheck = false;

			// 刷新adapter
			if (dynamic_type.equals("delete")) {
				// 重置
				fragment_myphoto_dynamic.last_id = "";
				fragment_myphoto_dynamic.list_Data.clear();
				fragment_myphoto_dynamic.getMyphotoTip(); // 请求相册更新数据
				fragment_myphoto_dynamic.adapter.settype("");
				dynamic_type = "";
			}

			break;

		case R.id.myphoto_toll_layout:// 收费
			// Same steps as the dynamic tab, with remove_flag 2 and the subscribe fragment's
			// reload.
			myphoto_dynamic_layout.setTag("toll");
			model_myself_myphoto_dynamic_image.setImageResource(R.drawable.biankuang_off);
			model_myself_myphoto_toll_image.setImageResource(R.drawable.biankuang_on);
			model_myself_myphoto_div_image.setImageResource(R.drawable.biankuang_off);
			switchContent(fragment_myphoto_subscibe);
			remove_flag = 2;
			myphoto_title_edit.setText("编辑");
			model_myself_myphoto_btn.setVisibility(View.GONE);
			iseditcheck = false;

			// 刷新adapter
			if (subscribe_type.equals("delete")) {
				// 重置
				fragment_myphoto_subscibe.last_id = "";
				fragment_myphoto_subscibe.list_Data.clear();
				fragment_myphoto_subscibe.getMyphoto_Subscibe(); // 请求相册更新数据
				fragment_myphoto_subscibe.adapter.settype("");
				subscribe_type = "";
			}

			break;

		case R.id.myphoto_div_layout:// 任务
			myphoto_dynamic_layout.setTag("div");
			model_myself_myphoto_dynamic_image.setImageResource(R.drawable.biankuang_off);
			model_myself_myphoto_toll_image.setImageResource(R.drawable.biankuang_off);
			model_myself_myphoto_div_image.setImageResource(R.drawable.biankuang_on);
			switchContent(fragment_myphoto_task);
			remove_flag = 3;
			myphoto_title_edit.setText("编辑");
			model_myself_myphoto_btn.setVisibility(View.GONE);
			iseditcheck = false;
			// 刷新adapter
			if (task_type.equals("delete")) {
				// last_id and list_Data are both emptied before getMyphotoTask, so the fetch
				// starts from empty state.
				fragment_myphoto_task.last_id = "";
				fragment_myphoto_task.list_Data.clear();
				fragment_myphoto_task.getMyphotoTask();
				fragment_myphoto_task.adapter.settype("");
				task_type = "";
			}
			break;
		case R.id.div_photo_box_t1:// 弹出框删除
			// 标记状态
			iseditcheck = true;
			myphoto_title_edit.setText("取消");
			isdelete = true;
			model_myself_myphoto_btn.setVisibility(View.VISIBLE);
			fragment_myphoto_task.adapter.settype("delete");
			task_type = "delete";
			// Dismissing mpop also triggers leaveFullscreen, which calls full(false) as well.
			mpop.dismiss();
			full(false);
			break;
		case R.id.div_photo_box_t2:
			mpop.dismiss();
			full(false);
			break;

		case R.id.dynamic_photo_box_t0:// 弹出框新建相册
			// Request code 1 matches case 1 in onActivityResult, which reloads the dynamic tab
			// when the result is RESULT_OK.
			Intent intent_tip = new Intent(this, View_addphoto1.class);
			intent_tip.putExtra("id", "");
			intent_tip.putExtra("type", "tip");
			startActivityForResult(intent_tip, 1);
			mpop.dismiss();
			full(false);
			break;
		case R.id.dynamic_photo_box_t1:// 弹出框删除
			// 标记编辑状态
			iseditcheck = true;
			myphoto_title_edit.setText("取消");
			isdelete = true;
			model_myself_myphoto_btn.setVisibility(View.VISIBLE);
			fragment_myphoto_dynamic.adapter.settype("delete");
			dynamic_type = "delete";
			mpop.dismiss();
			full(false);
			break;
		case R.id.dynamic_photo_box_t2:
			mpop.dismiss();
			full(false);
			break;
		case R.id.myphpoto_pop_btn:// 提示框
			// 刷新状态
			iseditcheck = false;
			// Confirmation button of showDeletePopWindow: leaves edit mode, then reloads only when
			// the dynamic tab is current.
			myphoto_title_edit.setText("编辑");
			isdelete = false;
			model_myself_myphoto_btn.setVisibility(View.GONE);
			mpop.dismiss();
			if (remove_flag == 1) {
				fragment_myphoto_dynamic.adapter.settype("");
				dynamic_type = "";
				// 重置
				fragment_myphoto_dynamic.last_id = "";
				fragment_myphoto_dynamic.list_Data.clear();
				fragment_myphoto_dynamic.getMyphotoTip(); // 请求相册更新数据
			}
			full(false);
			break;
		// Confirm button of the popup shown after deleting on tabs 2 and 3: leaves edit mode and
		// resets and reloads that tab's list.
		case R.id.myphpoto_pop_sub_btn:
			// 刷新状态
			iseditcheck = false;
			myphoto_title_edit.setText("编辑");
			isdelete = false;
			model_myself_myphoto_btn.setVisibility(View.GONE);
			mpop.dismiss();
			if (remove_flag == 2) {
				fragment_myphoto_subscibe.adapter.settype("");
				subscribe_type = "";
				// 重置
				fragment_myphoto_subscibe.last_id = "";
				fragment_myphoto_subscibe.list_Data.clear();
				fragment_myphoto_subscibe.getMyphoto_Subscibe();
			} else if (remove_flag == 3) {
				fragment_myphoto_task.adapter.settype("");
				task_type = "";
				// 重置
				fragment_myphoto_task.last_id = "";
				fragment_myphoto_task.list_Data.clear();
				fragment_myphoto_task.getMyphotoTask();
			}

			full(false);
			break;
		}
	}

	// 回掉上传结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Codes 1, 2 and 3 come from the starts in this class; codes 2
		// and 3 both reload the subscribe tab, and any other code is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 重置
				fragment_myphoto_dynamic.last_id = "";
				fragment_myphoto_dynamic.list_Data.clear();
				fragment_myphoto_dynamic.getMyphotoTip(); // 请求相册更新数据
				break;
			case 2:
				// 上传图片后调用，重置收费定制
				fragment_myphoto_subscibe.last_id = "";
				fragment_myphoto_subscibe.list_Data.clear();
				fragment_myphoto_subscibe.getMyphoto_Subscibe();
				break;
			case 3:
				// 重置收费定制
				fragment_myphoto_subscibe.last_id = "";
				fragment_myphoto_subscibe.list_Data.clear();
				fragment_myphoto_subscibe.getMyphoto_Subscibe();
				break;

			default:
				break;
			}
		}
	}

	// 删除相片
	private void removeMyDynamic(final String id) {
		// Sends a GET to UrlEntity.Remove_Dynamic with the item id as a body parameter. The stored
		// cookie is attached when one exists. Failures are only logged, and nothing here touches
		// the lists, which reload when the confirmation popup is closed.
		RequestParams params_myDynamic = new RequestParams(
				UrlEntity.Remove_Dynamic);
		if (UrlVO.getShareData("Cookie", View_model_myself_myphoto.this) != null) {
			params_myDynamic.setHeader("Cookie",
					UrlVO.getShareData("Cookie", View_model_myself_myphoto.this));
		}
		params_myDynamic.addBodyParameter("id", id);
		x.http().get(params_myDynamic, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// HttpException gives a status code and message to log; other throwables log only
				// their message.
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					httpEx.getResult();
					Log.i("----TAG网络错误", "--model动态--" + responseCode
							+ responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---model动态---" + ex.getMessage());
				}

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				String Str = "needCheck";
				// The response goes to Json.getReturnInt under the key "needCheck"; this callback
				// makes no UI change.
				new Json().getReturnInt(result, Str); // 返回类型
			}

		});
	}

	// Every popup that turns fullscreen on leaves it again however it is dismissed.
	private final PopupWindow.OnDismissListener leaveFullscreen = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			full(false);
		}
	};

	// 全屏
	private void full(boolean enable) {
		// true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and false clears both, so calls can
		// be repeated without changing the result.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// 显示删除弹出框
	private void showDeletePopWindow(String str) {
		// Confirmation popup after deleting on the dynamic tab. Its button goes to onClick's
		// myphpoto_pop_btn case, and the touch handler below does the same reset for taps outside
		// the inner panel.
		final View tag_view = LayoutInflater.from(this).inflate(
				R.layout.layout_myphoto_delete_pop_item, null);
		Button myphpoto_pop_btn = (Button) tag_view
				.findViewById(R.id.myphpoto_pop_btn);
		TextView myphpoto_pop_tv2 = (TextView) tag_view
				.findViewById(R.id.myphpoto_pop_tv2);
		myphpoto_pop_tv2.setText(str);
		Staticaadaptive.adaptiveView(myphpoto_pop_btn, 300, 100, index);
		myphpoto_pop_btn.setOnClickListener(this);

		// 全屏
		full(true);
		mpop = new PopupWindow(tag_view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mpop.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow needs one for outside touches and the
		// back key to dismiss it.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		mpop.setBackgroundDrawable(dw);
		// Covers dismissal by the back key, which goes through none of the click or touch
		// handlers.
		mpop.setOnDismissListener(leaveFullscreen);
		tag_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int height = tag_view.findViewById(
						R.id.myphpoto_delete_pop_item_layout).getTop();
				int bottom_h = tag_view.findViewById(
						R.id.myphpoto_delete_pop_item_layout).getBottom();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: with the panel spanning y 600 to 900, a release at y 300 or 950
					// resets and reloads, while one at y 700 does nothing. Returning true consumes
					// every touch on the backdrop.
					if (y < height || y > bottom_h) {

						// 刷新状态
						iseditcheck = false;
						myphoto_title_edit.setText("编辑");
						isdelete = false;
						model_myself_myphoto_btn.setVisibility(View.GONE);
						mpop.dismiss();
						if (remove_flag == 1) {
							fragment_myphoto_dynamic.adapter.settype("");
							dynamic_type = "";

							// 重置
							fragment_myphoto_dynamic.last_id = "";
							fragment_myphoto_dynamic.list_Data.clear();
							fragment_myphoto_dynamic.getMyphotoTip(); // 请求相册更新数据
						}
						full(false);
					}
				}
				return true;
			}
		});
		// The popup is FILL_PARENT in both directions, so Gravity.BOTTOM with zero offsets covers
		// the whole window.
		mpop.showAtLocation(findViewById(R.id.myphoto_box_main),
				Gravity.BOTTOM, 0, 0);
	}

	// 显示收费弹出框
	private void showDeleteSubPopWindow(String str) {
		// Unlike showDeletePopWindow, a tap outside the panel here only dismisses it. Leaving edit
		// mode and reloading happen only through myphpoto_pop_sub_btn.
		final View tag_view = LayoutInflater.from(this).inflate(
				R.layout.layout_myphoto_sub_delete_pop_item, null);
		Button myphpoto_pop_btn = (Button) tag_view
				.findViewById(R.id.myphpoto_pop_sub_btn);
		TextView myphpoto_pop_tv2 = (TextView) tag_view
				.findViewById(R.id.myphpoto_pop_tv);
		myphpoto_pop_tv2.setText(str);
		Staticaadaptive.adaptiveView(myphpoto_pop_btn, 300, 100, index);
		myphpoto_pop_btn.setOnClickListener(this);

		// 全屏
		full(true);
		mpop = new PopupWindow(tag_view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mpop.setOutsideTouchable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		mpop.setBackgroundDrawable(dw);
		mpop.setOnDismissListener(leaveFullscreen);
		tag_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int height = tag_view.findViewById(
						R.id.myphpoto_delete_sub_pop_layout).getTop();
				int bottom_h = tag_view.findViewById(
						R.id.myphpoto_delete_sub_pop_layout).getBottom();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom_h) {
						mpop.dismiss();
					}
				}
				return true;
			}
		});
		mpop.showAtLocation(findViewById(R.id.myphoto_box_main),
				Gravity.BOTTOM, 0, 0);
	}

	// 动态
	private void showDynamicPopWindow() {
		// Three options, all handled in onClick: t0 starts a new album with request code 1, t1
		// enters delete mode, and t2 closes.
		final View popview = LayoutInflater.from(this).inflate(
				R.layout.layout_modelmyself_myphoto_dynamic_pop_out_box, null);
		LinearLayout dynamic_pop_out_box_layout = (LinearLayout) popview
				.findViewById(R.id.dynamic_pop_out_box_layout);
		TextView dynamic_photo_box_t0 = (TextView) popview
				.findViewById(R.id.dynamic_photo_box_t0);
		TextView dynamic_photo_box_t1 = (TextView) popview
				.findViewById(R.id.dynamic_photo_box_t1);
		TextView dynamic_photo_box_t2 = (TextView) popview
				.findViewById(R.id.dynamic_photo_box_t2);

		// 控件自适应
		Staticaadaptive
				.adaptiveView(dynamic_pop_out_box_layout, 750, 350, index);
		Staticaadaptive.adaptiveView(dynamic_photo_box_t0, 690, 98, index);
		Staticaadaptive.adaptiveView(dynamic_photo_box_t1, 690, 98, index);
		Staticaadaptive.adaptiveView(dynamic_photo_box_t2, 690, 98, index);
		dynamic_photo_box_t0.setOnClickListener(this);
		dynamic_photo_box_t1.setOnClickListener(this);
		dynamic_photo_box_t2.setOnClickListener(this);

		// 全屏
		full(true);
		mpop = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mpop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mpop.setBackgroundDrawable(dw);
		mpop.setOnDismissListener(leaveFullscreen);
		popview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int h = popview.findViewById(R.id.dynamic_pop_out_box_layout)
						.getTop();
				// Unlike the delete popups, this checks no action, so a touch-down anywhere above
				// the panel's top dismisses at once.
				if (y < h) {
					mpop.dismiss();
					full(false);
				}
				return true;
			}
		});
		mpop.showAtLocation(findViewById(R.id.myphoto_box_main),
				Gravity.BOTTOM, 0, 0);
	}

	// 收费定制
	private void showSubscribePopWindow() {
		// 全屏
		full(true);
		// Unlike the other popups, this one is stored in photo_ini_pop and its items go to
		// itemsOnClick instead of onClick, so mpop keeps whatever popup it last held.
		final View v = LayoutInflater.from(this).inflate(
				R.layout.layout_modelmyself_myphoto_pop_out_box, null);
		TextView myphoto_box_t0 = (TextView) v.findViewById(R.id.myphoto_box_t0);
		TextView myphoto_box_t1 = (TextView) v.findViewById(R.id.myphoto_box_t1);
		TextView myphoto_box_t2 = (TextView) v.findViewById(R.id.myphoto_box_t2);
		TextView myphoto_box_t3 = (TextView) v.findViewById(R.id.myphoto_box_t3);
		LinearLayout pop_out_box_layout = (LinearLayout) v
				.findViewById(R.id.pop_out_box_layout);

		// 控件自适应
		Staticaadaptive.adaptiveView(myphoto_box_t0, 690, 98, index);
		Staticaadaptive.adaptiveView(myphoto_box_t1, 690, 98, index);
		Staticaadaptive.adaptiveView(myphoto_box_t2, 690, 98, index);
		Staticaadaptive.adaptiveView(myphoto_box_t3, 690, 98, index);
		Staticaadaptive.adaptiveView(pop_out_box_layout, 750, 450, index);
		myphoto_box_t0.setOnClickListener(itemsOnClick);
		myphoto_box_t1.setOnClickListener(itemsOnClick);
		myphoto_box_t2.setOnClickListener(itemsOnClick);
		myphoto_box_t3.setOnClickListener(itemsOnClick);
		photo_ini_pop = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		photo_ini_pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		photo_ini_pop.setBackgroundDrawable(dw);
		photo_ini_pop.setOnDismissListener(leaveFullscreen);
		// A touch of any kind above the panel's top dismisses the popup; touches inside are
		// consumed without action.
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int y = (int) event.getY();
				int h = v.findViewById(R.id.pop_out_box_layout).getTop();
				if (y < h) {
					photo_ini_pop.dismiss();
					full(false);
				}
				return true;
			}
		});
		photo_ini_pop.showAtLocation(findViewById(R.id.myphoto_box_main),
				Gravity.BOTTOM, 0, 0);
	}

	// 收费定制监听方法
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the switch, so every option closes it whatever the
			// branch does next.
			photo_ini_pop.dismiss();
			switch (v.getId()) {
			case R.id.myphoto_box_t0:// 新建收费定制
				// Request code 2 starts a new subscribe album; code 3 below starts a video.
				// onActivityResult reloads the subscribe tab for both.
				Intent intent = new Intent(View_model_myself_myphoto.this,
						View_addphoto1.class);
				intent.putExtra("type", "subscribe");
				intent.putExtra("id", "");
				startActivityForResult(intent, 2);
				photo_ini_pop.dismiss();
				full(false);
				break;
			case R.id.myphoto_box_t1:// 新建视频
				Intent intent_video = new Intent(View_model_myself_myphoto.this,
						View_addvideo.class);
				intent_video.putExtra("id", "");
				startActivityForResult(intent_video, 3);
				photo_ini_pop.dismiss();
				full(false);
				break;
			case R.id.myphoto_box_t2:// 弹出框删除
				// 标记编辑状态
				iseditcheck = true;
				myphoto_title_edit.setText("取消");
				isdelete = true;
				model_myself_myphoto_btn.setVisibility(View.VISIBLE);
				fragment_myphoto_subscibe.adapter.settype("delete");
				subscribe_type = "delete";
				photo_ini_pop.dismiss();
				full(false);
				break;
			case R.id.myphoto_box_t3:
				photo_ini_pop.dismiss();
				full(false);
			default:
				break;
			}
		}
	};

	// 任务
	private void showTaskPopWindow() {
		// The task popup offers only delete and close; there is no create option, and its items go
		// to onClick.
		final View popview = LayoutInflater.from(this).inflate(
				R.layout.layout_modelmyself_myphoto_div_pop_out_box, null);
		LinearLayout dynamic_pop_out_box_layout = (LinearLayout) popview
				.findViewById(R.id.dynamic_pop_out_box_layout);
		TextView dynamic_photo_box_t1 = (TextView) popview
				.findViewById(R.id.div_photo_box_t1);
		TextView dynamic_photo_box_t2 = (TextView) popview
				.findViewById(R.id.div_photo_box_t2);

		// 控件自适应
		Staticaadaptive
				.adaptiveView(dynamic_pop_out_box_layout, 750, 300, index);
		Staticaadaptive.adaptiveView(dynamic_photo_box_t1, 690, 98, index);
		Staticaadaptive.adaptiveView(dynamic_photo_box_t2, 690, 98, index);
		dynamic_photo_box_t1.setOnClickListener(this);
		dynamic_photo_box_t2.setOnClickListener(this);
		// 全屏
		full(true);
		mpop = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mpop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		mpop.setBackgroundDrawable(dw);
		mpop.setOnDismissListener(leaveFullscreen);
		popview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int h = popview.findViewById(R.id.dynamic_pop_out_box_layout)
						.getTop();
				if (y < h) {
					mpop.dismiss();
					full(false);
				}
				return true;
			}
		});
		mpop.showAtLocation(findViewById(R.id.myphoto_box_main),
				Gravity.BOTTOM, 0, 0);

	}
}
