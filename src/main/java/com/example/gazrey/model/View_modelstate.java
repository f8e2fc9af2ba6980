/*
 * Shows one user's profile screen. The login name comes from preferences and the profile id from
 * the launching intent; the user's record is fetched over HTTP, and the callback fills the avatar,
 * background photo, text rows, tag badges and sex icon, then attaches the first of three tab
 * fragments. Tab clicks hide the current fragment and add or show the next one, tracked through
 * mContent and the label held in div_att_toll_tag. A scroll listener reads that same label to
 * decide which fragment's next page to request when the scroll view reaches its bottom. Layout
 * sizes are scaled by a float factor that ini() reads from preferences.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import indexable.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Date;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.MyHoveringScrollView;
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

public class View_modelstate extends BaseFragmentActivity implements View.OnClickListener {
	private SimpleDraweeView modelstate_icon,modelstate_icon_background,modelstate_sex;
	/**
	 * Public static view fields outlive the activity instance; onDestroy nulls them only while
	 * testimage still refers to this instance's view.
	 */
	public static TextView model_state_title_txt;
	public static RelativeLayout modelstate_layout,modelstate_title;
	/**
	 * Scale factor read from the "index" preferences file; it defaults to 0 when absent, which
	 * makes every width and padding derived from it 0.
	 */
	private float index;
	public static ImageView testimage;
	private RelativeLayout modelstate_icon_rl,model_attention_layout,modelstate_sendtask_layout,modelstate_gift_layout,modelstate_icon_rl_r;
	private LinearLayout modelstate_layout_place,modelstate_layout_job,modelstate_layout_div,modelstate_layout_rank,
	modelstate_layout_weight,modelstate_layout_height,modelstate_layout_birth,modelstate_layout_age,modelstate_layout_talent,modelstate_layout_hobby,modelstate_layout_sign,modelstate_icon_ll;
	private ImageView model_state_title_image,model_state_back_image,modelstate_v1,modelstate_v2,modelstate_v3;
	private SystemBarTintManager tintManager;
	private UserInfor userInfor;//用户信息
	private Fragment_model_dynamic frag_dynamic;
	private Fragment_model_task frag_task;
	private Fragment_model_subscibe frag_subscibe;
	private Fragment mContent;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private FragmentTransaction transaction;
	private int fragmenttag;
	private TextView modelstate_t1,modelstate_t2,modelstate_t3,modelstate_tag_t1,modelstate_tag_t2,modelstate_tag_t3;
	/**
	 * Label of the active tab: "动态", "订阅" or "任务". It starts as "动态" to match the fragment that
	 * setFragment attaches first, and the scroll listener branches on it.
	 */
	public String div_att_toll_tag="动态";
	/**
	 * Built in setFragment and shared as the arguments of all three fragments; it stays null until
	 * the user record has loaded.
	 */
	private Bundle bundle;
	private TextView modelstate_tv_sign,modelstate_name,modelstate_tv_city,modelstate_tv_job,modelstate_tv_div,modelstate_tv_rank,modelstate_tv_weight,modelstate_tv_height,modelstate_tv_birth,
	modelstate_tv_age,modelstate_tv_talent,modelstate_tv_hobby,model_attention;
	/**
	 * id is the profile's user id from the intent extra; user_name is the stored login name, null
	 * when nobody is logged in, and gates the follow, gift, task and tab actions.
	 */
	private String id,user_name;
	/**
	 * Last vertical offset reported by the scroll listener.
	 */
	private int SCROLL_Y=0;
	private MyHoveringScrollView view_hover;
	/**
	 * True while no follow request is pending; onClick clears it before sending, and success or
	 * error restores it, so a second tap during a request does nothing.
	 */
	private boolean isfocus=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and bar tinting are applied only from API 19 (KitKat) upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.touming);//通知栏所需颜色
		}
		setContentView(R.layout.activity_view_modelstate);
		ExitApplication.getInstance().addActivity(this);
		SharedPreferences sharepre = getSharedPreferences("login_tag",
				MODE_PRIVATE);
		user_name = sharepre.getString("login_tag", null);
		// The launching intent must carry extras with an "id" string; getExtras() returns null for
		// an intent without extras.
		id=getIntent().getExtras().getString("id");
		// ini() binds every view, including view_hover, before the request callback and the
		// listener registration below touch them.
		ini();
		getUserInfor(id);
		// This only warns: the profile still loads, while onClick keeps the second and third tabs
		// closed without a login.
		if(TextUtils.isEmpty(user_name)){
			Toast.makeText(this, "请先登录账号才能查看相关动态", Toast.LENGTH_SHORT).show();
		}

	
		// Any exception thrown while building or registering the listener is caught and ignored,
		// so onCreate still completes.
		try {
			MyHoveringScrollView.ScrollChangedListener mScrollChangedListener = new MyHoveringScrollView.ScrollChangedListener() {
				@Override
				public void onScrollChanged(int y) {
					// height is the visible height of the scroll view and the child's measured
					// height is the full content height. The bottom is reached when y + height ≥
					// content; for example, height 1000 and content 2500 trigger at y = 1500.
					int height=view_hover.scrollView.getHeight();
					int scrollViewMeasuredHeight = view_hover.scrollView.getChildAt(0).getMeasuredHeight();
					SCROLL_Y=y;

					if (y + height >= scrollViewMeasuredHeight){
						if("动态".equals(div_att_toll_tag)) {
							// Paging needs the fragment to exist, its mEnableFlag to be set, and
							// more than 9 items (at least 10) already listed. Clearing the flag
							// before the request keeps later scroll events at the bottom from
							// asking again while it stays false.
							if(frag_dynamic!=null&&frag_dynamic.mEnableFlag&&frag_dynamic.list_Data.size()>9) {
								frag_dynamic.mEnableFlag=false;
								Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
								// The fragment's own last_id is sent with the profile id to
								// request the following page.
								frag_dynamic.getUserTip(id,frag_dynamic.last_id);
							}
						}else
						if("订阅".equals(div_att_toll_tag)){
							// Within the 订阅 tab, flag_sub values 0, 1 and 2 select the all,
							// picture or video sub-list. Only the sub-list matching that value is
							// paged, under the same flag and more-than-9 rule.
							if(frag_subscibe.frag_all!=null&&frag_subscibe.frag_all.mEnableFlag&&frag_subscibe.flag_sub==0){
								if(frag_subscibe.frag_all.list_Data.size()>9) {
									frag_subscibe.frag_all.mEnableFlag=false;
									frag_subscibe.frag_all.getAllData(id,frag_subscibe.frag_all.last_id);
									Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
								}
							}else if(frag_subscibe.frag_picture!=null&&frag_subscibe.frag_picture.mEnableFlag&&frag_subscibe.flag_sub==1){
								if(frag_subscibe.frag_picture.list_Data.size()>9) {
									frag_subscibe.frag_picture.mEnableFlag=false;
									Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
									frag_subscibe.frag_picture.getPictureData(id,frag_subscibe.frag_picture.last_id);
								}
							}else if(frag_subscibe.frag_video!=null&&frag_subscibe.frag_video.mEnableFlag&&frag_subscibe.flag_sub==2){
								if(frag_subscibe.frag_video.list_Data.size()>9) {
									frag_subscibe.frag_video.mEnableFlag=false;
									Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
									frag_subscibe.frag_video.getVideoData(id,frag_subscibe.frag_video.last_id);
								}
							}
						} else{
							// Any label other than "动态" or "订阅" reaches here. The 任务 tab pages by
							// flag_task the same way the 订阅 tab pages by flag_sub.
							if("任务".equals(div_att_toll_tag)){
								if(frag_task.frag_all!=null&&frag_task.frag_all.mEnableFlag&&frag_task.flag_task==0){
									if(frag_task.frag_all.list_Data.size()>9) {
										frag_task.frag_all.mEnableFlag=false;
										Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
										frag_task.frag_all.getAllData(id,frag_task.frag_all.last_id);
									}
								}else if(frag_task.frag_picture!=null&&frag_task.frag_picture.mEnableFlag&&frag_task.flag_task==1){
									if(frag_task.frag_picture.list_Data.size()>9) {
										frag_task.frag_picture.mEnableFlag=false;
										Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
										frag_task.frag_picture.getPictureData(id,frag_task.frag_picture.last_id);
									}
								}else if(frag_task.frag_video!=null&&frag_task.frag_video.mEnableFlag&&frag_task.flag_task==2){
									if(frag_task.frag_video.list_Data.size()>9) {
										frag_task.frag_video.mEnableFlag=false;
										Toast.makeText(getApplicationContext(), "加载更多", Toast.LENGTH_SHORT).show();
										frag_task.frag_video.getVideoData(id,frag_task.frag_video.last_id);
									}
								}
							}
						}
					}
				}
			};
			// The listener is attached after ini() has bound view_hover; it fires on every scroll
			// change, not only at the bottom.
			view_hover.setScrollChangedListener(mScrollChangedListener);
			
		} catch (Exception e) {
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear the shared view references only when they still point at this activity's views.
		if (testimage == findViewById(R.id.testimage)) {
			model_state_title_txt = null;
			modelstate_layout = null;
			modelstate_title = null;
			testimage = null;
		}
	}

	/**
	 * Runs from the user-info success callback because the bundle needs userInfor's file key and
	 * sex. All three fragments are created, but only the dynamic one is attached here; the others
	 * receive the same bundle in switchContent when they are first added. commitAllowingStateLoss
	 * lets the commit go through even if the activity's state was saved before the response
	 * arrived.
	 */
	private void setFragment() {
		frag_dynamic = new Fragment_model_dynamic();
		frag_subscibe = new Fragment_model_subscibe();
		frag_task = new Fragment_model_task();

		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		bundle = new Bundle();

		bundle.putString("string_filefk", userInfor
				.getFilefk());
		bundle.putString("string_sex", userInfor.getSex());
		bundle.putString("id", id);
		frag_dynamic.setArguments(bundle);

		ft.add(R.id.modelstate_frag, frag_dynamic);
		ft.commitAllowingStateLoss();
		// mContent must name the attached fragment so that switchContent hides the right one.
		mContent = frag_dynamic;
		fragmenttag = R.id.modelstate_t1;

	}
	
	
	/**
	 * Reads the scale factor, leaves full-screen mode, binds all views, sizes them from the factor
	 * and only then registers click listeners, since setListener dereferences the bound views.
	 */
	private void ini() {
		SharedPreferences sharepre = getSharedPreferences("index",
				MODE_PRIVATE);
		index = sharepre.getFloat("index", 0);
		full(false);
		
		
		view_hover=(MyHoveringScrollView) findViewById(R.id.view_hover);
		view_hover.setTopView(R.id.top,this);
		modelstate_icon_rl=(RelativeLayout) findViewById(R.id.modelstate_icon_rl);
		modelstate_icon=(SimpleDraweeView) findViewById(R.id.modelstate_icon);
		modelstate_sex=(SimpleDraweeView) findViewById(R.id.modelstate_sex);
		modelstate_icon_background=(SimpleDraweeView) findViewById(R.id.modelstate_icon_background);
		modelstate_v1=(ImageView) findViewById(R.id.modelstate_v1);
		modelstate_v2=(ImageView) findViewById(R.id.modelstate_v2);
		modelstate_v3=(ImageView) findViewById(R.id.modelstate_v3);
		modelstate_t1=(TextView) findViewById(R.id.modelstate_t1);
		modelstate_t2=(TextView) findViewById(R.id.modelstate_t2);
		modelstate_t3=(TextView) findViewById(R.id.modelstate_t3);
		modelstate_icon_ll=(LinearLayout) findViewById(R.id.modelstate_icon_ll);
		model_state_title_image=(ImageView) findViewById(R.id.model_state_title_image);
		model_state_back_image=(ImageView) findViewById(R.id.model_state_back_image);
		model_attention=(TextView) findViewById(R.id.model_attention);
		modelstate_title=(RelativeLayout) findViewById(R.id.modelstate_title);
		modelstate_layout=(RelativeLayout) findViewById(R.id.modelstate_layout);
		model_state_title_txt=(TextView) findViewById(R.id.model_state_title_txt);
		
		model_attention_layout=(RelativeLayout) findViewById(R.id.model_attention_layout);
		modelstate_sendtask_layout=(RelativeLayout) findViewById(R.id.modelstate_sendtask_layout);
		modelstate_gift_layout=(RelativeLayout) findViewById(R.id.modelstate_gift_layout);
		
		modelstate_layout_place=(LinearLayout) findViewById(R.id.modelstate_layout_place);
		modelstate_layout_job=(LinearLayout) findViewById(R.id.modelstate_layout_job);
		modelstate_layout_div=(LinearLayout) findViewById(R.id.modelstate_layout_div);
		modelstate_layout_rank=(LinearLayout) findViewById(R.id.modelstate_layout_rank);
		modelstate_layout_weight=(LinearLayout) findViewById(R.id.modelstate_layout_weight);
		modelstate_layout_height=(LinearLayout) findViewById(R.id.modelstate_layout_height);
		modelstate_layout_birth=(LinearLayout) findViewById(R.id.modelstate_layout_birth);
		modelstate_layout_age=(LinearLayout) findViewById(R.id.modelstate_layout_age);
		modelstate_layout_talent=(LinearLayout) findViewById(R.id.modelstate_layout_talent);
		modelstate_layout_hobby=(LinearLayout) findViewById(R.id.modelstate_layout_hobby);
		modelstate_layout_sign=(LinearLayout) findViewById(R.id.modelstate_layout_sign);
		
		modelstate_tv_sign=(TextView) findViewById(R.id.modelstate_tv_sign);
		modelstate_name=(TextView) findViewById(R.id.modelstate_tv_name);
		modelstate_tv_city=(TextView) findViewById(R.id.modelstate_tv_city);
		modelstate_tv_job=(TextView) findViewById(R.id.modelstate_tv_job);
		modelstate_tv_div=(TextView) findViewById(R.id.modelstate_tv_div);
		modelstate_tv_rank=(TextView) findViewById(R.id.modelstate_tv_rank);
		modelstate_tv_height=(TextView) findViewById(R.id.modelstate_tv_height);
		modelstate_tv_weight=(TextView) findViewById(R.id.modelstate_tv_weight);
		modelstate_tv_birth=(TextView) findViewById(R.id.modelstate_tv_birth);
		modelstate_tv_age=(TextView) findViewById(R.id.modelstate_tv_age);
		modelstate_tv_talent=(TextView) findViewById(R.id.modelstate_tv_talent);
		modelstate_tv_hobby=(TextView) findViewById(R.id.modelstate_tv_hobby);
		modelstate_tag_t1=(TextView) findViewById(R.id.modelstate_tag_t1);
		modelstate_tag_t2=(TextView) findViewById(R.id.modelstate_tag_t2);
		modelstate_tag_t3=(TextView) findViewById(R.id.modelstate_tag_t3);
		
		// Design widths 235 and 299 scaled and truncated: at index 1.44 they become 338 and 430
		// pixels.
		int width1=(int) (235*index);
		int width2=(int) (299*index);
		
		setParams(modelstate_layout_place, width1);
		setParams(modelstate_layout_job, width2);
		setParams(modelstate_layout_div, width1);
		setParams(modelstate_layout_rank, width2);
		setParams(modelstate_layout_weight, width2);
		setParams(modelstate_layout_height, width1);
		setParams(modelstate_layout_birth, width1);
		setParams(modelstate_layout_age, width2);
		setParams(modelstate_layout_talent, width1);
		setParams(modelstate_layout_hobby, width2);
		
		// The wider row of each pair gets a scaled left padding of 64; at index 1.44 that is 92
		// pixels.
		setallpadding(modelstate_layout_job);
		setallpadding(modelstate_layout_rank);
		setallpadding(modelstate_layout_weight);
		setallpadding(modelstate_layout_age);
		setallpadding(modelstate_layout_hobby);
		
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) modelstate_layout_sign.getLayoutParams();
		// The signature row spans two narrow columns plus one padding gap: at index 1.44, 2·338 +
		// 92 = 768 pixels.
		params.width=2*width1+(int)(64*index);
		modelstate_layout_sign.setLayoutParams(params);
		
		testimage=(ImageView) findViewById(R.id.testimage);
		
		// The header container is made focusable in touch mode and requests focus, so initial
		// focus sits on it rather than on a view further down.
		modelstate_icon_rl.setFocusable(true);
		modelstate_icon_rl.setFocusableInTouchMode(true);
		modelstate_icon_rl.requestFocus();
		// Each call passes a design-size width and height together with the scale factor.
		Staticaadaptive.adaptiveView(modelstate_icon_rl, 750, 850, index);
		Staticaadaptive.adaptiveView(modelstate_icon_background, 750, 850, index);
		Staticaadaptive.adaptiveView(modelstate_icon, 128, 128, index);
		Staticaadaptive.adaptiveView(modelstate_sex, 34, 34, index);
		Staticaadaptive.adaptiveView(modelstate_icon_ll, 750, 80, index);
		Staticaadaptive.adaptiveView(modelstate_tag_t1, 96, 40, index);
		Staticaadaptive.adaptiveView(modelstate_tag_t2, 96, 40, index);
		Staticaadaptive.adaptiveView(modelstate_tag_t3, 96, 40, index);
		Staticaadaptive.adaptiveView(model_state_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(model_state_back_image, 120, 89, index);
		Staticaadaptive.adaptiveView(modelstate_title, 750, 128, index);
		setListener();
	}
	
	/**
	 * Replaces only the width and keeps the other layout parameters. The cast requires the view's
	 * parent to be a LinearLayout, since that decides the params type.
	 */
	private void setParams(LinearLayout s,int w) {
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) s.getLayoutParams();
		params.width=w;
		s.setLayoutParams(params);
	}
	
	/**
	 * Sets only the left padding; top, right and bottom are reset to 0.
	 */
	private void setallpadding(LinearLayout ll) {
        ll.setPadding((int)(64*index), 0, 0, 0);	
	}
	/**
	 * Every clickable view routes to this activity's onClick; the switch there picks the action by
	 * view id.
	 */
	private void setListener() {
		modelstate_t1.setOnClickListener(this);
		modelstate_t2.setOnClickListener(this);
		modelstate_t3.setOnClickListener(this);
		model_state_title_image.setOnClickListener(this);
		model_state_back_image.setOnClickListener(this);
		model_attention_layout.setOnClickListener(this);
		modelstate_sendtask_layout.setOnClickListener(this);
		modelstate_gift_layout.setOnClickListener(this);
		modelstate_icon_background.setOnClickListener(this);
		testimage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modelstate_icon_background:
			// Opens the full-size photo only after the record has loaded and its body-photo key is
			// non-empty; the key itself is passed as "imgUrl".
			if(userInfor!=null&&!userInfor
					.getBody_photofk().equals("")){
				Intent intent_img=new Intent(View_modelstate.this,View_modelstate_img.class );
				intent_img.putExtra("imgUrl",userInfor
						.getBody_photofk());
				startActivity(intent_img);
			}
			
			break;
		case R.id.model_state_back_image:
			finish();
			break;
		case R.id.model_attention_layout:
				// Following needs a login, a loaded record and no follow request already pending.
				if (!TextUtils.isEmpty(user_name)) {
					if(isfocus&&userInfor!=null){
						isfocus=false;
						focusSomebody(String.valueOf(userInfor
								.getId()));
					}
					
				}else{
					Toast.makeText(this, "请先登录账号", Toast.LENGTH_SHORT).show();
				}
			
			
			break;
		case R.id.modelstate_sendtask_layout:
			// This branch checks only for null, so an empty stored login name still opens the task
			// screen.
			if(user_name!=null){
				Intent intent=new Intent(View_modelstate.this,View_sendtask.class);
				intent.putExtra("model_id", id);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}else{
				Toast.makeText(getApplication(), "请先登录才可以发布任务", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.modelstate_gift_layout:
			if(!TextUtils.isEmpty(user_name)){
				Intent intent=new Intent(View_modelstate.this,View_today_gift.class);
				intent.putExtra("model_id", id);
				startActivity(intent);
			}else{
				Toast.makeText(this, "请先登录才可以查看礼物", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.model_state_title_image:
			finish();
			break;
		case R.id.modelstate_t1:
			// The first tab needs no login; switchContent does nothing if it is already showing.
			div_att_toll_tag="动态";
			dynamic();
			switchContent(mContent, frag_dynamic);
			break;
		case R.id.modelstate_t2:
			if(TextUtils.isEmpty(user_name)){
				Toast.makeText(this, "请先登录账号才能查看相关订阅", Toast.LENGTH_SHORT).show();
			}else{
				// The label is set before the switch so the next bottom-of-scroll event pages the
				// newly shown tab.
				div_att_toll_tag="订阅";
				modelstate_t2.setTag(div_att_toll_tag);
				tollClick();
				switchContent(mContent, frag_subscibe);
			}
			
			break;
		case R.id.modelstate_t3:
			if(TextUtils.isEmpty(user_name)){
				Toast.makeText(this, "请先登录账号才能查看相关任务", Toast.LENGTH_SHORT).show();
			}else{
				div_att_toll_tag="任务";
				modelstate_t2.setTag(div_att_toll_tag);
				divClick();
				switchContent(mContent, frag_task);
			}
			
			break;
		}

	}

	/**
	 * 切换所要显示的Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Does nothing when the target is already current. `from` should be the fragment now
		// shown. A fragment not yet added is added into the container on first use; later switches
		// only hide and show, so each fragment keeps its view and loaded data between tab changes.
		if (mContent != to) {
			mContent = to;
			transaction = this.getSupportFragmentManager()
					.beginTransaction();
			// 判断是否添加下一个Fragment
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.modelstate_frag, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				to.setArguments(bundle);
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**
	 * Sends the id with the stored cookie, if there is one, as a GET. On success the "data" member
	 * is parsed into userInfor and the whole header is filled. The error, cancel and finish
	 * callbacks do nothing, so on failure the layout defaults stay and no fragment is attached.
	 */
	private void getUserInfor(String id) {
		RequestParams params = new RequestParams(UrlEntity.GetUser_Info);
		params.addBodyParameter("id", id);
		if (UrlVO.getShareData("Cookie", getApplication()) != null)
			params.setHeader("Cookie",
					UrlVO.getShareData("Cookie", getApplication()));
		params.addBodyParameter("id", id);
		x.http().get(params, new CommonCallback<String>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String result) {
				Json json = new Json();
				String data = json.getReturnValue(result, "data");

				userInfor = json.getUserInfor(data);

				// setFragment runs first because it builds the fragment bundle from the record
				// just parsed.
				setFragment();
				// 设置图片
				ImageRequest imageRequest = ImageRequestBuilder
						.newBuilderWithSource(
								Uri.parse(UrlEntity.File_DownLoad
										+ userInfor.getFilefk())).build();
				// Passing the old controller lets Fresco reuse it when it replaces the image.
				PipelineDraweeController controller = (PipelineDraweeController) Fresco
						.newDraweeControllerBuilder()
						.setOldController(modelstate_icon.getController())
						.setImageRequest(imageRequest).build();
				modelstate_icon.setController(controller);

				// An empty body-photo key falls back to the bundled icon drawable; otherwise the
				// photo is loaded from the download prefix plus that key.
				if (userInfor.getBody_photofk().equals("")) {
					ImageRequest imageRequest_background = ImageRequestBuilder
							.newBuilderWithResourceId(R.drawable.icon)
							.build();
					PipelineDraweeController controller_background = (PipelineDraweeController) Fresco
							.newDraweeControllerBuilder()
							.setOldController(
									modelstate_icon_background
											.getController())
							.setImageRequest(imageRequest_background)
							.build();
					modelstate_icon_background
					.setController(controller_background);

				} else {
					ImageRequest imageRequest_background = ImageRequestBuilder
							.newBuilderWithSource(
									Uri.parse(UrlEntity.File_DownLoad
											+ userInfor
													.getBody_photofk()))
							.build();
					PipelineDraweeController controller_background = (PipelineDraweeController) Fresco
							.newDraweeControllerBuilder()
							.setOldController(
									modelstate_icon_background
											.getController())
							.setImageRequest(imageRequest_background)
							.build();
					modelstate_icon_background
					.setController(controller_background);
					
				}

				// 设置文本赋值
				modelstate_tv_sign.setText(userInfor.getSignature());
				modelstate_name.setText(userInfor.getNickname());
				modelstate_tv_city.setText(userInfor.getCity());
				modelstate_tv_job.setText(userInfor.getJob());
				modelstate_tv_height.setText(String.valueOf(userInfor
						.getHeight())+"cm");
				modelstate_tv_div.setText(String.valueOf(userInfor
						.getSubsc_count()));
				modelstate_tv_rank.setText(userInfor.getLevel());
				modelstate_tv_weight.setText(String.valueOf(userInfor
						.getWeight())+"kg");
				// The follow label shows both the current follow state and the follower count.
				if(userInfor.getHasFocus()){
					model_attention.setText("已关注 "+String.valueOf(userInfor.getFocus_count()));
				}
				else{
					model_attention.setText("关注 "+String.valueOf(userInfor.getFocus_count()));
				}
						

				// The converted birthday is read by position: characters 0–3 as the year and 5–9
				// as month and day. This fits a value laid out year-month-day with
				// single-character separators. With no birthday the age and birth rows keep their
				// layout text.
				if (TextUtils.isEmpty(userInfor
						.getBirthday()) == false) {
					@SuppressWarnings("deprecation")
					String birth = StaticData
							.GTMToLocal(userInfor.getBirthday());
					
					modelstate_tv_birth
							.setText(birth.substring(5, 10));
					
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					// The current year is the first four characters of the "yyyyMMdd_HHmmss" form
					// of the current time. Age is that year minus the birth year, whether or not
					// this year's birthday has passed.
					String s_yearCurrent = sdf.format(date).toString().substring(0, 4);
					modelstate_tv_age.setText(
							(Integer.parseInt(s_yearCurrent)
									- Integer.parseInt((birth.substring(0, 4))))
									+ "岁");
				}

				// Each talent is followed by a space, so the text ends with one; an empty list
				// leaves the row unchanged.
				if (userInfor.getTalent().size() != 0) {
					StringBuffer s_talent = new StringBuffer();
					for (int i = 0; i < userInfor.getTalent()
							.size(); i++) {
						s_talent.append(userInfor.getTalent()
								.get(i) + " ");
					}
					modelstate_tv_talent.setText(s_talent
							.toString());
				}

				// Hobbies are joined the same way as talents, each followed by a space.
				if (userInfor.getHobby().size() != 0) {
					StringBuffer s_hobby = new StringBuffer();
					for (int i = 0; i < userInfor.getHobby()
							.size(); i++) {
						s_hobby.append(userInfor.getHobby().get(i)
								+ " ");
					}
					modelstate_tv_hobby.setText(s_hobby
							.toString());
				}
				// One to three tags fill badges in order, and with one or two tags the unused
				// badges are hidden. Zero tags, or more than three, leave all badges as laid out.
				if(userInfor.getTag().size()!= 0){
					if(userInfor.getTag().size()== 1){
						modelstate_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
						modelstate_tag_t2.setVisibility(View.GONE);
						modelstate_tag_t3.setVisibility(View.GONE);
					}
					if(userInfor.getTag().size()== 2){
						modelstate_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
						modelstate_tag_t2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
						modelstate_tag_t3.setVisibility(View.GONE);
					}
					if(userInfor.getTag().size()== 3){
						modelstate_tag_t1.setBackgroundResource(backgroud(userInfor.getTag().get(0).toString()));
						modelstate_tag_t2.setBackgroundResource(backgroud(userInfor.getTag().get(1).toString()));
						modelstate_tag_t3.setBackgroundResource(backgroud(userInfor.getTag().get(2).toString()));
					}
				}
				

				// "w" or "女" selects the women icon and "m" or "男" the man icon; any other value
				// leaves the sex icon unset.
				if (userInfor.getSex().equals("w")
						|| userInfor.getSex().equals("女")) {
					modelstate_sex.setController(Staticaadaptive.getDraweeController(modelstate_sex, Staticaadaptive.getUri(getApplication(), R.drawable.women)));
				}else if (userInfor.getSex().equals("m")
						|| userInfor.getSex().equals("男")) {
					modelstate_sex.setController(Staticaadaptive.getDraweeController(modelstate_sex, Staticaadaptive.getUri(getApplication(), R.drawable.man)));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}
		});
		
	}
	
	/**
	 * The user id is appended to the follow URL, and the stored cookie is attached if present. The
	 * reply's "opr" value says whether the request added or deleted the follow.
	 */
	private void focusSomebody(String id) {
		RequestParams params = new RequestParams(
				UrlEntity.Focus_Somebody + "id=" + id);
		if (UrlVO.getShareData("Cookie", this) != null)
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				String opr = new Json().getReturnValue(result, "opr");
				// Counts are derived from the state and count loaded with the profile, which are
				// not updated here. With hasFocus false and a count of 5, "add" shows "已关注 6" and
				// "delete" shows "关注 5". With hasFocus true and a count of 5, "add" shows "已关注 5"
				// and "delete" shows "关注 4".
				if(userInfor.getHasFocus()){
					if(opr.equals("add")){
						model_attention.setText("已关注 "+(userInfor.getFocus_count()));
					}else if(opr.equals("delete")){
						model_attention.setText("关注 "+(userInfor.getFocus_count()-1));
					}
				}else{
					if(opr.equals("add")){
						model_attention.setText("已关注 "+(userInfor.getFocus_count()+1));
					}else if(opr.equals("delete")){
						model_attention.setText("关注 "+(userInfor.getFocus_count()));
					}
				}
				isfocus=true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 请求失败后允许再次点击关注
				isfocus=true;
				// HTTP failures log the status code and message; other failures log the message
				// and cause.
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					Log.i("----TAG网络错误", "----ex-关注某人" + responseCode
							+ responseMsg);
				} else { // 其他错误
					Log.i("----TAG其他错误", "---ex----" + "关注某人"
							+ ex.getMessage() + ex.getCause());
				}

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	/**
	 * With true it sets the full-screen and no-limits window flags; with false it clears both.
	 * ini() calls it with false.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * Marks the first tab by showing its indicator. INVISIBLE on the others keeps their space, so
	 * the tab strip does not shift.
	 */
	public void dynamic() {
		modelstate_v1.setVisibility(View.VISIBLE);
		modelstate_v2.setVisibility(View.INVISIBLE);
		modelstate_v3.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Marks the second tab, 订阅, by showing only its indicator.
	 */
	public void tollClick() {
		modelstate_v1.setVisibility(View.INVISIBLE);
		modelstate_v2.setVisibility(View.VISIBLE);
		modelstate_v3.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Marks the third tab, 任务, by showing only its indicator.
	 */
	public void divClick() {
		modelstate_v1.setVisibility(View.INVISIBLE);
		modelstate_v2.setVisibility(View.INVISIBLE);
		modelstate_v3.setVisibility(View.VISIBLE);
	}
	/**
	 * Maps each known tag label to its badge drawable. An unknown label returns 0, and
	 * setBackgroundResource(0) removes that badge's background.
	 */
	public int backgroud(String tag){
		int bg = 0;
		if(tag.equals("知性")){
			bg=R.drawable.zhixing_off;
		}else if(tag.equals("萝莉")){
			bg=R.drawable.luoli_off;
		}else if(tag.equals("性感")){
			bg=R.drawable.xinggan_off;
		}else if(tag.equals("成熟")){
			bg=R.drawable.chengshu_off;
		}else if(tag.equals("肌肉")){
			bg=R.drawable.jirou_off;
		}else if(tag.equals("鲜肉")){
			bg=R.drawable.xianrou_off;
		}else if(tag.equals("浪漫")){
			bg=R.drawable.langman_off;
		}else if(tag.equals("逗趣")){
			bg=R.drawable.douqu_off;
		}
		return bg;
	 }

}
