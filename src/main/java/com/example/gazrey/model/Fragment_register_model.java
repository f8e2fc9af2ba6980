/*
 * Runs the phone-number step of a model account sign-up, from the number check and code request to
 * the code check and the hand-off to password setup. Tapping the code label checks the number is
 * free with a GET, then requests an SMS code and starts a 60-second countdown on the label. The
 * cookie saved after that request is sent with the later code check. The next button asks for
 * confirmation in a popup, whose confirm button checks the code. Only a valid code with the
 * agreement box on leads to the password screen.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.net.HttpCookie;
import java.util.List;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class Fragment_register_model extends BaseFragment implements View.OnClickListener
{
	private RelativeLayout model_register_auth_layout, model_register_checked_image_layout;
	private LinearLayout model_register_phone_layout, model_register_checked_layout;
	private ImageView model_register_phone_image, model_register_auth_image, model_register_checked_image;
	private TextView model_register_auth_h_txt, model_register_checked_xieyi;
	private Button model_register_nextbtn;
	private EditText model_register_phone_txt, model_register_auth_txt;
	private SimpleDraweeView model_register_image_bg;
	/**
	 * Agreement toggle state: false lets the code check go on to the next screen, true makes it
	 * ask for the agreement to be ticked. It starts false, so an untouched box counts as agreed.
	 */
	private boolean tag = false;
	/**
	 * Seconds left on the resend countdown; it is reset to 60 when the countdown ends and when the
	 * view is destroyed.
	 */
	private int auth_num = 60;
	private View view;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	Handler handler = new Handler();
	/**
	 * Countdown tick, run once directly when a code is requested and then reposted every second.
	 * From 60 the first run shows "59S", and the run that reaches 0 shows "0S". The next run
	 * restores the label to "获取", about 60 seconds after the tap. onClick only requests a new code
	 * while the label reads exactly that text.
	 */
	Runnable runable = new Runnable()
	{
		@Override
		public void run()
		{
			if(auth_num > 0)
			{
				auth_num--;
				model_register_auth_h_txt.setText(auth_num + "S");
				handler.postDelayed(this, 1000); // 每隔1s执行
			}
			else
			{
				// Nothing is reposted in this branch, so this stops the loop; the reset label lets
				// the user request a code again.
				handler.removeCallbacks(runable);
				auth_num = 60;
				model_register_auth_h_txt.setText("获取");
			}
		}
	};
	private View model_register_view1, model_register_view2, model_register_view3;
	/**
	 * Scale value read from preferences (0.0f if never stored) and passed to every adaptiveView
	 * call here and in the popup.
	 */
	float index;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_fragment_model_register, null);
		ini();
		ExitApplication.getInstance().addActivity(getActivity());
		// The editor is kept so that a code check that passes can record the sign-up type under
		// the key "tag".
		sp = getActivity().getSharedPreferences("tag", Context.MODE_PRIVATE);
		editor = sp.edit();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Pending ticks would otherwise keep updating the label of a view that no longer exists;
		// the count is reset so a new view starts at 60.
		handler.removeCallbacks(runable);
		auth_num = 60;
		super.onDestroyView();
	}

	public void ini()
	{
		SharedPreferences sp = getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
		index = sp.getFloat("index", 0.0f);
		model_register_view1 = view.findViewById(R.id.model_register_view1);
		model_register_view2 = view.findViewById(R.id.model_register_view2);
		model_register_view3 = view.findViewById(R.id.model_register_view3);
		model_register_phone_image = (ImageView) view.findViewById(R.id.model_register_phone_image);
		model_register_auth_image = (ImageView) view.findViewById(R.id.model_register_auth_image);
		model_register_checked_image = (ImageView) view.findViewById(R.id.model_register_checked_image);
		model_register_phone_layout = (LinearLayout) view.findViewById(R.id.model_register_phone_layout);
		model_register_checked_layout = (LinearLayout) view.findViewById(R.id.model_register_checked_layout);
		model_register_auth_layout = (RelativeLayout) view.findViewById(R.id.model_register_auth_layout);
		model_register_nextbtn = (Button) view.findViewById(R.id.model_register_nextbtn);
		model_register_auth_h_txt = (TextView) view.findViewById(R.id.model_register_auth_h_txt);
		model_register_checked_image_layout = (RelativeLayout) view.findViewById(R.id.model_register_checked_image_layout);
		model_register_phone_txt = (EditText) view.findViewById(R.id.model_register_phone_txt);
		model_register_auth_txt = (EditText) view.findViewById(R.id.model_register_auth_txt);
		model_register_checked_xieyi = (TextView) view.findViewById(R.id.model_register_checked_xieyi);
		model_register_image_bg = (SimpleDraweeView) view.findViewById(R.id.model_register_image_bg);
		// The background is loaded from a local drawable through Fresco, with the old controller
		// reused when one exists.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg2).build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
				.setOldController(model_register_image_bg.getController())
				.setImageRequest(imageRequest)
				.build();
		model_register_image_bg.setController(controller);
		model_register_auth_h_txt.setOnClickListener(this);
		model_register_checked_image.setOnClickListener(this);
		model_register_nextbtn.setOnClickListener(this);
		model_register_checked_image_layout.setOnClickListener(this);
		model_register_checked_layout.setOnClickListener(this);
		model_register_checked_xieyi.setOnClickListener(this);

		//适配
		Staticaadaptive.adaptiveView(model_register_view1,598,2,index);
		Staticaadaptive.adaptiveView(model_register_view2,598,2,index);
		Staticaadaptive.adaptiveView(model_register_view3,598,2,index);
		Staticaadaptive.adaptiveView(model_register_phone_image,40,40,index);
		Staticaadaptive.adaptiveView(model_register_auth_image,40,40,index);
		Staticaadaptive.adaptiveView(model_register_checked_image,30,30,index);
		Staticaadaptive.adaptiveView(model_register_nextbtn,600,100,index);

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.model_register_auth_h_txt:
				// The trimmed number must be non-empty and exactly 11 characters. While the
				// countdown is running the label is not "获取", so taps during it do nothing.
				if(TextUtils.isEmpty(model_register_phone_txt.getText().toString().trim()))
					Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				else if(model_register_phone_txt.getText().toString().trim().length() != 11)
				{
					Toast.makeText(getActivity(), "请输入正确的格式", Toast.LENGTH_SHORT).show();
				}
				else if(model_register_auth_h_txt.getText().toString().equals("获取"))
					checkUnique(model_register_phone_txt.getText().toString().trim());
				break;
			case R.id.model_register_checked_image:
			case R.id.model_register_checked_layout:
				// Each tap flips the flag and the image together: the first tap shows checked_off
				// and sets tag to true, the second tap restores checked_on.
				if(tag == false)
				{
					model_register_checked_image.setBackgroundResource(R.drawable.checked_off);
					tag = true;
				}
				else
				{
					model_register_checked_image.setBackgroundResource(R.drawable.checked_on);
					tag = false;
				}
				break;
			case R.id.model_register_checked_xieyi:
				Intent intent = new Intent(getActivity(), View_user_argee.class);
				startActivity(intent);
				break;
			case R.id.model_register_nextbtn:
				// Only checks that both fields are non-empty. Whether a code was requested and
				// whether it is right is checked later, when the popup is confirmed.
				if(TextUtils.isEmpty(model_register_phone_txt.getText().toString()))
					Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				else if(TextUtils.isEmpty(model_register_auth_txt.getText().toString()))
				{
					Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The keyboard is hidden first so the popup is not shown under it.
					Staticaadaptive.HideKeyboard(model_register_nextbtn);
					showIsRegisterPopWindow();
				}
				break;
		}
	}

	private PopupWindow mpop;
	private View loginwindow;

	/**
	 * Set only when the code request answers with success "1". It is never cleared, so it stays
	 * true for the rest of this fragment's life.
	 */
	private boolean isGetCode;

	private void getCode(String phoneNum)
	{
		// The goal parameter names the sign-up path that the code is requested for.
		RequestParams params = new RequestParams(UrlEntity.RequestAuCode);
		params.addParameter("mobile", phoneNum);
		params.addParameter("goal", "/users/regist");
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				if(new Json().getReturnValue(result, "success").equals("1"))
					isGetCode = true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				if(ex instanceof HttpException)
				{ // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "---获取验证码-ex" + responseCode + responseMsg + errorResult);
				}
				else
				{
					Log.i("----TAG其他错误", "--获取验证码--ex" + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex)
			{

			}

			@Override
			public void onFinished()
			{
				// This runs after both success and error. The stored cookie is always cleared, and
				// the last cookie in the xUtils store is saved in its place if there is one.
				DbCookieStore instance = DbCookieStore.INSTANCE;
				List<HttpCookie> cookies = instance.getCookies();
				UrlVO.clearShareData("Cookie", getActivity());
				if(!cookies.isEmpty())
					UrlVO.saveShareData("Cookie", cookies.get(cookies.size() - 1).toString(), getActivity());
			}
		});
	}

	private void checkCode(String code)
	{
		// The code request runs in the background, so confirming before it answers with success
		// lands in the else branch.
		if(isGetCode == true)
		{
			RequestParams params = new RequestParams(UrlEntity.CheckAuCode);
			// Sends back the cookie saved after the code request. If none was saved, the check
			// goes out without a Cookie header.
			if(UrlVO.getShareData("Cookie", getActivity()) != null)
				params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
			params.addParameter("au_code", code);
			x.http().post(params, new Callback.CommonCallback<String>()
			{
				@Override
				public void onSuccess(String result)
				{
					// The agreement is only checked after the server accepts the code, so a
					// correct code with the box off still gives a toast.
					if(new Json().getReturnValue(result, "success").equals("1"))
					{
						if(tag == false)
						{
							// Writes the sign-up type to preferences before starting the password
							// screen, with type "model" in the intent.
							editor.putString("tag", "Model注册");
							editor.commit();
							Intent i = new Intent(getActivity(), View_setpwd.class);
							i.putExtra("type", "model");
							startActivity(i);
						}
						else
						{
							Toast.makeText(getActivity(), "请勾选同意协议", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					// Every error, whether network or other, is reported to the user as a wrong
					// code.
					Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
					if(ex instanceof HttpException)
					{ // 网络错误
						HttpException httpEx = (HttpException) ex;
						int responseCode = httpEx.getCode();
						String responseMsg = httpEx.getMessage();
						String errorResult = httpEx.getResult();
						Log.i("----TAG网络错误", "----ex-检查验证码" + ((HttpException) ex).getErrorCode());
					}
					else
					{
						Log.i("----TAG其他错误", "---ex-检查验证码" + ex.getMessage());
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException cex)
				{

				}

				@Override
				public void onFinished()
				{

				}
			});
		}
		else
		{
			Toast.makeText(getActivity(), "请先获取验证码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用户是否被注册
	 */
	private void checkUnique(final String account)
	{
		// The account is appended to the CheckUnique URL rather than sent as a parameter.
		RequestParams params = new RequestParams(UrlEntity.CheckUnique + account);
		x.http().get(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);
					int success = jsonObject.getInt("success");
					// A reply whose success is not 1, or JSON that fails to parse, ends silently
					// with no toast and no code request.
					if(success == 1)
					{
						JSONObject data = jsonObject.getJSONObject("data");
						boolean unique = data.getBoolean("unique");
						if(unique == true)
						{
							// The countdown starts when the request is sent, whether or not the
							// code request later succeeds.
							getCode(account);
							// A direct call runs the first tick at once: the label changes to
							// "59S" and the next tick is posted a second later.
							runable.run();
						}
						else
							Toast.makeText(getActivity(), "该手机号已经被注册过", Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				if(ex instanceof HttpException)
				{ // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-用户是否重名" + responseCode + errorResult);
				}
				else
				{
					Log.i("----TAG其他错误", "---ex-用户是否重名" + ex.getMessage());
				}
			}

			@Override
			public void onFinished()
			{

			}

			@Override
			public void onCancelled(Callback.CancelledException cex)
			{

			}
		});
	}

	private void showIsRegisterPopWindow()
	{
		// A new popup view and PopupWindow are built on every confirm tap.
		loginwindow = getActivity().getLayoutInflater().inflate(R.layout.layout_register_btn_pop, null);
		TextView tv1 = (TextView) loginwindow.findViewById(R.id.tv_register_message1);
		TextView tv2 = (TextView) loginwindow.findViewById(R.id.tv_register_message2);
		tv1.setText("确认注册为“TA”用户");
		tv2.setText("（如普通用户请返回重新选择）");
		Button register_pop_btn = (Button) loginwindow.findViewById(R.id.register_pop_btn);
		Button register_pop_btn2 = (Button) loginwindow.findViewById(R.id.register_pop_btn2);
		Staticaadaptive.adaptiveView(register_pop_btn, 200, 80,index);
		Staticaadaptive.adaptiveView(register_pop_btn2, 200, 80,index);
		register_pop_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first button only closes the popup; the second runs the code check and
				// leaves the popup open.
				mpop.dismiss();
			}
		});
		register_pop_btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkCode(model_register_auth_txt.getText().toString());
			}
		});
		// The popup fills the screen and takes focus, so touches go to it instead of the fragment
		// behind.
		mpop = new PopupWindow(loginwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mpop.setOutsideTouchable(true);
		// Semi-transparent black in ARGB form, dimming the screen around the dialog.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mpop.setBackgroundDrawable(dw);
		loginwindow.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{

				// Only the vertical position is compared: a touch above or below the inner layout
				// closes the popup, and a touch beside it at the same height does not.
				int y = (int) event.getY();
				int t = loginwindow.findViewById(R.id.send_register_pop_layout).getTop();
				int b = loginwindow.findViewById(R.id.send_register_pop_layout).getBottom();
				if(y < t || y > b)
				{
					mpop.dismiss();
				}
				// Returning true consumes every touch on the backdrop, including ones inside the
				// layout's height.
				return true;
			}
		});
		// The anchor is looked up in the host activity's views, so that activity must contain a
		// view with id layout_model_register.
		mpop.showAtLocation((View) getActivity().findViewById(R.id.layout_model_register), Gravity.CENTER, 0, 0);
	}
}
