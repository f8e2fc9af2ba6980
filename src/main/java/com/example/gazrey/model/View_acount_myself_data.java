/*
 * Edits an ordinary user's profile. onCreate binds and sizes the views, takes the UserInfor passed
 * as "UserInfo" and fills the form, loading the avatar through Fresco. The avatar is picked from
 * the gallery (request 1) and written to a PNG file, and the city comes back from
 * View_perfect_city (request 2). Sex, job and birthday are chosen in a full-screen PopupWindow
 * whose content is tag_view, with pop_tag recording which popup is open. The save button runs
 * upload_photo, whose success callback calls save with the form values and the resulting filefk.
 * save finishes with result 4 only when the server reports success.
 */
package com.example.gazrey.model;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import datepicker.adapter.NumericWheelAdapter;
import datepicker.click.OnWheelChangedListener;
import datepicker.util.WheelView;

import indexable.UserInfor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.SystemBarTintManager;
import brinotia.UrlEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 普通用户的个人资料：头像、昵称、性别、生日、地区、职业、签名。
 * 保存时先上传头像再保存资料，成功后返回结果码4，个人页据此重新获取资料
 */
public class View_acount_myself_data extends BaseActivity implements OnClickListener {

	/**
	 * Decoded picked image; it is recycled as soon as it has been written to file.
	 */
	private Bitmap myBitmap;
	/**
	 * PNG of the newly picked avatar. It stays null until a pick is saved and becomes null again
	 * after a failed write; upload_photo sends no file while it is null.
	 */
	private File file;
	/**
	 * Value from the "index" preferences, 0 when unset, used with every design size given to
	 * Staticaadaptive.
	 */
	private float index;
	private ImageView iv_tatle;
	private Uri imguri;
	private SimpleDraweeView acount_myself_data_icon;
	private EditText acount_myself_data_name_et, acount_myself_data_sign_et;
	private TextView acount_myself_data_sex_tv, acount_myself_data_birth_tv, acount_myself_data_city_tv, acount_myself_data_job_tv;
	private RelativeLayout acount_myself_data_sex_layout, acount_myself_data_birth_layout, acount_myself_data_city_layout, acount_myself_data_job_layout;
	private Button acount_myself_data_btn;
	/**
	 * Profile handed in by the caller; setData reads it, and upload_photo falls back to its filefk
	 * when no new avatar is uploaded.
	 */
	private UserInfor userInfor;
	private SystemBarTintManager tintManager;
	private PopupWindow mpop;
	/**
	 * Content of the popup being opened, inflated anew each time; iniwindows wraps it and its
	 * touch listener measures inside it.
	 */
	private View tag_view;
	/**
	 * Top and bottom of the popup's content box, measured again on every touch for the current
	 * pop_tag.
	 */
	private int height, bottom_h;
	/**
	 * 当前弹窗  1：性别选择   2：职业选择   3：生日选择
	 */
	private int pop_tag = 0;
	// 职业弹窗的选项
	private ArrayList<View> viewlist;
	//---------------生日滚轮---------------
	private WheelView year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent, tinted status bar is set up only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);//通知栏所需颜色
		}
		setContentView(R.layout.activity_view_acount_myself_data);
		ini();
		ExitApplication.getInstance().addActivity(this);
		// Read after ini and before setData, which dereferences it, so the "UserInfo" extra is
		// required.
		userInfor = (UserInfor) getIntent().getSerializableExtra("UserInfo");
		setData();
	}

	public void ini() {
		SharedPreferences ps = getSharedPreferences("index", Activity.MODE_PRIVATE);
		index = ps.getFloat("index", 0);
		View view = findViewById(R.id.acount_myself_data_title);
		iv_tatle = (ImageView) view.findViewById(R.id.layout_title_image);
		TextView tv_title = (TextView) view.findViewById(R.id.layout_title_txt);
		tv_title.setText("个人资料");
		acount_myself_data_icon = (SimpleDraweeView) findViewById(R.id.acount_myself_data_icon);
		acount_myself_data_name_et = (EditText) findViewById(R.id.acount_myself_data_name_et);
		acount_myself_data_sign_et = (EditText) findViewById(R.id.acount_myself_data_sign_et);
		acount_myself_data_sex_tv = (TextView) findViewById(R.id.acount_myself_data_sex_tv);
		acount_myself_data_birth_tv = (TextView) findViewById(R.id.acount_myself_data_birth_tv);
		acount_myself_data_city_tv = (TextView) findViewById(R.id.acount_myself_data_city_tv);
		acount_myself_data_job_tv = (TextView) findViewById(R.id.acount_myself_data_job_tv);
		acount_myself_data_sex_layout = (RelativeLayout) findViewById(R.id.acount_myself_data_sex_layout);
		acount_myself_data_birth_layout = (RelativeLayout) findViewById(R.id.acount_myself_data_birth_layout);
		acount_myself_data_city_layout = (RelativeLayout) findViewById(R.id.acount_myself_data_city_layout);
		acount_myself_data_job_layout = (RelativeLayout) findViewById(R.id.acount_myself_data_job_layout);
		acount_myself_data_btn = (Button) findViewById(R.id.acount_myself_data_btn);

		// Each view is sized from its design size with index; setData later decodes the avatar at
		// the same translated 132 size.
		Staticaadaptive.adaptiveView(iv_tatle, 120, 89, index);
		Staticaadaptive.adaptiveView(view, 750, 80, index);
		Staticaadaptive.adaptiveView(acount_myself_data_icon, 132, 132, index);
		Staticaadaptive.adaptiveView(acount_myself_data_btn, 600, 100, index);

		iv_tatle.setOnClickListener(this);
		acount_myself_data_icon.setOnClickListener(this);
		acount_myself_data_sex_layout.setOnClickListener(this);
		acount_myself_data_birth_layout.setOnClickListener(this);
		acount_myself_data_city_layout.setOnClickListener(this);
		acount_myself_data_job_layout.setOnClickListener(this);
		acount_myself_data_btn.setOnClickListener(this);
	}

	private void setData() {
		acount_myself_data_name_et.setText(userInfor.getNickname());
		// "m" and "w" become 男 and 女; any other value leaves the sex text as the layout set it.
		if (userInfor.getSex().equals("m")) {
			acount_myself_data_sex_tv.setText("男");
		} else if (userInfor.getSex().equals("w")) {
			acount_myself_data_sex_tv.setText("女");
		}
		if (!TextUtils.isEmpty(userInfor.getBirthday())) {
			// A birthday shorter than 10 characters makes substring throw, and the catch leaves
			// the field as it was.
			try {
				// 只取yyyy-MM-dd部分
				acount_myself_data_birth_tv.setText(userInfor.getBirthday().substring(0, 10));
			} catch (Exception e) {

			}
		}
		acount_myself_data_job_tv.setText(userInfor.getJob());
		acount_myself_data_city_tv.setText(userInfor.getCity());
		acount_myself_data_sign_et.setText(userInfor.getSignature());

		// The image URL is File_DownLoad followed by filefk. ResizeOptions makes Fresco decode at
		// the avatar's displayed size rather than full resolution.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad + userInfor.getFilefk()))
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(132, index), Staticaadaptive.translate(132, index))).build();
		// setOldController lets Fresco reuse the view's existing controller instead of building a
		// new one.
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
				.setOldController(acount_myself_data_icon.getController())
				.setImageRequest(imageRequest)
				.build();
		acount_myself_data_icon.setController(controller);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on requestCode only, without checking resultCode; both cases skip a null data
		// intent.
		switch (requestCode) {
			case 1://相册选择头像
				if (data != null) {
					imguri = data.getData();
					String imgPath = StaticData.getImageAbsolutePath(this, imguri);
					//压缩图片
					myBitmap = StaticData.loadingImageBitmap(this, imgPath, 480);
					//bitmap保存图片
					if (myBitmap != null) {
						try {
							// The file is saved under the external storage root with a name from
							// StaticData.getPhotoFileName; this file is what upload_photo sends.
							file = new File(Environment.getExternalStorageDirectory() + "/" + StaticData.getPhotoFileName());//将要保存图片的路径
							FileOutputStream out = new FileOutputStream(file);
							// PNG is lossless, so the quality value 100 has no effect on the
							// output.
							myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
							out.close();
							Uri nowuri = Uri.parse("file://" + file.getPath());
							// The preview is shown from the written file, so the bitmap is not
							// needed after this.
							acount_myself_data_icon.setImageURI(nowuri);
						} catch (Exception e) {
							// A failed write clears file, so saving goes ahead with the current
							// avatar.
							file = null;
							Toast.makeText(getApplication(), "头像保存失败", Toast.LENGTH_SHORT).show();
						}
					}
					// Recycling frees the decoded pixels at once, whether or not the write
					// succeeded.
					if (myBitmap != null && !myBitmap.isRecycled()) {
						myBitmap.recycle();
						myBitmap = null;
					}
				}
				break;
			case 2://城市选择
				// Only a result whose extras carry "flag" equal to "flag" changes the city.
				if (data != null && data.getExtras().getString("flag").equals("flag")) {
					String city = data.getExtras().getString("city");
					acount_myself_data_city_tv.setText(city);
				}
				break;
			default:
				break;
		}
		// The superclass is still called after the switch, for request codes this activity does
		// not handle as well as its own.
		super.onActivityResult(requestCode, resultCode, data);
	}

	//先上传头像，成功后再保存其他资料
	private void upload_photo(File file) {
		// 没有选新头像时不带文件，服务器返回空数组，沿用原来的头像
		RequestParams params = new RequestParams(UrlEntity.File_UpLoad);
		// Multipart, so the image is sent as a file part when one is attached.
		params.setMultipart(true);
		if (file != null)
			params.addBodyParameter("file", file);
		x.http().post(params, new Callback.CommonCallback<String>() {
			public void onCancelled(Callback.CancelledException arg0) {

			}

			public void onError(Throwable ex, boolean flag) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					Log.i("----TAG网络错误", "----ex -头像上传" + responseCode + responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex -头像上传" + ex.getMessage() + ex.getCause());
				}
				Toast.makeText(getApplication(), "头像上传失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			public void onFinished() {

			}

			public void onSuccess(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					int success = jsonObject.getInt("success");
					String sex = "";
					// The sex text is mapped back to server codes: 男 to m, 女 to w, and anything
					// else to an empty string.
					if (acount_myself_data_sex_tv.getText().toString().equals("男")) {
						sex = "m";
					} else if (acount_myself_data_sex_tv.getText().toString().equals("女")) {
						sex = "w";
					}
					// When success is not 1 nothing more happens and the form stays open without a
					// message.
					if (success == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						String filefk;
						// The first element's id becomes the new filefk; an empty array keeps the
						// profile's current one.
						if (jsonArray.length() != 0) {
							JSONObject data = (JSONObject) jsonArray.get(0);
							filefk = data.getString("id");
						} else {
							filefk = userInfor.getFilefk();
						}
						//保存到服务器
						save(acount_myself_data_name_et.getText().toString(), sex,
								acount_myself_data_job_tv.getText().toString(),
								acount_myself_data_city_tv.getText().toString(),
								acount_myself_data_sign_et.getText().toString(),
								filefk,
								acount_myself_data_birth_tv.getText().toString());
					}
				} catch (JSONException e) {
					// Raised when the response is not JSON or lacks success or the data array;
					// save is not reached.
					Toast.makeText(getApplication(), "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//保存
	private void save(String name, String sex, String job, String city, String signature, String filefk, String birth) {
		// All seven fields are posted every time, so unchanged values are sent again as shown on
		// screen; birthday goes as the text in its field.
		RequestParams params = new RequestParams(UrlEntity.Update_Info);
		params.addBodyParameter("nickname", name);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("job", job);
		params.addBodyParameter("city", city);
		params.addBodyParameter("signature", signature);
		params.addBodyParameter("filefk", filefk);
		params.addBodyParameter("birthday", birth);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					Log.i("----TAG网络错误", "----ex-个人资料保存" + responseCode + responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex-个人资料保存" + ex.getMessage() + ex.getCause());
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				Json json = new Json();
				int success = json.getReturnInt(arg0, "success");
				// Any other success value leaves the activity open with no message, and network
				// errors are only logged.
				if (success == 1) {
					Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT).show();
					// 4：资料已修改，个人页重新获取
					setResult(4);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_title_image:
				// Leaving by the back arrow sets no result, so the caller receives
				// RESULT_CANCELED.
				finish();
				break;
			case R.id.acount_myself_data_icon:
				//隐藏键盘
				Staticaadaptive.HideKeyboard(acount_myself_data_icon);
				// Request code 1 sends the picked image back to onActivityResult.
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				//调用Activity打开相册
				startActivityForResult(intent1, 1);
				break;
			case R.id.acount_myself_data_sex_layout://性别
				Staticaadaptive.HideKeyboard(acount_myself_data_sex_layout);
				// pop_tag tells the popup's touch listener which content box to measure.
				pop_tag = 1;
				tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_pop_item, null);
				TextView account_perfect_pop_t1 = (TextView) tag_view.findViewById(R.id.account_perfect_pop_t1);
				TextView account_perfect_pop_t2 = (TextView) tag_view.findViewById(R.id.account_perfect_pop_t2);
				TextView account_perfect_pop_t3 = (TextView) tag_view.findViewById(R.id.account_perfect_pop_t3);
				Staticaadaptive.adaptiveView(account_perfect_pop_t1, 690, 98, index);
				Staticaadaptive.adaptiveView(account_perfect_pop_t2, 690, 98, index);
				Staticaadaptive.adaptiveView(account_perfect_pop_t3, 690, 98, index);
				// The three choices come back to this same onClick.
				account_perfect_pop_t1.setOnClickListener(this);
				account_perfect_pop_t2.setOnClickListener(this);
				account_perfect_pop_t3.setOnClickListener(this);
				iniwindows();
				popupWindwShowing();
				break;
			case R.id.account_perfect_pop_t1:  //男
				acount_myself_data_sex_tv.setText("男");
				mpop.dismiss();
				break;
			case R.id.account_perfect_pop_t2:  //女
				acount_myself_data_sex_tv.setText("女");
				mpop.dismiss();
				break;
			case R.id.account_perfect_pop_t3:  //取消
				mpop.dismiss();
				break;
			case R.id.acount_myself_data_birth_layout://生日
				Staticaadaptive.HideKeyboard(acount_myself_data_birth_layout);
				pop_tag = 3;
				tag_view = getLayoutInflater().inflate(R.layout.layout_account_perfect_birthdaychecked, null);
				year = (WheelView) tag_view.findViewById(R.id.year);
				month = (WheelView) tag_view.findViewById(R.id.month);
				day = (WheelView) tag_view.findViewById(R.id.day);
				TextView birthday_check_black = (TextView) tag_view.findViewById(R.id.birthday_check_black);
				TextView birthday_check_done = (TextView) tag_view.findViewById(R.id.birthday_check_done);
				birthday_check_black.setOnClickListener(this);
				birthday_check_done.setOnClickListener(this);
				// getDataPick uses year, month and day, so it must run after the lookups above.
				getDataPick();
				iniwindows();
				popupWindwShowing();
				break;
			case R.id.birthday_check_black:
				mpop.dismiss();
				break;
			case R.id.birthday_check_done:
				// 滚轮从0开始：年从1950起，月、日从1起，补成两位
				String birthday = (year.getCurrentItem() + 1950) + "-" +
						(((month.getCurrentItem() + 1) < 10) ? ("0" + (month.getCurrentItem() + 1)) : (month.getCurrentItem() + 1))
						+ "-" +
						(((day.getCurrentItem() + 1) < 10) ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
				// For example, year item 40, month item 2 and day item 8 give 1990-03-09.
				acount_myself_data_birth_tv.setText(birthday);
				mpop.dismiss();
				break;
			case R.id.acount_myself_data_city_layout://地区
				Staticaadaptive.HideKeyboard(acount_myself_data_city_layout);
				Intent i = new Intent(this, View_perfect_city.class);
				// Request code 2; the chosen city comes back in onActivityResult.
				startActivityForResult(i, 2);
				break;
			case R.id.acount_myself_data_job_layout://职业
				Staticaadaptive.HideKeyboard(acount_myself_data_job_layout);
				pop_tag = 2;
				tag_view = getLayoutInflater().inflate(R.layout.layout_myselfdata_job_popitem, null);
				// Twelve job options. The popup is rebuilt on each opening, so an earlier pick is
				// not shown as marked.
				int[] job_ids = {R.id.myselfdata_job_tv1, R.id.myselfdata_job_tv2, R.id.myselfdata_job_tv3, R.id.myselfdata_job_tv4,
						R.id.myselfdata_job_tv5, R.id.myselfdata_job_tv6, R.id.myselfdata_job_tv7, R.id.myselfdata_job_tv8,
						R.id.myselfdata_job_tv9, R.id.myselfdata_job_tv10, R.id.myselfdata_job_tv11, R.id.myselfdata_job_tv12};
				// viewlist holds the option views of this popup only; job_listener searches it for
				// both picking and confirming.
				viewlist = new ArrayList<View>();
				for (int k = 0; k < job_ids.length; k++) {
					TextView job_tv = (TextView) tag_view.findViewById(job_ids[k]);
					viewlist.add(job_tv);
					Staticaadaptive.adaptiveView(job_tv, 150, 50, index);
					job_tv.setOnClickListener(job_listener);
				}
				Button myselfdata_job_btn = (Button) tag_view.findViewById(R.id.myselfdata_job_btn);
				Staticaadaptive.adaptiveView(myselfdata_job_btn, 450, 100, index);
				myselfdata_job_btn.setOnClickListener(job_listener);
				iniwindows();
				popupWindwShowing();
				break;
			case R.id.acount_myself_data_btn:
				//隐藏键盘
				Staticaadaptive.HideKeyboard(acount_myself_data_btn);
				//保存
				upload_photo(file);
				break;
			default:
				break;
		}
	}

	/**
	 * 职业单选：点中的标记为check，其余清除；确定按钮把标记的职业填进职业栏
	 */
	OnClickListener job_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirm copies the text of the option tagged "check"; with no option tapped, the job
			// field stays unchanged.
			if (v.getId() == R.id.myselfdata_job_btn) {
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i).getTag() != null) {
						TextView tv = (TextView) viewlist.get(i);
						acount_myself_data_job_tv.setText(tv.getText().toString());
					}
				}
				mpop.dismiss();
			} else {
				// Tapping an option tags it and clears every other tag and background, so at most
				// one option is marked.
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewlist.get(i) == v) {
						viewlist.get(i).setTag("check");
						viewlist.get(i).setBackgroundResource(R.drawable.tag_on);
					} else {
						viewlist.get(i).setTag(null);
						viewlist.get(i).setBackgroundResource(R.drawable.tag_off);
					}
				}
			}
		}
	};

	private void getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		// Year items run from 1950 to the current year, so item n means year 1950 + n; cyclic lets
		// the wheel wrap around.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1950, curYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 可循环滚动
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		// The day wheel first gets the length of the current month.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		year.setVisibleItems(7);
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		// 默认停在今天
		year.setCurrentItem(curYear - 1950);
		// Month and day items are zero-based, hence the minus one.
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		// 年或月一变，日的范围就换成那个月的天数
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day wheel for the newly chosen year and month, e.g. moving to month
				// 2 of a year not divisible by 4 gives 28 days.
				initDay(year.getCurrentItem() + 1950, month.getCurrentItem() + 1);
			}
		};
		year.addChangingListener(dayRange);
		month.addChangingListener(dayRange);
	}

	private void initDay(int arg1, int arg2) {
		// Day items run from 1 to the month's length and are shown with two digits.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Leap years are found by year % 4 alone, which agrees with the Gregorian rule from 1950 until
	 * 2100. For example, month 2 gives 29 in 1992 and 28 in 1993, and months 4, 6, 9 and 11 give
	 * 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
		}
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			default:
				day = 30;
				break;
		}
		return day;
	}

	public void iniwindows() {
		// Focusable full-screen window with a translucent black ARGB background, so the form
		// behind stays visible around the content.
		mpop = new PopupWindow(tag_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mpop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mpop.setBackgroundDrawable(dw);
		// 弹窗铺满屏幕，点到内容区域之外时关闭
		tag_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the y coordinate of the touch is kept.
				int y = (int) event.getY();
				if (pop_tag == 1) {
					// The content box is measured here, after layout, for whichever popup pop_tag
					// names.
					height = tag_view.findViewById(R.id.account_perfect_pop_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.account_perfect_pop_layout).getBottom();
				}
				if (pop_tag == 2) {
					height = tag_view.findViewById(R.id.myselfdata_job_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.myselfdata_job_layout).getBottom();
				}
				if (pop_tag == 3) {
					height = tag_view.findViewById(R.id.account_perfect_pop_birthday_layout).getTop();
					bottom_h = tag_view.findViewById(R.id.account_perfect_pop_birthday_layout).getBottom();
				}
				// Only the vertical position is compared, so a tap beside the box but level with
				// it does not dismiss the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom_h) {
						mpop.dismiss();
					}
				}
				// Returning true keeps the rest of the gesture coming so ACTION_UP arrives.
				// Touches on clickable children are handled by those children first and never
				// reach this listener.
				return true;
			}
		});
	}

	public void popupWindwShowing() {
		// Needs iniwindows first, since mpop is created there; the popup is anchored to the
		// activity's root layout.
		mpop.showAtLocation(findViewById(R.id.acount_myself_data_layout), Gravity.BOTTOM, 0, 0);
	}
}
