/*
 * Lets the user publish a task, or resubmit a rejected one, by picking a task card, an item within
 * that card, and one of three media options, then confirming. Most of the state is the visible
 * text: the card label in sendtask_t1 and the item label in sendtask_t2. The validation in onClick
 * and the JSON building in sendTask and upDataReject read those labels back. Every popup inflates
 * its content into the shared loginwindow field before building its PopupWindow. After
 * confirmation the "flag" intent extra selects sendTask ("1") or upDataReject ("2"). Both POST a
 * JSON body with the stored cookie through xUtils, and the isSendTask guard blocks a second
 * request while one is pending.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The chosen card and item live only as TextView/EditText contents, so any change to the label
 * strings below must be matched in the validation branches, the popup listeners and both request
 * builders.
 */
public class View_sendtask extends BaseActivity implements OnClickListener {

	private Button sendtask_btn;// 发布按钮
	private RelativeLayout sendtask_pop_layout1, sendtask_pop_layout2;
	private RelativeLayout sendtask_bottomimage1_layout,
			sendtask_bottomimage2_layout;
	private EditText sendtask_div_edittext;
	private ImageView sendtask_title_image, sendtask_image1, sendtask_image2,
			sendtask_image3, sendtask_bottomimage1, sendtask_bottomimage2;
	private LinearLayout sendtask_image_layout1, sendtask_image_layout2,
			sendtask_image_layout3;
	private PopupWindow selectPopupWindow;
	/**
	 * Records which drop-down row opened the select popup: 1 for the card row, 2 for the item row,
	 * 0 before any was opened. initPopuWindow's dismiss listener uses it to turn that row's arrow
	 * back down.
	 */
	private int ischeck_pop = 0;
	private EditText sendtask_t2;
	private TextView sendtask_title_gifttxt, sendtask_t1;
	/**
	 * Scale factor read from the "index" preference (0.0f if absent); design sizes in pixels are
	 * multiplied by it or passed with it to Staticaadaptive.adaptiveView.
	 */
	private float index;
	/**
	 * Comes from the launching intent, goes to View_sendtask_giftpack, and is parsed as an int for
	 * the user_id field of a new task.
	 */
	private String model_id;
	/**
	 * Filled only when flag is "2"; it is the id sent to the resubmit endpoint.
	 */
	private String task_id = "";
	/**
	 * Holds the message popup or the confirm popup, whichever was built last; the network
	 * callbacks dismiss this instance.
	 */
	private PopupWindow mpop;
	/**
	 * 0 until a media option is tapped, then 1, 2 or 3; only 2 and 3 add a "type" field to a
	 * request.
	 */
	private int type_task = 0;
	/**
	 * Content view of the most recently inflated popup; initPopuWindow wraps whatever this holds
	 * at the moment it runs.
	 */
	private View loginwindow;
	private SystemBarTintManager tintManager;
	private View popView;
	private PopupWindow mpopupwindow;
	/**
	 * "1" means publish a new task and "2" means resubmit task_id; the confirm button reads this
	 * to pick the request.
	 */
	private String flag_intent = "";
	/**
	 * Set to false just before a request starts and back to true in its callbacks, so repeat
	 * confirm taps send nothing while a request is pending.
	 */
	private boolean isSendTask = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 4.4以上版本
		if (Build.VERSION.SDK_INT >= 19) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(View_sendtask.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan);
		}
		setContentView(R.layout.activity_view_sendtask);
		// Registers the activity with ExitApplication's list of activities.
		ExitApplication.getInstance().addActivity(this);
		model_id = this.getIntent().getStringExtra("model_id");
		flag_intent = this.getIntent().getStringExtra("flag");
		// equals is called on the extra itself, so every caller must put a "flag" string in the
		// intent.
		if (flag_intent.equals("2")) {
			task_id = this.getIntent().getStringExtra("task_id");
		}
		ini();
	}

	/**
	 * 初始化
	 */
	public void ini() {
		// Later views are sized from design dimensions and this factor; for example the confirm
		// buttons get 200 by 80 with it.
		index = getSharedPreferences("index", 0).getFloat("index", 0.0f);
		sendtask_image1 = (ImageView) findViewById(R.id.sendtask_image1);
		sendtask_image2 = (ImageView) findViewById(R.id.sendtask_image2);
		sendtask_image3 = (ImageView) findViewById(R.id.sendtask_image3);
		sendtask_bottomimage1 = (ImageView) findViewById(R.id.sendtask_bottomimage1);
		sendtask_bottomimage2 = (ImageView) findViewById(R.id.sendtask_bottomimage2);
		sendtask_btn = (Button) findViewById(R.id.sendtask_btn);

		sendtask_pop_layout1 = (RelativeLayout) findViewById(R.id.sendtask_pop_layout1);
		sendtask_pop_layout2 = (RelativeLayout) findViewById(R.id.sendtask_pop_layout2);
		sendtask_bottomimage1_layout = (RelativeLayout) findViewById(R.id.sendtask_bottomimage1_layout);
		sendtask_bottomimage2_layout = (RelativeLayout) findViewById(R.id.sendtask_bottomimage2_layout);
		sendtask_div_edittext = (EditText) findViewById(R.id.sendtask_div_edittext);
		sendtask_title_image = (ImageView) findViewById(R.id.sendtask_title_image);
		sendtask_title_gifttxt = (TextView) findViewById(R.id.sendtask_title_gifttxt);
		sendtask_t1 = (TextView) findViewById(R.id.sendtask_t1);
		sendtask_t2 = (EditText) findViewById(R.id.sendtask_t2);
		sendtask_image_layout1 = (LinearLayout) findViewById(R.id.sendtask_image_layout1);
		sendtask_image_layout2 = (LinearLayout) findViewById(R.id.sendtask_image_layout2);
		sendtask_image_layout3 = (LinearLayout) findViewById(R.id.sendtask_image_layout3);

		Staticaadaptive.adaptiveView(sendtask_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(sendtask_image1, 40, 40, index);
		Staticaadaptive.adaptiveView(sendtask_image2, 40, 40, index);
		Staticaadaptive.adaptiveView(sendtask_image3, 40, 40, index);
		Staticaadaptive.adaptiveView(sendtask_bottomimage1, 32, 12, index);
		Staticaadaptive.adaptiveView(sendtask_bottomimage2, 32, 12, index);
		Staticaadaptive.adaptiveView(sendtask_bottomimage1_layout, 32, 100,
				index);
		Staticaadaptive.adaptiveView(sendtask_bottomimage2_layout, 32, 100,
				index);
		Staticaadaptive.adaptiveView(sendtask_btn, 600, 100, index);
		Staticaadaptive.adaptiveView(sendtask_pop_layout1, 690, 100, index);
		Staticaadaptive.adaptiveView(sendtask_pop_layout2, 690, 100, index);
		// All these views route to this activity's onClick; the title image gets its own listener
		// that closes the screen.
		sendtask_pop_layout1.setOnClickListener(this);
		sendtask_pop_layout2.setOnClickListener(this);
		sendtask_div_edittext.setOnClickListener(this);
		sendtask_image_layout1.setOnClickListener(this);
		sendtask_image_layout2.setOnClickListener(this);
		sendtask_image_layout3.setOnClickListener(this);
		sendtask_title_gifttxt.setOnClickListener(this);
		sendtask_btn.setOnClickListener(this);
		sendtask_title_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Staticaadaptive.HideKeyboard(v);
			}
		});
	}

	/**
	 * 初始化下拉选择弹窗
	 */
	private void initPopuWindow() {
		// Reads the factor again so the popup width follows the current preference value.
		index = this.getSharedPreferences("index", 0).getFloat("index", 0.0f);
		// The 680-based width given here is replaced two lines below by 690 * index; with index
		// 1.5 that is (int) 1035.0 = 1035 px, matching the 690-wide drop-down rows.
		selectPopupWindow = new PopupWindow(loginwindow,
				(int) (680 * index), LayoutParams.WRAP_CONTENT, true);
		// Focusable (the true argument) plus outside-touchable lets a tap outside the list close
		// it and fire the dismiss listener.
		selectPopupWindow.setOutsideTouchable(true);

		selectPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.wgite_bg));
		selectPopupWindow.setWidth((int) (690 * index));
		// Only the row named by ischeck_pop gets its arrow reset; ischeck_pop is not cleared here,
		// so it keeps its last value until the next row tap.
		selectPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (ischeck_pop == 1) {
					sendtask_bottomimage1
							.setImageResource(R.drawable.bottom_black);
				}
				if (ischeck_pop == 2) {
					sendtask_bottomimage2
							.setImageResource(R.drawable.bottom_black);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendtask_title_gifttxt:
			Intent intent = new Intent(View_sendtask.this,
					View_sendtask_giftpack.class);
			intent.putExtra("model_id", model_id);
			startActivity(intent);
			break;
		// The three media options act as a radio group: the tapped one shows biankuang_on, the
		// others off, and type_task records 1, 2 or 3.
		case R.id.sendtask_image_layout1:
			sendtask_image1.setImageResource(R.drawable.biankuang_on);
			sendtask_image2.setImageResource(R.drawable.biankuang_off);
			sendtask_image3.setImageResource(R.drawable.biankuang_off);
			type_task = 1;
			break;
		case R.id.sendtask_image_layout2:
			sendtask_image2.setImageResource(R.drawable.biankuang_on);
			sendtask_image1.setImageResource(R.drawable.biankuang_off);
			sendtask_image3.setImageResource(R.drawable.biankuang_off);
			type_task = 2;

			break;
		case R.id.sendtask_image_layout3:
			sendtask_image3.setImageResource(R.drawable.biankuang_on);
			sendtask_image2.setImageResource(R.drawable.biankuang_off);
			sendtask_image1.setImageResource(R.drawable.biankuang_off);
			type_task = 3;
			break;
		case R.id.sendtask_pop_layout1:

			// The arrow is set to point up before the card list is shown; the dismiss listener
			// turns it back down.
			ischeck_pop = 1;
			sendtask_bottomimage1.setImageResource(R.drawable.sendtask_top);
			showTaskPopWindow();

			break;
		case R.id.sendtask_pop_layout2:
			String cardName = sendtask_t1.getText().toString();
			// The item row's arrow flips only once a card has been chosen, i.e. when the label is
			// no longer the placeholder text.
			if (!cardName.equals("请选择任务卡")) {
				ischeck_pop = 2;
				sendtask_bottomimage2.setImageResource(R.drawable.sendtask_top);
			}
			// Each card inflates its own item list into loginwindow and binds every item to
			// popItemlistener; food has six items, clothes five and talent eight.
			if (cardName.equals("美食卡")) {
				loginwindow = getLayoutInflater().inflate(
						R.layout.layout_sendtask_pop_food_item, null);
				RelativeLayout food_layout1 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout1);
				RelativeLayout food_layout2 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout2);
				RelativeLayout food_layout3 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout3);
				RelativeLayout food_layout4 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout4);
				RelativeLayout food_layout5 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout5);
				RelativeLayout food_layout6 = (RelativeLayout) loginwindow
						.findViewById(R.id.food_layout6);
				food_layout1.setOnClickListener(popItemlistener);
				food_layout2.setOnClickListener(popItemlistener);
				food_layout3.setOnClickListener(popItemlistener);
				food_layout4.setOnClickListener(popItemlistener);
				food_layout5.setOnClickListener(popItemlistener);
				food_layout6.setOnClickListener(popItemlistener);
			}
			if (cardName.equals("美装卡")) {
				loginwindow = getLayoutInflater().inflate(
						R.layout.layout_sendtask_pop_clothes_item, null);
				RelativeLayout clothes_layout1 = (RelativeLayout) loginwindow
						.findViewById(R.id.clothes_layout1);
				RelativeLayout clothes_layout2 = (RelativeLayout) loginwindow
						.findViewById(R.id.clothes_layout2);
				RelativeLayout clothes_layout3 = (RelativeLayout) loginwindow
						.findViewById(R.id.clothes_layout3);
				RelativeLayout clothes_layout4 = (RelativeLayout) loginwindow
						.findViewById(R.id.clothes_layout4);
				RelativeLayout clothes_layout5 = (RelativeLayout) loginwindow
						.findViewById(R.id.clothes_layout5);
				clothes_layout1.setOnClickListener(popItemlistener);
				clothes_layout2.setOnClickListener(popItemlistener);
				clothes_layout3.setOnClickListener(popItemlistener);
				clothes_layout4.setOnClickListener(popItemlistener);
				clothes_layout5.setOnClickListener(popItemlistener);
			}
			if (cardName.equals("才艺卡")) {
				loginwindow = getLayoutInflater().inflate(
						R.layout.layout_sendtask_pop_acquirement_item, null);
				RelativeLayout acquirement_layout1 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout1);
				RelativeLayout acquirement_layout2 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout2);
				RelativeLayout acquirement_layout3 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout3);
				RelativeLayout acquirement_layout4 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout4);
				RelativeLayout acquirement_layout5 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout5);
				RelativeLayout acquirement_layout6 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout6);
				RelativeLayout acquirement_layout7 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout7);
				RelativeLayout acquirement_layout8 = (RelativeLayout) loginwindow
						.findViewById(R.id.acquirement_layout8);
				acquirement_layout1.setOnClickListener(popItemlistener);
				acquirement_layout2.setOnClickListener(popItemlistener);
				acquirement_layout3.setOnClickListener(popItemlistener);
				acquirement_layout4.setOnClickListener(popItemlistener);
				acquirement_layout5.setOnClickListener(popItemlistener);
				acquirement_layout6.setOnClickListener(popItemlistener);
				acquirement_layout7.setOnClickListener(popItemlistener);
				acquirement_layout8.setOnClickListener(popItemlistener);
			}
			if (cardName.equals("自定义卡")) {
				// For the custom card the only step in this branch is showing the free-text box;
				// none of the three inflations above runs for it.
				sendtask_div_edittext.setVisibility(View.VISIBLE);
			}
			// initPopuWindow must run after loginwindow is set, because it builds the PopupWindow
			// around the current loginwindow.
			initPopuWindow();
			selectPopupWindow.showAsDropDown(sendtask_pop_layout2, 0, 0);
			break;
		case R.id.sendtask_div_edittext:
			// Forces focus and the soft keyboard onto the free-text box when it is tapped.
			sendtask_div_edittext.requestFocusFromTouch();
			sendtask_div_edittext.setFocusableInTouchMode(true);
			Staticaadaptive.ShowKeyboard(sendtask_div_edittext);
			break;
		case R.id.sendtask_btn:

			// Checks run in order. First a card must be chosen. Then, if the item row is visible,
			// an item must be picked, and if that item is the custom one the free-text box must
			// not be empty. If the row is hidden and the card is the custom card, the text is
			// required. Example: card 美食卡 with an empty item shows "请选择食物"; item 自定义 with blank
			// text shows "请输入您的需求"; any other complete state opens the confirm popup.
			if (sendtask_t1.getText().toString().equals("请选择任务卡")) {
				showNoChoosePopWindow("请选择任务卡");
			} else {
				if (sendtask_pop_layout2.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(sendtask_t2.getText().toString())) {
						if (sendtask_t1.getText().toString().equals("美装卡")) {
							showNoChoosePopWindow("请选择服饰");
						} else if (sendtask_t1.getText().toString()
								.equals("美食卡")) {
							showNoChoosePopWindow("请选择食物");
						} else if (sendtask_t1.getText().toString()
								.equals("才艺卡")) {
							showNoChoosePopWindow("请选择才艺");
						}

					} else {
						if (sendtask_t2.getText().toString().equals("自定义")) {
							if (TextUtils.isEmpty(sendtask_div_edittext
									.getText().toString())) {
								showNoChoosePopWindow("请输入您的需求");
							} else {
								showIsChoosePopWindow();
							}
						} else {
							showIsChoosePopWindow();
						}
					}
				} else if (sendtask_t1.getText().toString().equals("自定义卡")) {
					if (TextUtils.isEmpty(sendtask_div_edittext.getText()
							.toString())) {
						showNoChoosePopWindow("请输入您的需求");
					} else {
						showIsChoosePopWindow();
					}

				} else {
					showIsChoosePopWindow();
				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Serves both the confirm popup's two buttons and the four card rows of the card list, told
	 * apart by view id.
	 */
	OnClickListener poplistener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.send_task_btn_pop_btn:
				// The cancel button closes the confirm popup and leaves full-screen mode.
				mpop.dismiss();
				full(false);
				break;
			case R.id.send_task_btn_pop_btn2:
				// Clearing isSendTask before the call means the request starts at most once per
				// guard cycle; the request's callbacks set it back to true.
				if (flag_intent.equals("1")) {
					if (isSendTask) {
						isSendTask = false;
						sendTask();
					}

				} else if (flag_intent.equals("2")) {
					if (isSendTask) {
						isSendTask = false;
						upDataReject(task_id);
					}

				}
				// Full-screen mode is left at once, while the confirm popup itself stays up until
				// a callback dismisses mpop.
				full(false);

				break;
			case R.id.foodcard_layout:
				// Choosing a card clears any earlier item, so an item left over from another card
				// cannot pass validation; the hint tells which kind of item to pick next.
				sendtask_t1.setText("美食卡");
				sendtask_pop_layout2.setVisibility(View.VISIBLE);
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("");
				sendtask_t2.setHint("请选择食物");
				selectPopupWindow.dismiss();
				break;
			case R.id.clothescard_layout:
				sendtask_t1.setText("美装卡");
				sendtask_pop_layout2.setVisibility(View.VISIBLE);
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("");
				sendtask_t2.setHint("请选择服饰");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirementcard_layout:
				sendtask_t1.setText("才艺卡");
				sendtask_pop_layout2.setVisibility(View.VISIBLE);
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("");
				sendtask_t2.setHint("请选择才艺");
				selectPopupWindow.dismiss();
				break;

			case R.id.divcard_layout:
				// The custom card hides the item row, so validation and both request builders fall
				// back to the free-text box alone.
				sendtask_t1.setText("自定义卡");
				sendtask_pop_layout2.setVisibility(View.GONE);
				sendtask_div_edittext.setVisibility(View.VISIBLE);
				selectPopupWindow.dismiss();
				break;
			}
		}
	};
	/**
	 * Each item writes a fixed label into sendtask_t2 and hides the free-text box. The last item
	 * of each list instead writes 自定义 and shows the box; validation and the request builders
	 * compare against that label.
	 */
	OnClickListener popItemlistener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.food_layout1:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("快餐");
				selectPopupWindow.dismiss();
				break;
			case R.id.food_layout2:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("水果");
				selectPopupWindow.dismiss();
				break;
			case R.id.food_layout3:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("中式餐");
				selectPopupWindow.dismiss();
				break;
			case R.id.food_layout4:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("冷饮");
				selectPopupWindow.dismiss();
				break;
			case R.id.food_layout5:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("异国风味");
				selectPopupWindow.dismiss();
				break;
			case R.id.food_layout6:
				sendtask_t2.setText("自定义");
				sendtask_div_edittext.setVisibility(View.VISIBLE);
				selectPopupWindow.dismiss();
				break;

			case R.id.acquirement_layout1:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("唱歌");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout2:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("跳舞");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout3:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("绕口令");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout4:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("讲笑话");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout5:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("讲故事");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout6:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("模仿");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout7:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("演奏");
				selectPopupWindow.dismiss();
				break;
			case R.id.acquirement_layout8:
				sendtask_t2.setText("自定义");
				sendtask_div_edittext.setVisibility(View.VISIBLE);
				selectPopupWindow.dismiss();
				break;
			case R.id.clothes_layout1:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("职业装");
				selectPopupWindow.dismiss();
				break;
			case R.id.clothes_layout2:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("学生装");
				selectPopupWindow.dismiss();
				break;
			case R.id.clothes_layout3:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("健身装");
				selectPopupWindow.dismiss();
				break;
			case R.id.clothes_layout4:
				sendtask_div_edittext.setVisibility(View.GONE);
				sendtask_t2.setText("居家装");
				selectPopupWindow.dismiss();
				break;
			case R.id.clothes_layout5:
				sendtask_t2.setText("自定义");
				sendtask_div_edittext.setVisibility(View.VISIBLE);
				selectPopupWindow.dismiss();
				break;
			}
		}
	};

	/**
	 * 不能选择的弹窗信息
	 */
	private void showNoChoosePopWindow(String msg) {

		// A full-screen message popup whose text is msg; it is stored in mpop, replacing any
		// earlier reference.
		loginwindow = getLayoutInflater().inflate(R.layout.layout_setpsw_pop,
				null);
		mpop = new PopupWindow(loginwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mpop.setOutsideTouchable(true);
		// The ColorDrawable gives the full-screen popup a background behind its content, and
		// setBackgroundDrawable is what lets a PopupWindow handle outside touches.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mpop.setBackgroundDrawable(dw);
		TextView tv_message = (TextView) loginwindow
				.findViewById(R.id.setpsw_pop_message);
		tv_message.setText(msg);

		// A tap above or below the message box closes the popup; only the vertical position is
		// checked. Returning true consumes every touch on the popup's content.
		loginwindow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int y = (int) motionEvent.getY();
				int t = loginwindow.findViewById(R.id.setpsw_pop_layout)
						.getTop();
				int b = loginwindow.findViewById(R.id.setpsw_pop_layout)
						.getBottom();
				if (y < t || y > b) {
					mpop.dismiss();
				}
				return true;
			}
		});
		// Shown centred in the window that holds the publish button.
		mpop.showAtLocation(findViewById(R.id.sendtask_btn), Gravity.CENTER, 0,
				0);
	}

	/**
	 * 选择任务卡的弹窗信息
	 */
	private void showTaskPopWindow() {
		// Builds the card list from four rows, each handled by poplistener, then shows it under
		// the card row.
		loginwindow = getLayoutInflater().inflate(
				R.layout.layout_sendtask_pop_item, null);
		RelativeLayout foodcard_layout = (RelativeLayout) loginwindow
				.findViewById(R.id.foodcard_layout);
		RelativeLayout clothescard_layout = (RelativeLayout) loginwindow
				.findViewById(R.id.clothescard_layout);
		RelativeLayout acquirementcard_layout = (RelativeLayout) loginwindow
				.findViewById(R.id.acquirementcard_layout);
		RelativeLayout divcard_layout = (RelativeLayout) loginwindow
				.findViewById(R.id.divcard_layout);
		foodcard_layout.setOnClickListener(poplistener);
		clothescard_layout.setOnClickListener(poplistener);
		acquirementcard_layout.setOnClickListener(poplistener);
		divcard_layout.setOnClickListener(poplistener);
		initPopuWindow();
		selectPopupWindow.showAsDropDown(sendtask_pop_layout1, 0, 0);
	}

	/**
	 * 可以选择的弹出框信息
	 */
	private void showIsChoosePopWindow() {
		// Full-screen mode is turned on before the popup appears. Both the dismiss listener and
		// the outside-tap handler turn it off again.
		full(true);
		loginwindow = getLayoutInflater().inflate(R.layout.layout_send_task_btn_pop,
				null);
		Button send_task_btn_pop_btn = (Button) loginwindow
				.findViewById(R.id.send_task_btn_pop_btn);
		Button send_task_btn_pop_btn2 = (Button) loginwindow
				.findViewById(R.id.send_task_btn_pop_btn2);

		// Buttons get design size 200 by 80 scaled by index.
		Staticaadaptive.adaptiveView(send_task_btn_pop_btn, 200, 80, index);
		Staticaadaptive.adaptiveView(send_task_btn_pop_btn2, 200, 80, index);
		send_task_btn_pop_btn.setOnClickListener(poplistener);
		send_task_btn_pop_btn2.setOnClickListener(poplistener);

		mpop = new PopupWindow(loginwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mpop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		mpop.setBackgroundDrawable(dw);
		mpop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				full(false);
			}
		});
		loginwindow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int y = (int) motionEvent.getY();
				int t = loginwindow
						.findViewById(R.id.send_task_btn_pop_layout).getTop();
				int b = loginwindow
						.findViewById(R.id.send_task_btn_pop_layout)
						.getBottom();
				if (y < t || y > b) {
					mpop.dismiss();
					full(false);
				}
				return true;
			}
		});
		// Centred over the root sendtask_layout view.
		mpop.showAtLocation(findViewById(R.id.sendtask_layout), Gravity.CENTER,
				0, 0);
	}

	/**
	 * 重新提交被拒绝的任务
	 */
	private void upDataReject(String task_id) {

		// Resubmits a rejected task: the same card, item and media fields as a new task, plus the
		// task id and result true.
		RequestParams params = new RequestParams(
				UrlEntity.UpdateReject_Task);
		// The Cookie header is added only when a cookie value is stored.
		if (UrlVO.getShareData("Cookie", this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", task_id);
			jsonObject.put("result", true);
			// 选择“自定义”时取输入框中的需求
			String need = sendtask_t2.getText().toString().equals("自定义") ? sendtask_div_edittext
					.getText().toString() : sendtask_t2.getText().toString();
			// Card labels map to func values: 美食卡 food, 美装卡 wear, 才艺卡 skill, 自定义卡 custom. The
			// custom card always sends the free text as need.
			if (sendtask_t1.getText().toString().equals("美食卡")) {
				jsonObject.put("func", "food");
				jsonObject.put("need", need);
			} else if (sendtask_t1.getText().toString().equals("美装卡")) {
				jsonObject.put("func", "wear");
				jsonObject.put("need", need);
			} else if (sendtask_t1.getText().toString().equals("才艺卡")) {
				jsonObject.put("func", "skill");
				jsonObject.put("need", need);

			} else if (sendtask_t1.getText().toString().equals("自定义卡")) {
				jsonObject.put("func", "custom");
				jsonObject.put("need", sendtask_div_edittext.getText()
						.toString());
			}

			// type_task 0 or 1 adds no type key; 2 sends video and 3 sends picture.
			if (type_task == 2) {
				jsonObject.put("type", "video");
			} else if (type_task == 3) {
				jsonObject.put("type", "picture");
			}
		} catch (JSONException e) {
		}
		params.setAsJsonContent(true);
		params.setBodyContent(jsonObject.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String json) {

				 Json jsonutil=new Json();
                 // The response's success value decides the outcome. 1 closes the screen with
                 // RESULT_OK for the caller, 0 reports that there is no task card and closes;
                 // other values only reset the guard.
                 int success=jsonutil.getReturnInt(json, "success");
                 if(success==1){
                	 mpop.dismiss();
    				Toast.makeText(getApplication(), "发布成功",
    						Toast.LENGTH_SHORT).show();
                	setResult(RESULT_OK);
                	finish();
                	 
                 }
                 if (success==0) {
                	 mpop.dismiss();
                	 Toast.makeText(View_sendtask.this, "您还没有任务卡，请先去商店购买任务卡", Toast.LENGTH_SHORT).show();
     				finish();
                 }
                 isSendTask = true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				 // On an HTTP error the error body is parsed for success too; 0 gives the no-card
				 // message and closes the screen, and in every branch the guard is reset.
				 if (ex instanceof HttpException) { // 网络错误
				        HttpException httpEx = (HttpException) ex;
				        int responseCode = httpEx.getCode();
				        String responseMsg = httpEx.getMessage();
				        String errorResult = httpEx.getResult();
				        Log.i("----TAG网络错误", "----ex-评价任务"+responseCode+responseMsg);
				        Json jsonutil = new Json();
				        int success = jsonutil.getReturnInt(errorResult, "success");
				        isSendTask = true;
         				if (success == 0) {
         					Toast.makeText(View_sendtask.this, "您还没有任务卡，请先去商店购买任务卡", Toast.LENGTH_SHORT).show();
         					finish();
         				}
				    } else { // 其他错误
				    	isSendTask = true;
				    	Log.i("----TAG其他错误评价任务", "---ex----评价任务"+ex.getMessage()+ex.getCause());
				    }
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 发布任务请求
	 */
	private void sendTask() {

		// Publishes a new task for the user whose id is model_id.
		RequestParams params = new RequestParams(UrlEntity.Send_Task);
		if (UrlVO.getShareData("Cookie", this) != null) {
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// model_id must be numeric. Integer.parseInt throws NumberFormatException for anything
			// else, and the catch below handles only JSONException.
			jsonObject.put("user_id", Integer.parseInt(model_id));
			// Same card-to-func mapping as upDataReject, with the free-text entry replacing the
			// item when the item is the custom label.
			if (sendtask_t1.getText().toString().equals("美食卡")) {
				jsonObject.put("func", "food");
				if (sendtask_t2.getText().toString().equals("自定义")) {
					jsonObject.put("need", sendtask_div_edittext.getText()
							.toString());
				} else {
					jsonObject.put("need", sendtask_t2.getText().toString());
				}

			} else if (sendtask_t1.getText().toString().equals("美装卡")) {
				jsonObject.put("func", "wear");
				if (sendtask_t2.getText().toString().equals("自定义")) {
					jsonObject.put("need", sendtask_div_edittext.getText()
							.toString());
				} else {
					jsonObject.put("need", sendtask_t2.getText().toString());
				}

			} else if (sendtask_t1.getText().toString().equals("才艺卡")) {
				jsonObject.put("func", "skill");
				if (sendtask_t2.getText().toString().equals("自定义")) {
					jsonObject.put("need", sendtask_div_edittext.getText()
							.toString());
				} else {
					jsonObject.put("need", sendtask_t2.getText().toString());
				}

			} else if (sendtask_t1.getText().toString().equals("自定义卡")) {
				jsonObject.put("func", "custom");
				jsonObject.put("need", sendtask_div_edittext.getText()
						.toString());
			}

			// Media mapping matches upDataReject: 2 is video, 3 is picture, and any other value
			// sends no type.
			if (type_task == 2) {
				jsonObject.put("type", "video");
			} else if (type_task == 3) {
				jsonObject.put("type", "picture");
			}
		} catch (JSONException e) {
		}
		params.setAsJsonContent(true);
		params.setBodyContent(jsonObject.toString());
		// The guard is reset first here, before the success value is checked.
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String json) {

				 Json jsonutil=new Json();
                 int success=jsonutil.getReturnInt(json, "success"); 
                 isSendTask = true;
                 // Unlike the resubmit path, success 1 finishes without setting a result code.
                 if(success==1){
                	 mpop.dismiss();
                	 Toast.makeText(getApplication(), "发布成功",Toast.LENGTH_SHORT).show();
                 	 finish();
                 }
                 // success 0 keeps the screen open and offers a route to the shop through
                 // showPopGoShop.
                 if (success==0) {
                	 mpop.dismiss();
                	 showPopGoShop();
                 }
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				 // An HTTP error whose body reports success 0 gets the same shop popup; other
				 // failures are only logged.
				 if (ex instanceof HttpException) { // 网络错误
				        HttpException httpEx = (HttpException) ex;
				        int responseCode = httpEx.getCode();
				        String responseMsg = httpEx.getMessage();
				        String errorResult = httpEx.getResult();
				        isSendTask = true;
				        Json jsonutil = new Json();
				        int success = jsonutil.getReturnInt(errorResult, "success");
				        if (success == 0) {
				        	 mpop.dismiss();
				        	showPopGoShop();
				        }
				        Log.i("----TAG网络错误", "--发布任务--"+responseCode+responseMsg);
				    } else { // 其他错误
				    	isSendTask = true;
				    	Log.i("----TAG其他错误", "---发布任务---"+ex.getMessage());
				    }
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}
		});
	}
	   
	   /**
	    * Popup shown at the bottom of the screen saying the bag holds no task card. Its button
	    * opens View_shop with the door extra "任务卡" and closes the popup.
	    */
	   private void showPopGoShop(){
		   popView = getLayoutInflater().inflate(R.layout.layout_modelstate_pop_pop_pop_nocard_item, null);
			Button modelstate_pop_pop_pop_btn=(Button) popView.findViewById(R.id.modelstate_pop_pop_pop_btn);
			TextView  modelstate_pop_pop_pop_messsage=(TextView) popView.findViewById(R.id.modelstate_pop_pop_pop_messsage);
			modelstate_pop_pop_pop_messsage.setText("您背包里面没有任务卡");
			Staticaadaptive.adaptiveView(modelstate_pop_pop_pop_btn,400,100,index);
			mpopupwindow = new PopupWindow(popView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
			mpopupwindow.setOutsideTouchable(true);//窗口检测点击外部，自动消失
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			mpopupwindow.setBackgroundDrawable(dw);
			popView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Unlike the other popups, this one closes only on ACTION_UP and only for taps
					// above or below its message layout; all touches are consumed.
					int y = (int) event.getY();
					int height = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getTop();//弹出窗口的位置
					int bottom_h = popView.findViewById(R.id.modelstate_pop_pop_pop_layout).getBottom();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y<height||y>bottom_h){
							mpopupwindow.dismiss();
						}
					}
					
					return true;
				}
			});
			mpopupwindow.showAtLocation(findViewById(R.id.sendtask_layout), Gravity.BOTTOM,0,0);
		   modelstate_pop_pop_pop_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(View_sendtask.this,View_shop.class);
					intent.putExtra("door", "任务卡");
					startActivity(intent);
					mpopupwindow.dismiss();
				}
			}); 
	   }
	   /**
		 * 是否全屏
		 * @param enable
		 */
		private void full(boolean enable) {
			// true adds FLAG_FULLSCREEN through the window attributes and adds
			// FLAG_LAYOUT_NO_LIMITS, so the translucent overlay covers the status bar. false
			// clears both flags, and is called from several dismiss paths.
			if (enable) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				WindowManager.LayoutParams attr = getWindow().getAttributes();
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attr);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}
	   
	   

}
