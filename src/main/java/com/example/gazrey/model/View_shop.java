/*
 * Runs a shop screen with four tabs, each backed by its own fragment, plus a coin balance and a
 * buy button. The "door" intent extra picks the tab shown first, and later tab clicks hide the
 * current fragment and show or add the chosen one. mContent and fragmenttag must both follow the
 * visible tab, because buying reads list_data from the fragment that fragmenttag names. The
 * balance is fetched from the server on every resume and after a successful top-up. A purchase
 * posts the nonzero quantities as a JSON array, then refreshes coins and closes with RESULT_OK.
 */
package com.example.gazrey.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个性商城
 */
public class View_shop extends BaseFragmentActivity implements View.OnClickListener
{

	private SystemBarTintManager tintManager; // 状态栏改色

	private ImageView shop_title_image;
	private RelativeLayout shop_money_bg;
	private SimpleDraweeView shop_money_imgBg;
	private Button addmoney_btn;

	/**
	 * fl_tN are the tab labels and fl_vN their indicator images, paired by number: 1 custom card,
	 * 2 gift pack, 3 task card, 4 blessing card; every tab change leaves exactly one indicator
	 * VISIBLE.
	 */
	private TextView fl_t1, fl_t2,fl_t3, fl_t4;
	private ImageView fl_v1, fl_v2,fl_v3, fl_v4;

	/**
	 * Request code for the top-up screen; onActivityResult refreshes coins only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int FLAG_ADD_MONEY = 1; // 进入充值界面
	
	/**
	 * Read from the "login_tag" preference; null or empty counts as not logged in, and both top-up
	 * and buy check it first.
	 */
	private String user_name;//账号

	/**
	 * switchContent compares the target against this to skip a reselect, and hides it when another
	 * tab is chosen.
	 */
	private Fragment mContent;// 当前fragment
	private Fragment_shop_takecrad frag_shop_takecrad; // 定制卡
	private Fragment_shop_gift frag_shop_gift; // 个性礼包
	private Fragment_shop_taskcard frag_shop_taskcard;// 任务卡
	private TextView shop_money_coins_txt; // 金币显示
	/**
	 * Set to "" when the extra is missing, so the equals checks in ini can run on it safely.
	 */
	private String card_door = "";

	private RelativeLayout buy_layout; // 购买点击区域

	private Button shop_buy_buybtn; // 购买按钮
	/**
	 * Static so it can be reached without this instance; onDestroy clears it only while it still
	 * belongs to this activity.
	 */
	public static TextView shop_buy_bottom_t2; // 区域价格显示

	private FragmentManager fm; // fragment管理
	/**
	 * Used only for the first transaction in ini; later tab switches begin a new transaction,
	 * because a committed transaction cannot be committed again.
	 */
	private FragmentTransaction ft; // fragment事务
	private TextView myselfgift;

	/**
	 * View id of the selected tab label; the buy branch picks the fragment's list_data by
	 * comparing against fl_t1..fl_t4.
	 */
	private int fragmenttag; // tab选中状态
	
	private View view;
	
	private String door;
	
	private Fragment_shop_blessingcard frag_shop_blessingcard; 

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A newer View_shop may already have stored its own view in the static field; checking the
		// context keeps this destroy from clearing that newer screen's price view.
		if (shop_buy_bottom_t2 != null && shop_buy_bottom_t2.getContext() == this)
		{
			shop_buy_bottom_t2 = null;
		}
	}

	/**
	 * Finds a fragment by its class name, the same tag that ini and switchContent add with, and
	 * queues its removal on the shared ft, so ft must be begun before this runs and committed
	 * after. On a first launch nothing is found and nothing is queued.
	 */
	private void removeRestored(Fragment f)
	{
		Fragment old = fm.findFragmentByTag(f.getClass().getName());
		if (old != null)
		{
			ft.remove(old);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Translucent status bar and tint are only set up on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19)
		{
			StaticData.setTranslucentStatus(this, true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.tongzhilan); // 通知栏所需颜色
		}
		setContentView(R.layout.activity_view_shop);
		ExitApplication.getInstance().addActivity(this);// activity管理
		
		SharedPreferences share  = getSharedPreferences("login_tag", Context.MODE_PRIVATE);
		user_name = share.getString("login_tag", null);		// 账号
		
		// Runs after setContentView because ini looks up views by id.
		ini();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Also runs on first start right after onCreate; coming back from top-up, onActivityResult
		// fetches too, so the balance can be requested twice.
		getMyCoins();
	}

	public void ini()
	{
		SharedPreferences sp = getSharedPreferences("index", MODE_PRIVATE); // 屏幕适配系数
		// Defaults to 0 when the preference is missing; each adaptiveView call below passes this
		// factor with the view's design width and height.
		float index = sp.getFloat("index", 0);
		
		myselfgift = (TextView) findViewById(R.id.myselfgift);

		card_door = getIntent().getStringExtra("door");
		if (card_door == null)
		{
			card_door = "";
		}

		shop_title_image = (ImageView) findViewById(R.id.shop_title_image);
		shop_money_bg = (RelativeLayout) findViewById(R.id.shop_money_bg);
		shop_money_imgBg = (SimpleDraweeView) findViewById(R.id.shop_money_imgBg);
		addmoney_btn = (Button) findViewById(R.id.addmoney_btn);
		fl_t1 = (TextView) findViewById(R.id.fl_t1);
		fl_t2 = (TextView) findViewById(R.id.fl_t2);
		fl_t3 = (TextView) findViewById(R.id.fl_t3);
		fl_t4 = (TextView) findViewById(R.id.fl_t4);
		shop_money_coins_txt = (TextView) findViewById(R.id.shop_money_coins_txt);
		fl_v1 = (ImageView) findViewById(R.id.fl_v1);
		fl_v2 = (ImageView) findViewById(R.id.fl_v2);
		fl_v3 = (ImageView) findViewById(R.id.fl_v3);
		fl_v4 = (ImageView) findViewById(R.id.fl_v4);
		buy_layout = (RelativeLayout) findViewById(R.id.buy_layout);
		shop_buy_buybtn = (Button) findViewById(R.id.shop_buy_buybtn);
		shop_buy_bottom_t2 = (TextView) findViewById(R.id.shop_buy_bottom_t2);

		fl_t1.setOnClickListener(this);
		fl_t2.setOnClickListener(this);
		fl_t3.setOnClickListener(this);
		fl_t4.setOnClickListener(this);
		shop_title_image.setOnClickListener(this);

		addmoney_btn.setOnClickListener(this);
		myselfgift.setOnClickListener(this);
		shop_buy_buybtn.setOnClickListener(this);

		Staticaadaptive.adaptiveView(shop_title_image, 120, 89, index);
		Staticaadaptive.adaptiveView(shop_money_bg, 750, 100, index);
		Staticaadaptive.adaptiveView(shop_money_imgBg, 750, 100, index);
		Staticaadaptive.adaptiveView(addmoney_btn, 104, 60, index);
		Staticaadaptive.adaptiveView(buy_layout, 750, 100, index);
		Staticaadaptive.adaptiveView(shop_buy_buybtn, 160, 100, index);

		// Decodes shop_bg at the translated 750x100 banner size rather than full size, and
		// setOldController lets the view reuse its previous controller.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.shop_bg).setResizeOptions(new ResizeOptions(Staticaadaptive.translate(750, index), Staticaadaptive.translate(100, index))).build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(shop_money_imgBg.getController()).setImageRequest(imageRequest).build();
		shop_money_imgBg.setController(controller);

		// All four fragments are created up front so buying can read list_data from any tab; only
		// one is added here, and the rest are added on their first selection in switchContent.
		frag_shop_blessingcard = new Fragment_shop_blessingcard();
		frag_shop_gift = new Fragment_shop_gift();
		frag_shop_taskcard = new Fragment_shop_taskcard();
		frag_shop_takecrad = new Fragment_shop_takecrad();

		fm = getSupportFragmentManager(); // 初始化 fragmentManager
		ft = fm.beginTransaction(); // 初始化
		// Fragments restored from saved state are removed so only the fresh instances are shown.
		removeRestored(frag_shop_blessingcard);
		removeRestored(frag_shop_gift);
		removeRestored(frag_shop_taskcard);
		removeRestored(frag_shop_takecrad);
		// "订阅卡" opens tab 1, "福卡" tab 4, "任务卡" tab 3, and anything else, including "", opens tab
		// 2. Each branch adds its fragment under its class-name tag and commits ft together with
		// the queued removals.
		if (card_door.equals("订阅卡")) // 显示订阅卡 fragment界面
		{
			fl_v1.setVisibility(View.VISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v4.setVisibility(View.INVISIBLE);
			ft.add(R.id.shop_framelayout, frag_shop_takecrad, frag_shop_takecrad.getClass().getName());
			ft.commit();
			mContent = frag_shop_takecrad;
			fragmenttag = R.id.fl_t1;
		} else if (card_door.equals("福卡")) // 显示福卡 fragment界面
		{
			fl_v4.setVisibility(View.VISIBLE);
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			ft.add(R.id.shop_framelayout, frag_shop_blessingcard, frag_shop_blessingcard.getClass().getName());
			ft.commit();
			mContent = frag_shop_blessingcard;
			fragmenttag = R.id.fl_t4;
			
		} else if (card_door.equals("任务卡")) // 显示任务卡 fragment界面
		{
			fl_v4.setVisibility(View.INVISIBLE);
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.VISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			ft.add(R.id.shop_framelayout, frag_shop_taskcard, frag_shop_taskcard.getClass().getName());
			ft.commit();
			mContent = frag_shop_taskcard;
			fragmenttag = R.id.fl_t3;
		} else
		{
			fl_v2.setVisibility(View.VISIBLE); // 显示个性礼包 fragment界面
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v4.setVisibility(View.INVISIBLE);
			ft.add(R.id.shop_framelayout, frag_shop_gift, frag_shop_gift.getClass().getName());
			ft.commit();
			mContent = frag_shop_gift;
			fragmenttag = R.id.fl_t2;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shop_title_image:
			finish();
			break;
		case R.id.myselfgift:
			Intent intent2 = new Intent(this, View_myself_giftpack.class);
			startActivity(intent2);
			break;
		case R.id.addmoney_btn:
			// Top-up needs a logged-in account; a result is expected back through FLAG_ADD_MONEY.
			if (!TextUtils.isEmpty(user_name))		// 验证是否登录
			{
				Intent intent = new Intent(View_shop.this, View_addmoney.class);
				startActivityForResult(intent, FLAG_ADD_MONEY);
			}else 
			{
				Toast.makeText(View_shop.this, "请先登录账号", Toast.LENGTH_SHORT).show();
			}
			break;
		// Each tab branch sets its indicator, swaps the fragment, then records fragmenttag, which
		// later decides which list is bought.
		case R.id.fl_t1: // 选中定制卡界面
			fl_v1.setVisibility(View.VISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v4.setVisibility(View.INVISIBLE);
			switchContent(mContent, frag_shop_takecrad);
			fragmenttag = R.id.fl_t1;
			break;
		case R.id.fl_t2: // 选中个性礼包界面
			fl_v2.setVisibility(View.VISIBLE);
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v4.setVisibility(View.INVISIBLE);
			switchContent(mContent, frag_shop_gift);
			fragmenttag = R.id.fl_t2;
			break;
		case R.id.fl_t3: // 选中任务卡界面
			fl_v3.setVisibility(View.VISIBLE);
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			fl_v4.setVisibility(View.INVISIBLE);
			switchContent(mContent, frag_shop_taskcard);
			fragmenttag = R.id.fl_t3;
			break;
		case R.id.fl_t4:	// 选中福卡界面
			fl_v4.setVisibility(View.VISIBLE);
			fl_v1.setVisibility(View.INVISIBLE);
			fl_v3.setVisibility(View.INVISIBLE);
			fl_v2.setVisibility(View.INVISIBLE);
			switchContent(mContent, frag_shop_blessingcard);
			fragmenttag = R.id.fl_t4;
			break;
		case R.id.shop_buy_buybtn: // 购买

			if (!TextUtils.isEmpty(user_name))		// 验证是否登录 
			{
				// The "supervip" identity skips the zero-coin check and goes straight to buying.
				if (UrlVO.getShareData("identity", View_shop.this).equals("supervip")) // 超级 不管金额
				{
					// If fragmenttag matches none of the four tabs, nothing is sent.
					if (fragmenttag == R.id.fl_t1)	 // 把当前界面的数据传入到购买
					{
						buyPoints(frag_shop_takecrad.list_data);
					} else if (fragmenttag == R.id.fl_t2) 
					{
						buyPoints(frag_shop_gift.list_data);
					} else if (fragmenttag == R.id.fl_t3)
					{
						buyPoints(frag_shop_taskcard.list_data);
					}else  if (fragmenttag == R.id.fl_t4)
					{
						buyPoints(frag_shop_blessingcard.list_data);
					}

				} else
				// 验证金额是否为0
				{
					// The check uses the displayed text, so only an exact "0" blocks; any other
					// shortage is caught by the server's error reply in buyPoints.
					if (!shop_money_coins_txt.getText().toString().equals("0"))
					{
						if (fragmenttag == R.id.fl_t1) // 把当前界面的数据传入到购买
						{
							buyPoints(frag_shop_takecrad.list_data);
						} else if (fragmenttag == R.id.fl_t2)
						{
							buyPoints(frag_shop_gift.list_data);
						} else if (fragmenttag == R.id.fl_t3)
						{
							buyPoints(frag_shop_taskcard.list_data);
						}else if (fragmenttag == R.id.fl_t4)
						{
							buyPoints(frag_shop_blessingcard.list_data);
						}
					} else
					{
						Toast.makeText(getApplication(), "您的金币为0，请先购买金币", Toast.LENGTH_SHORT).show();
					}

				}
			}else 
			{
				Toast.makeText(View_shop.this, "请先登录账号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed top-up leaves the balance alone here, though onResume still
		// refreshes it.
		boolean flag_addMoney = (requestCode == FLAG_ADD_MONEY) & (resultCode == RESULT_OK);
		if (flag_addMoney) // 来自充值返回，更新金币
		{
			getMyCoins();
		}
	}

	/**
	 * 提交购买请求
	 * 
	 * 只提交数量不为0的商品
	 */
	private void buyPoints(ArrayList<HashMap<String, Object>> list)
	{
		// First pass keeps only entries whose "num" is not 0; every entry needs an Integer "num"
		// and an "id". For example [{id:5,num:2},{id:7,num:0}] keeps one entry,
		// {goods_id:"5",num:2}.
		ArrayList<HashMap<String, Object>> list_goods = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			if ((Integer) list.get(i).get("num") != 0) 
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("goods_id", list.get(i).get("id").toString());
				map.put("num", list.get(i).get("num"));
				list_goods.add(map);
			}
		}

		// 组装购买数据
		JSONArray array_data = new JSONArray();
		int size_list_goods = list_goods.size();
		for (int i = 0; i < size_list_goods; i++)
		{
			JSONObject object = new JSONObject();
			try
			{
				// goods_id is turned back into an int, so ids must be numeric text; the example
				// above gives the body [{"goods_id":5,"num":2}].
				object.put("goods_id", Integer.valueOf(list_goods.get(i).get("goods_id").toString()));
				object.put("num", Integer.valueOf(list_goods.get(i).get("num").toString()));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			array_data.put(object);
		}

		// If every quantity is 0, the user is asked to choose goods and no request is sent.
		if (array_data.length() == 0)
		{
			Toast.makeText(getApplication(), "请选择商品", Toast.LENGTH_SHORT).show();
		} else
		{
			// Sent as a POST with a JSON body; the stored Cookie is attached only when one is
			// saved.
			RequestParams params = new RequestParams(UrlEntity.Goods_Buy); // 请求地址
			params.setAsJsonContent(true);
			params.setBodyContent(array_data.toString()); // 参数
			if (UrlVO.getShareData("Cookie", this) != null) // 头文件
			{
				params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
			}

			x.http().request(HttpMethod.POST, params, new CommonCallback<String>()
			{

				@Override
				public void onSuccess(String result)
				{
					int success = new Json().getReturnInt(result, "success");
					// Only success 1 counts as bought; the screen then shows a toast, starts a
					// balance refresh, returns RESULT_OK and finishes. Any other value does
					// nothing visible.
					if (success == 1)
					{
						Toast.makeText(getApplication(), "购买成功", Toast.LENGTH_SHORT).show();
						getMyCoins();	// 获取购买后的金币
						setResult(RESULT_OK);
						finish();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					if (ex instanceof HttpException) // 网络错误
					{
						HttpException httpEx = (HttpException) ex;
						int responseCode = httpEx.getCode();
						String responseMsg = httpEx.getMessage();
						String errorResult = httpEx.getResult();
						// An HTTP error body with success 0 means too few coins; other HTTP errors
						// and all non-HTTP errors are only logged.
						int success = new Json().getReturnInt(errorResult, "success");
						if (success == 0)
						{
							Toast.makeText(View_shop.this, "您的金币不足，无法购买，请先充值", Toast.LENGTH_SHORT).show();
						}
						Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
					} else
					{ // 其他错误
						Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());
					}

				}

				@Override
				public void onCancelled(CancelledException cex)
				{
				}

				@Override
				public void onFinished()
				{
				}
			});
		}
	}

	/**
	 * 切换fragment
	 * */
	public void switchContent(Fragment from, Fragment to)
	{
		// Callers pass mContent as from, and that fragment is hidden, not removed, so it keeps its
		// state. On first selection the target is added with its class-name tag, matching
		// removeRestored; after that it is only shown again.
		if (mContent != to)
		{
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded())
			{ // 现在没有被添加就先隐藏当前的然后添加一个到activity
				transaction.hide(from).add(R.id.shop_framelayout, to, to.getClass().getName()).commit();
			} else
			{
				transaction.hide(from).show(to).commit();
			}
		}
	}

	/**
	 * 获取金币
	 */
	private void getMyCoins()
	{
		// GETs the user info with select=["coin"], so only the coin field is asked for.
		RequestParams params = new RequestParams(UrlEntity.GetUser_Info);
		if (UrlVO.getShareData("Cookie", this) != null) // 头文件
		{
			params.setHeader("Cookie", UrlVO.getShareData("Cookie", this));
		}

		JSONArray jsonArray = new JSONArray();
		jsonArray.put("coin");
		params.addBodyParameter("select", jsonArray.toString());

		x.http().get(params, new CommonCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				Json json = new Json();
				// Takes "data" from the reply, parses it into UserInfor and shows its coin text;
				// on error the old text stays and the failure is only logged.
				String user_data = json.getReturnValue(result, "data");
				UserInfor user_infor = json.getUserInfor(user_data);
				shop_money_coins_txt.setText(user_infor.getCoin());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				if (ex instanceof HttpException) // 网络错误
				{
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode(); // 错误码
					String responseMsg = httpEx.getMessage(); // 错误信息
					String errorResult = httpEx.getResult(); // 错误结果
					Log.i("----TAG网络错误", "----ex-获取个人资料" + responseCode + responseMsg);
				} else
				{ // 其他错误
					Log.i("----TAG其他错误获取个人资料", "---ex----获取个人资料" + ex.getMessage() + ex.getCause());
				}
			}

			@Override
			public void onCancelled(CancelledException cex)
			{
			}

			@Override
			public void onFinished()
			{
			}
		});
	}
}
