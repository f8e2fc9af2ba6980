/*
 * Runs the phone-number step of registration. Tapping the code label first sends a GET to
 * checkUnique. If the number is free, getCode posts a code request and runable starts a 60-second
 * countdown on the label through handler. When getCode finishes, its last cookie is stored as
 * shared data under "Cookie", and checkCode later sends it back as a header. The next button
 * validates the fields and opens a confirm popup whose second button calls checkCode, which posts
 * only after a successful getCode. The state shared across these steps is auth_num (countdown),
 * isGetCode (a code was issued) and tag (agreement box state).
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class Fragment_register_account extends BaseFragment implements OnClickListener{
    private RelativeLayout account_register_auth_layout;
    private LinearLayout account_register_checked_layout,account_register_phone_layout;
    private EditText account_register_auth_txt,account_register_phone_txt;
    private ImageView account_register_checked_image,account_register_phone_image,account_register_auth_image;
    /**
     * Agreement box state: false means the checked_on image is shown. It starts false, so the
     * agreement counts as accepted until the user taps the box, and checkCode only proceeds while
     * it is false.
     */
    private boolean tag=false;
    private Button account_register_nextbtn;
    private View view;
    private TextView account_user_argee,account_register_auth_h_txt;
    /**
     * Seconds left in the countdown. It is reset to 60 before each countdown; setting it to 0 and
     * calling runable ends the countdown at once.
     */
    private int auth_num=60;
    /**
     * Carries the one-second countdown ticks; onDestroyView removes any that are still pending.
     */
    Handler handler=new Handler();
    private SharedPreferences sp;
    private SharedPreferences.Editor e;
    /**
     * Scale value read from the "index" preferences (default 0) and passed to every
     * Staticaadaptive.adaptiveView call together with the design sizes.
     */
    float index;
    private SimpleDraweeView account_register_image_bg;
    private View loginwindow;
    private PopupWindow mpop;
    private View account_register_view1;
    private View account_register_view2;
    private View account_register_view3;
    
    /**
     * Each run with auth_num above zero decrements it, shows it with an "S" suffix and reposts
     * itself after 1000 ms. Starting from 60, the first run shows 59S, the run one second later
     * after that shows 58S, and so on until 0S. The next run takes the else branch and restores
     * the idle label, about 60 seconds after the start. onClick treats that idle label as the
     * signal that a new request is allowed.
     */
    Runnable runable=new Runnable() {
		public void run() {
			if (auth_num>0) {
				auth_num--;
				account_register_auth_h_txt.setText(auth_num+"S");
				handler.postDelayed(this, 1000);
			}else {
				// Clears any pending tick, since the countdown can also be ended early by setting
				// auth_num to zero.
				handler.removeCallbacks(runable);
				account_register_auth_h_txt.setText("\u83b7\u53d6");
			}
		}
	};
	/**
	 * Set true only when a getCode reply has success == 1. Nothing here resets it, so once one
	 * code has been issued, checkCode always posts.
	 */
	private boolean isGetCode;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.activity_fragment_account_register, null);
        ini();
        // Registers the host activity with ExitApplication; the "tag" editor created just below is
        // used by checkCode to record the registration type.
        ExitApplication.getInstance().addActivity(getActivity());
        sp=getActivity().getSharedPreferences("tag", Context.MODE_PRIVATE);
        e=sp.edit();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the pending tick so runable cannot update the label after the view is gone.
        handler.removeCallbacks(runable);
        super.onDestroyView();
    }

    /**
     * 绑定初始化控件类
     */
    public void ini(){
    	// Reads the scale value before any adaptiveView call below uses it.
    	SharedPreferences sp11=getActivity().getSharedPreferences("index", Context.MODE_PRIVATE);
    	index=sp11.getFloat("index", 0);
    	account_register_image_bg=(SimpleDraweeView) view.findViewById(R.id.account_register_image_bg);
    	ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg2).build();
    	// setOldController hands Fresco the view's current controller so it can be reused when the
    	// bg2 resource is loaded.
    	PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
    			.setOldController(account_register_image_bg.getController()).setImageRequest(imageRequest).build();
    	account_register_image_bg.setController(controller);
    	
    	account_user_argee=(TextView) view.findViewById(R.id.account_user_argee);
    	account_register_view1=view.findViewById(R.id.account_register_view1);
        account_register_view2=view.findViewById(R.id.account_register_view2);
        account_register_view3=view.findViewById(R.id.account_register_view3);
    	account_register_phone_image=(ImageView) view.findViewById(R.id.account_register_phone_image);
    	account_register_auth_image=(ImageView) view.findViewById(R.id.account_register_auth_image);
    	account_register_checked_image=(ImageView) view.findViewById(R.id.account_register_checked_image);
    	account_register_phone_layout=(LinearLayout) view.findViewById(R.id.account_register_phone_layout);
    	account_register_checked_layout=(LinearLayout) view.findViewById(R.id.account_register_checked_layout);
    	account_register_auth_layout=(RelativeLayout) view.findViewById(R.id.account_register_auth_layout);
    	account_register_nextbtn=(Button) view.findViewById(R.id.account_register_nextbtn);
    	account_register_auth_h_txt=(TextView) view.findViewById(R.id.account_register_auth_h_txt);
    	account_register_phone_txt=(EditText) view.findViewById(R.id.account_register_phone_txt);
    	account_register_auth_txt=(EditText) view.findViewById(R.id.account_register_auth_txt);
    	
    	// All six views route to the single onClick switch below.
    	account_user_argee.setOnClickListener(this);
        account_register_checked_image.setOnClickListener(this);
        account_register_nextbtn.setOnClickListener(this);
        account_register_phone_txt.setOnClickListener(this);
        account_register_auth_txt.setOnClickListener(this);
        account_register_auth_h_txt.setOnClickListener(this);
        
    	// Each call passes a design width and height plus index, for example 598 by 2 for the
    	// divider views and 600 by 100 for the next button.
    	Staticaadaptive.adaptiveView(account_register_view1, 598, 2, index);
        Staticaadaptive.adaptiveView(account_register_view2, 598, 2, index);
        Staticaadaptive.adaptiveView(account_register_view3, 598, 2, index);
    	Staticaadaptive.adaptiveView(account_register_phone_image, 40, 40, index);
    	Staticaadaptive.adaptiveView(account_register_auth_image, 40, 40, index);
    	Staticaadaptive.adaptiveView(account_register_checked_layout, 598, 40, index);
    	Staticaadaptive.adaptiveView(account_register_checked_image, 30, 30, index);
    	Staticaadaptive.adaptiveView(account_register_nextbtn, 600, 100, index);
    }
    

	@Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.account_register_phone_txt:
            	//设置光标
            	account_register_phone_txt.setCursorVisible(true);
                break;
            case R.id.account_register_auth_h_txt:
            	//获取验证码
            	if (TextUtils.isEmpty(account_register_phone_txt.getText().toString().trim()) ) {
                    Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();

                } else if (account_register_phone_txt.getText().toString().trim().length() != 11) {
                    Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u683c\u5f0f", Toast.LENGTH_SHORT).show();

                }else {
                	// While the countdown shows values such as "42S", the label text differs from
                	// the idle text, so taps are ignored and no second request starts.
                	if (account_register_auth_h_txt.getText().toString().equals("\u83b7\u53d6")) {
        				checkUnique(account_register_phone_txt.getText().toString().trim());
        				
        			}
                	
    			}
            	
                break;
            case R.id.account_register_auth_txt:
            	//设置光标
            	account_register_auth_txt.setCursorVisible(true);
                break;
            case R.id.account_register_checked_image:
                // Toggles the box: the first tap shows checked_off and sets tag to true, which
                // means not agreed; a second tap restores checked_on and false.
                if (!tag) {
                    account_register_checked_image.setBackgroundResource(R.drawable.checked_off);
                    tag=true;
                }else {
                    account_register_checked_image.setBackgroundResource(R.drawable.checked_on);
                    tag=false;
                }

                break;
            case R.id.account_user_argee:
                Intent intent=new Intent(getActivity(),View_user_argee.class);
                startActivity(intent);
                break;
            case R.id.account_register_nextbtn:
            	//下一步
            	if (TextUtils.isEmpty(account_register_phone_txt.getText().toString())) {
            		Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
    			}else if(TextUtils.isEmpty(account_register_auth_txt.getText().toString())){
                    Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
    			}else {
    				Staticaadaptive.HideKeyboard(account_register_nextbtn);
    				showIsRegisterPopWindow();
    			}
                break;
            default:
                break;
        }
    }
	
	/**
	 * Posts the phone number with the fixed goal "/users/regist". The countdown has already been
	 * started by checkUnique, so this reply only decides isGetCode and the stored cookie.
	 */
	private void getCode(String phoneNum) {
		RequestParams params=new RequestParams(UrlEntity.RequestAuCode);
		params.addParameter("mobile", phoneNum);
        params.addParameter("goal", "/users/regist");
		x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	Toast.makeText(getActivity(), "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
            	// Forcing auth_num to 0 and running runable directly takes its else branch, which
            	// cancels the pending tick and restores the idle label right away so the user can
            	// retry.
            	auth_num=0;
            	runable.run();
            }

            @Override
            public void onFinished() {
            	DbCookieStore instance = DbCookieStore.INSTANCE;
            	List<HttpCookie> cookies = instance.getCookies();
            	UrlVO.clearShareData("Cookie", getActivity());
            	if (!cookies.isEmpty()) {
            		UrlVO.saveShareData("Cookie", cookies.get(cookies.size()-1).toString(), getActivity());
            	}
            }

            @Override
            public void onSuccess(String result) {
                // The reply's "success" field is read through the Json helper; any value other
                // than 1 leaves isGetCode unchanged.
                int success= new Json().getReturnInt(result,"success");
                if (success==1) {
                	isGetCode=true;
				}
            }
        });
	}
	private void checkCode(String code){
		if (isGetCode) {
			RequestParams params=new RequestParams(UrlEntity.CheckAuCode);
			// The Cookie header is added only when a value was stored by getCode's onFinished.
			if (UrlVO.getShareData("Cookie", getActivity())!=null) {
				params.setHeader("Cookie", UrlVO.getShareData("Cookie", getActivity()));
			}
	        // The code is sent exactly as typed, without trimming.
	        params.addParameter("au_code", code);
			x.http().post(params, new Callback.CommonCallback<String>() {

	            @Override
	            public void onCancelled(Callback.CancelledException cex) {

	            }

	            @Override
	            public void onError(Throwable ex, boolean isOnCallback) {
	            	// Any failure shows the same toast as a rejected code, then logs either the
	            	// HTTP error code or the exception message.
	            	Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
	            	if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String errorResult = httpEx.getResult();
                        Log.i("----TAG\u7f51\u7edc\u9519\u8bef", "----ex-\u68c0\u67e5\u9a8c\u8bc1\u7801"+httpEx.getErrorCode());
                    } else { // 其他错误
                        Log.i("----TAG\u5176\u4ed6\u9519\u8bef", "---ex-\u68c0\u67e5\u9a8c\u8bc1\u7801"+ex.getMessage());
                    }
	            }

	            @Override
	            public void onFinished() {

	            }

	            @Override
	            public void onSuccess(String result) {
	                int success=new Json().getReturnInt(result,"success");
	                if (success==1) {
	                	// The agreement state is tested only after the server accepts the code. On
	                	// success the "tag" preference is written and committed before View_setpwd
	                	// is started with type "normal".
	                	if (!tag) {
	                		e.putString("tag", "\u7528\u6237\u6ce8\u518c");
	                        e.commit();
	                        Intent intent=new Intent(getActivity(),View_setpwd.class);
	                        intent.putExtra("type", "normal");
	                        startActivity(intent);
						}else {
							Toast.makeText(getActivity(), "\u8bf7\u52fe\u9009\u540c\u610f\u534f\u8bae", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
					}
	            }
	        });
		}else {
			Toast.makeText(getActivity(), "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The account string is appended directly to the CheckUnique URL and sent as a GET.
	 */
	private void checkUnique(final String account) {
		// 根据用户名 向后台请求数据 检查是否重名
        RequestParams params=new RequestParams(UrlEntity.CheckUnique+account);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged: no toast is shown and the label stays idle, so the
                // user can tap again.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.i("----TAG\u7f51\u7edc\u9519\u8bef", "----ex-\u7528\u6237\u662f\u5426\u91cd\u540d"+responseCode+errorResult);
                } else { // 其他错误
                    Log.i("----TAG\u5176\u4ed6\u9519\u8bef", "---ex-\u7528\u6237\u662f\u5426\u91cd\u540d"+ex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }

            //联网成功
            @Override
            public void onSuccess(String result) {
                try {
                    // Only a reply with success == 1 and data.unique == true starts a code
                    // request. Other success values do nothing, and a JSONException is caught with
                    // no action, leaving the label idle.
                    JSONObject js=new JSONObject(result);
                    int success=js.getInt("success");
                    if (success==1) {
                        JSONObject data=js.getJSONObject("data");
                        boolean unique =data.getBoolean("unique");
                        if (unique) {
                        	//获取验证码
                			getCode(account);
                			// 重新开始倒计时
                			auth_num=60;
                			// Runs the first tick directly on the calling thread, which starts the
                			// 60-second countdown. It starts before getCode replies, and a failed
                			// request ends it early.
                			runable.run();
						}else {
							// unique == false means the number is already taken; no countdown
							// starts.
							Toast.makeText(getActivity(), "\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u88ab\u6ce8\u518c\u8fc7", Toast.LENGTH_SHORT).show();
						}
                       
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
	}
	
	private void showIsRegisterPopWindow(){
        // Builds a new popup view and PopupWindow on every call, replacing the mpop reference used
        // by the listeners below.
        loginwindow = getActivity().getLayoutInflater().inflate(R.layout.layout_register_btn_pop, null);
        TextView tv1=(TextView) loginwindow.findViewById(R.id.tv_register_message1);
        TextView tv2=(TextView) loginwindow.findViewById(R.id.tv_register_message2);
        tv1.setText("\u786e\u8ba4\u6ce8\u518c\u4e3a\u666e\u901a\u7528\u6237");
        tv2.setText("\uff08\u5982\u201cTA\u201d\u7528\u6237\u8bf7\u8fd4\u56de\u91cd\u65b0\u9009\u62e9\uff09");
        Button register_pop_btn=(Button) loginwindow.findViewById(R.id.register_pop_btn);
        Button register_pop_btn2=(Button) loginwindow.findViewById(R.id.register_pop_btn2);
        Staticaadaptive.adaptiveView(register_pop_btn, 200, 80, index);
        Staticaadaptive.adaptiveView(register_pop_btn2, 200, 80, index);
        //关闭弹出窗口
        register_pop_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The cancel button only closes the popup.
            	mpop.dismiss();
            }
        });
        //校验验证码
        register_pop_btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The confirm button leaves the popup open while checkCode runs, so its toasts
            	// appear over the dimmed screen.
            	checkCode(account_register_auth_txt.getText().toString());
            }
        });
        // The popup fills the screen and takes focus. The background is black with alpha 0xB0,
        // which dims the page behind the card.
        mpop = new PopupWindow(loginwindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        mpop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.argb(0xB0, 0x00, 0x00, 0x00));
        mpop.setBackgroundDrawable(dw);
        //响应空白区域，关闭弹出窗口
        loginwindow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch's y position is compared with the top and bottom of the card layout.
                // For a card spanning 400 to 800, a touch at 300 or 900 dismisses the popup and
                // one at 500 does not. The listener returns true either way, so the touch is
                // consumed.
                int y = (int) motionEvent.getY();
                int t = loginwindow.findViewById(R.id.send_register_pop_layout).getTop();
                int b = loginwindow.findViewById(R.id.send_register_pop_layout).getBottom();
                if (y < t || y > b) {
                    mpop.dismiss();
                }
                return true;
            }
        });
        //居中显示弹出窗口
        mpop.showAtLocation((View) getActivity().findViewById(R.id.layout_account_register), Gravity.CENTER,
                0, 0);
    }
}
