/*
 * Shows the user's own profile page: avatar, background images, city, job, subscription count,
 * birthday and signature, plus entries that open other account screens. onCreateView inflates the
 * layout once. It then calls ini, which finds the views, sizes them by a stored scale factor and
 * wires clicks. Next it calls getUserInfor, which fetches the profile with an xUtils GET. The
 * success callback writes into views that ini found and uses the index that ini read, so ini must
 * run first. Tapping the avatar opens the profile editor with request code 3. A result code of 4
 * from that screen triggers a second fetch.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import indexable.UserInfor;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;
import brinotia.UrlVO;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人信息界面的我然，此处的我为第一界面，总共分为关注，发单，礼包，钱包，收藏，设置
 *
 */
public class Fragment_account_myself extends BaseFragment implements View.OnClickListener
{
	/**
	 * Filled from the default display in onCreateView; width and height copy its pixel size.
	 */
	private DisplayMetrics outMetrics;
	private int width;
	private int height;
	private WindowManager wm;
	private View view;
	private SimpleDraweeView acc_myself_icon;
	private LinearLayout account_myself_layout3;
	private LinearLayout account_myself_layout4;
	private LinearLayout account_myself_layout5;
	private LinearLayout account_myself_layout6;
	private LinearLayout account_myself_layout7;
	private LinearLayout account_myself_layout8;
	private LinearLayout acc_myself_layout_place;
	private LinearLayout acc_myself_layout_job;
	private LinearLayout acc_myself_layout_div;
	private LinearLayout acc_myself_layout_bth;
	private LinearLayout acc_myself_layout_sigture;
	private SimpleDraweeView myself_bg_top;
	private RelativeLayout account_myself_icon_rl;
	private ImageView layout3_image;
	private ImageView layout4_image;
	private ImageView layout5_image;
	private ImageView layout6_image;
	private ImageView layout7_image;
	private ImageView layout8_image;
	private ImageView account_myself_set;
	private RelativeLayout account_myself_set_layout;
	private SimpleDraweeView account_myself_icon_bg;
	private TextView acc_myself_tv_place;
	private TextView acc_myself_tv_job;
	private TextView acc_myself_tv_div;
	private TextView acc_myself_tv_birth;
	private TextView acc_myself_tv_signature;
	private SimpleDraweeView acc_myself_sex_man;
	private TextView acc_myself_name;
	/**
	 * Null until the first fetch succeeds. onClick checks it before opening the profile editor.
	 */
	private UserInfor userInfor;
	private boolean isfirst=true;

	
	/**
	 * Keeps one inflated view for the fragment's lifetime, so it is not rebuilt when the
	 * fragment's view is recreated.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		if(view!=null)
		{
			// A view that still has a parent cannot be returned for attachment again, so it is
			// detached from its old container first.
			ViewGroup mViewGroup = (ViewGroup)view.getParent();
			if(mViewGroup!=null)
			{
				mViewGroup.removeView(view);
			}
		}else
		{
			view = inflater.inflate(R.layout.activity_fragment_account_myself,null);
			// Registers the hosting activity with ExitApplication on the first inflation only.
			ExitApplication.getInstance().addActivity(getActivity());
			wm = (WindowManager)getActivity().getSystemService(getActivity().WINDOW_SERVICE);
			outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			width=outMetrics.widthPixels;
			height=outMetrics.heightPixels;
			// ini must come before getUserInfor because the fetch callback sets text and images on
			// the fields ini assigns.
			ini();
			getUserInfor();
		}
		return view;
	}

	/**
	 * Scale factor applied to design sizes. It is read from preferences in ini and defaults to 0
	 * when nothing is stored, in which case every width computed below becomes 0.
	 */
	private float index;

	//对布局进行精确匹配，和一些基本的初始化工作
	public void ini()
	{
		
		// Reads the float saved under "index" in the "index" preferences file, opened with mode 0
		// (private).
		SharedPreferences myshare=getActivity().getSharedPreferences("index", 0);
		index=myshare.getFloat("index", 0);

		account_myself_icon_rl=(RelativeLayout) view.findViewById(R.id.account_myself_icon_rl);
		myself_bg_top=(SimpleDraweeView) view.findViewById(R.id.myself_bg_top);
		acc_myself_icon=(SimpleDraweeView) view.findViewById(R.id.account_myself_icon);
		acc_myself_sex_man=(SimpleDraweeView) view.findViewById(R.id.acc_myself_sex);
		layout3_image=(ImageView) view.findViewById(R.id.layout3_image);
		layout4_image=(ImageView) view.findViewById(R.id.layout4_image);
		layout5_image=(ImageView) view.findViewById(R.id.layout5_image);
		layout6_image=(ImageView) view.findViewById(R.id.layout6_image);
		layout7_image=(ImageView) view.findViewById(R.id.layout7_image);
		layout8_image=(ImageView) view.findViewById(R.id.layout8_image);
		account_myself_set=(ImageView) view.findViewById(R.id.account_myself_set);
		account_myself_set_layout=(RelativeLayout) view.findViewById(R.id.account_myself_set_layout);
		acc_myself_layout_sigture=(LinearLayout) view.findViewById(R.id.acc_myself_layout_sigture);
		acc_myself_layout_place=(LinearLayout) view.findViewById(R.id.acc_myself_layout_place);
		acc_myself_layout_job=(LinearLayout) view.findViewById(R.id.acc_myself_layout_job);
		acc_myself_layout_div=(LinearLayout) view.findViewById(R.id.acc_myself_layout_div);
		acc_myself_layout_bth=(LinearLayout) view.findViewById(R.id.acc_myself_layout_bth);
		account_myself_icon_bg=(SimpleDraweeView) view.findViewById(R.id.account_myself_icon_bg);
		
		account_myself_layout3=(LinearLayout) view.findViewById(R.id.account_myself_layout3);
		account_myself_layout4=(LinearLayout) view.findViewById(R.id.account_myself_layout4);
		account_myself_layout5=(LinearLayout) view.findViewById(R.id.account_myself_layout5);
		account_myself_layout6=(LinearLayout) view.findViewById(R.id.account_myself_layout6);
		account_myself_layout7=(LinearLayout) view.findViewById(R.id.account_myself_layout7);
		account_myself_layout8=(LinearLayout) view.findViewById(R.id.account_myself_layout8);
		acc_myself_tv_place=(TextView) view.findViewById(R.id.acc_myself_tv_place);
		acc_myself_tv_job=(TextView) view.findViewById(R.id.acc_myself_tv_job);
		acc_myself_tv_div=(TextView) view.findViewById(R.id.acc_myself_tv_div);
		acc_myself_tv_birth=(TextView) view.findViewById(R.id.acc_myself_tv_birth);
		acc_myself_tv_signature=(TextView) view.findViewById(R.id.acc_myself_tv_signature);
		acc_myself_name=(TextView) view.findViewById(R.id.acc_myself_name);
		
		// Decodes the background drawable at a size from Staticaadaptive.translate applied to the
		// 750x550 design size, rather than at full size.
		ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithResourceId(R.drawable.myself_bg)
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750,index),
				 		   Staticaadaptive.translate(550, index))).build();
		// Passing the view's current controller to setOldController lets Fresco reuse it when it
		// builds the new one.
		PipelineDraweeController pipelineDraweeController=(PipelineDraweeController) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
				.setOldController(account_myself_icon_bg.getController())).setImageRequest(imageRequest).build();
		account_myself_icon_bg.setController(pipelineDraweeController);
		
		ImageRequest imageRequest1=ImageRequestBuilder.newBuilderWithResourceId(R.drawable.myself_bg_top)
				.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750,index),
						 Staticaadaptive.translate(470, index))).build();
		PipelineDraweeController pipelineDraweeController1=(PipelineDraweeController) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
				.setOldController(myself_bg_top.getController())).setImageRequest(imageRequest1).build();
		myself_bg_top.setController(pipelineDraweeController1);

		//按屏幕比例设置各控件尺寸
		Staticaadaptive.adaptiveView(account_myself_icon_rl, 750, 550, index);
		Staticaadaptive.adaptiveView(myself_bg_top, 750, 470, index);
		Staticaadaptive.adaptiveView(acc_myself_icon, 128, 128, index);
		Staticaadaptive.adaptiveView(acc_myself_sex_man, 34, 34, index);
		Staticaadaptive.adaptiveView(layout3_image, 36, 40, index);
		Staticaadaptive.adaptiveView(layout4_image, 36, 40, index);
		Staticaadaptive.adaptiveView(layout5_image, 36, 40, index);
		Staticaadaptive.adaptiveView(layout6_image, 36, 40, index);
		Staticaadaptive.adaptiveView(layout7_image, 36, 40, index);
		Staticaadaptive.adaptiveView(layout8_image, 36, 40, index);
		Staticaadaptive.adaptiveView(account_myself_set, 40, 40, index);
		setListener();	//各个控件的监听
		
		// The cast truncates. For example, with index 0.5, widthone is (int)117.5 = 117 and
		// widthtwo is (int)149.5 = 149.
		int widthone = (int) (235*index);
		int widthtwo = (int) (299*index);
		setParams(acc_myself_layout_place,widthone);
		setParams(acc_myself_layout_job,widthtwo);
		setParams(acc_myself_layout_div,widthone);
		setParams(acc_myself_layout_bth,widthtwo);
		// The job and birthday columns get a left padding of 64*index. At index 0.5 that is 32 px.
		setallpadding(acc_myself_layout_job);
		setallpadding(acc_myself_layout_bth);
		// Casting to LinearLayout.LayoutParams requires the signature row's parent to be a
		// LinearLayout. The row is given twice widthone plus the same 64*index gap: at index 0.5
		// that is 117*2 + 32 = 266.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) acc_myself_layout_sigture.getLayoutParams();
		params.width=widthone*2+(int) (64*index);
		acc_myself_layout_sigture.setLayoutParams(params);
		
	}
	
	/**
	 * Sets only the left padding and resets the top, right and bottom padding to 0.
	 */
	private void setallpadding(LinearLayout linearLayout)
	{
		linearLayout.setPadding((int) (64*index), 0, 0, 0);
	}
	
	/**
	 * Despite the parameter name, the value becomes the layout width, not a margin. The cast needs
	 * the view's parent to be a LinearLayout.
	 */
	private void setParams(LinearLayout linearLayout,int margins)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
		params.width=margins;
		linearLayout.setLayoutParams(params);
		
	}

	/**
	 * 修改自个人账户返回后，有可能修改内容，然后进行修改
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 is the one onClick uses for the profile editor. Only a result code of 4
		// from it reloads the profile; every other combination is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 3:
				switch (resultCode)
				{
					case 4:	//个人账户发生修改
					{
						getUserInfor();
					}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Every listener points to this fragment, so all taps are routed through onClick by view id.
	 */
	private void setListener()
	{
		account_myself_set_layout.setOnClickListener(this);
		acc_myself_icon.setOnClickListener(this);
		account_myself_layout3.setOnClickListener(this);
		account_myself_layout4.setOnClickListener(this);
		account_myself_layout5.setOnClickListener(this);
		account_myself_layout6.setOnClickListener(this);
		account_myself_layout7.setOnClickListener(this);
		account_myself_layout8.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Only the avatar, layouts 3 to 8 and the settings layout are registered, so the default
		// branch is reached only by other ids.
		Intent intent = null;
		switch (view.getId())
		{
			case R.id.account_myself_icon:	//个人资料
			{
				// Taps on the avatar do nothing until a fetch has succeeded. The loaded profile is
				// passed as a Serializable extra under "UserInfo".
				if (userInfor!=null)
				{
					intent = new Intent(getActivity(),View_acount_myself_data.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserInfo",userInfor);
					intent.putExtras(bundle);
					// Started for a result so that onActivityResult can reload the profile after
					// an edit.
					startActivityForResult(intent,3);
				}
			}
				break;
			case R.id.account_myself_layout3:	//我的关注
			{
				intent = new Intent(getActivity(),View_account_myself_myattention.class);
				startActivity(intent);
			}
				break;
			case R.id.account_myself_layout4:	//我发出的悬赏
			{
				intent = new Intent(getActivity(),View_account_myself_mySendtask.class);
				startActivity(intent);
			}
				break;
			case R.id.account_myself_layout5:	//我的礼包
			{
				intent = new Intent(getActivity(),View_myself_giftpack.class);
				startActivity(intent);
				// After the gift pack screen is started, the entry label is stored under "door" in
				// the private "shop" preferences. commit writes it synchronously.
				SharedPreferences sp=getActivity().getSharedPreferences("shop", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed=sp.edit();
				ed.putString("door", "个人中心");
				ed.commit();
			}
				break;
			case R.id.account_myself_layout6:	//收支记录
			{
				intent = new Intent(getActivity(),View_myself_expense.class);
				startActivity(intent);
			}
				break;
			case R.id.account_myself_layout7:	//我的收藏
			{
				intent = new Intent(getActivity(),View_myself_mycollect.class);
				startActivity(intent);
			}
				break;
			case R.id.account_myself_layout8:	//我的文档
			{
				intent = new Intent(getActivity(),View_myself_myinformation1.class);
				startActivity(intent);
			}
			break;
			case R.id.account_myself_set_layout:	//设置
			{
				Intent intent_set = new Intent(getActivity(),View_myself_set.class);
				startActivity(intent_set);
			}
				break;
			default:
				break;
		}
		
	}
	
	
	private void getUserInfor()
	{
		// Sends the stored "Cookie" value as a header when one exists; otherwise the request goes
		// out without it.
		RequestParams requestParams = new RequestParams(UrlEntity.GetUser_Info);
		if (UrlVO.getShareData("Cookie", getActivity())!= null)
		{
			requestParams.setHeader("Cookie",UrlVO.getShareData("Cookie", getActivity()));
		}
		x.http().get(requestParams, new Callback.CommonCallback<String>()
		{

			@Override
			public void onSuccess(String s)
			{
				// The profile comes from the "data" field of the response, which Json parses into
				// a UserInfor object.
				Json json = new Json();
				String data = json.getReturnValue(s, "data");
				userInfor = json.getUserInfor(data);
				acc_myself_tv_place.setText(userInfor.getCity());
				acc_myself_tv_job.setText(userInfor.getJob());
				acc_myself_tv_signature.setText(userInfor.getSignature());
				acc_myself_name.setText(userInfor.getNickname());
				// The avatar URL is File_DownLoad followed by the user's file key, decoded at the
				// 128x128 design size scaled by index.
				ImageRequest imageRequest1=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlEntity.File_DownLoad+userInfor.getFilefk()))
						.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(128,index),
								 Staticaadaptive.translate(128, index))).build();
				PipelineDraweeController pipelineDraweeController1=(PipelineDraweeController) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
						.setOldController(acc_myself_icon.getController())).setImageRequest(imageRequest1).build();
				acc_myself_icon.setController(pipelineDraweeController1);
				// The subscription count is an int, so it is converted to text before display.
				acc_myself_tv_div.setText(String.valueOf(userInfor.getSubsc_count()));
				// "w" or "女" selects the women icon, and "m" or "男" selects the man icon. Any
				// other value leaves the sex icon as it was.
				if (userInfor.getSex().equals("w")||userInfor.getSex().equals("女"))
				{
					ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithResourceId(R.drawable.women)
							.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),
									 Staticaadaptive.translate(34, index))).build();
					PipelineDraweeController pipelineDraweeController=(PipelineDraweeController) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
							.setOldController(acc_myself_sex_man.getController())).setImageRequest(imageRequest).build();
					acc_myself_sex_man.setController(pipelineDraweeController);
				}else if (userInfor.getSex().equals("m")||userInfor.getSex().equals("男"))
				{
					ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithResourceId(R.drawable.man)
							.setResizeOptions(new ResizeOptions(Staticaadaptive.translate(34,index),
									 Staticaadaptive.translate(34, index))).build();
					PipelineDraweeController pipelineDraweeController=(PipelineDraweeController) ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
							.setOldController(acc_myself_sex_man.getController())).setImageRequest(imageRequest).build();
					acc_myself_sex_man.setController(pipelineDraweeController);
				}
				// getActivity is null once the fragment is detached, so the sex, nickname and file
				// key are saved to shared data only while it is attached.
				if (getActivity() != null)
				{
					UrlVO.saveShareData("user_sex",userInfor.getSex(),getActivity());
					UrlVO.saveShareData("user_nickname",userInfor.getNickname(),getActivity());
					UrlVO.saveShareData("user_fkfile",userInfor.getFilefk(),getActivity());
				}
				// substring(5, 10) keeps characters 5 to 9. For example, "1990-03-15 00:00" shows
				// as "03-15". A string shorter than 10 characters throws, the exception is
				// swallowed, and the previous text stays.
				if (!TextUtils.isEmpty(userInfor.getBirthday())) {
					try {
						acc_myself_tv_birth.setText (userInfor.getBirthday ().substring (5, 10));
					} catch (Exception e) {

					}
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b)
			{
				// Failures are only logged: the HTTP code and message for an HttpException, or
				// just the message otherwise. The views and userInfor keep their earlier values.
				if (throwable instanceof HttpException)
				{
					HttpException httpEx = (HttpException) throwable;
					int responseCode=httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult=httpEx.getResult();
					Log.i("----TAG网络错误","----ex-获取个人资料"+responseCode+responseMsg);
				}else
				{
					Log.i("----TAG其他错误", "---ex-获取个人资料"+throwable.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection after the fragment is destroyed. The JVM may treat this
		// only as a hint.
		System.gc();

	}
}
