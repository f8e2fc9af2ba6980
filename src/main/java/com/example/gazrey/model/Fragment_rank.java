/*
 * Shows three leaderboards, each with up to three ranked users' avatars, nicknames and sex icons,
 * and opens a full list when a board is tapped. onCreateView inflates the layout once and calls
 * ini, which binds and sizes every widget using a stored scale value. It then starts three GET
 * requests, one per board. Each success callback parses the JSON rows and writes them into widget
 * fields that ini has already set, so ini must run before the requests start. The inflated view
 * and all widget references stay in fields and are reused on later onCreateView calls, which make
 * no new requests.
 */
package com.example.gazrey.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import brinotia.ExitApplication;
import brinotia.Json;
import brinotia.StaticData;
import brinotia.Staticaadaptive;
import brinotia.UrlEntity;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

//排行适配
public class Fragment_rank extends BaseFragment implements OnClickListener {
	// fragment
	private View view;
	// 初始化参数
	private float index;
	// 排行大布局
	private RelativeLayout rank_layout1, rank_layout2, rank_layout3;
	/**
	 * Small board icons. ini gives them fixed design sizes of 44x44, 39x39 and 33x42, and the
	 * network callbacks never change them.
	 */
	private ImageView money_icon, in_icon, people_icon;

	// 三个排行的头像和背景图片
	private ImageView rank_layout1_head1, rank_layout1_head2,
			rank_layout1_head3;
	/**
	 * Per-board head images. ini sizes them to 81x59 with index, and nothing in this class sets
	 * their content, so what they show comes from the layout.
	 */
	private ImageView rank_layout2_head1, rank_layout2_head2,
			rank_layout2_head3;
	private ImageView rank_layout3_head1, rank_layout3_head2,
			rank_layout3_head3;

	/**
	 * Board backgrounds. ini fills each one with a bitmap from StaticData.readBitMap, using
	 * money_bg, in_bg and people_bg in board order.
	 */
	private ImageView rank_layout1_bg, rank_layout2_bg, rank_layout3_bg;

	// 三个排行榜要显示的头像
	private SimpleDraweeView rank_layout1_icon1, rank_layout1_icon2,
			rank_layout1_icon3;
	/**
	 * Avatar slots in rank order. List row 0 goes to icon1, row 1 to icon2 and row 2 to icon3 on
	 * the board that its request fills.
	 */
	private SimpleDraweeView rank_layout2_icon1, rank_layout2_icon2,
			rank_layout2_icon3;
	private SimpleDraweeView rank_layout3_icon1, rank_layout3_icon2,
			rank_layout3_icon3;
	// 三个排行榜的圆形规划
	private RelativeLayout rank_layout1_iconbg, rank_layout1_iconbg2,
			rank_layout1_iconbg3;
	/**
	 * Frames around the avatars. All nine are sized 178x178, which is 4 design units larger in
	 * each dimension than the 174x174 avatar views.
	 */
	private RelativeLayout rank_layout2_iconbg, rank_layout2_iconbg2,
			rank_layout2_iconbg3;
	private RelativeLayout rank_layout3_iconbg, rank_layout3_iconbg2,
			rank_layout3_iconbg3;

	// 三个排行榜的用户昵称
	private TextView rank_layout1_txt1, rank_layout1_txt2, rank_layout1_txt3;
	/**
	 * Nickname labels, filled from each row's nickname field. A slot with no matching row keeps
	 * whatever text the layout gives it.
	 */
	private TextView rank_layout2_txt1, rank_layout2_txt2, rank_layout2_txt3;
	/**
	 * Board 3 nicknames, written only by the points request.
	 */
	private TextView rank_layout3_txt1, rank_layout3_txt2, rank_layout3_txt3;

	// 三个排行榜的用户排名序号
	private ImageView rank_layout_bottom_num1, rank_layout_bottom_num2,
			rank_layout_bottom_num3;
	/**
	 * Rank-number images. ini sizes them to 45x50, and no callback touches them, so the digits
	 * shown come from the layout.
	 */
	private ImageView rank_layout2_bottom_num1, rank_layout2_bottom_num2,
			rank_layout2_bottom_num3;
	private ImageView rank_layout3_bottom_num1, rank_layout3_bottom_num2,
			rank_layout3_bottom_num3;

	// 三个排行榜的用户性别
	private ImageView rank_sex_1_1, rank_sex_1_2, rank_sex_1_3;
	/**
	 * Sex icons, set to R.drawable.man or R.drawable.women per row. The test that picks one
	 * differs by board, and on board 1 it also differs by slot.
	 */
	private ImageView rank_sex_2_1, rank_sex_2_2, rank_sex_2_3;
	/**
	 * Board 3 sex icons. They use the "w"/"女" test: those values show women, and any other value
	 * shows man.
	 */
	private ImageView rank_sex_3_1, rank_sex_3_2, rank_sex_3_3;

	/**
	 * The fragment keeps one root view for its whole life. On a repeated call it hands back the
	 * same widgets with whatever the earlier responses wrote into them.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view can still be attached to the container it was given before. Android
		// rejects adding a view that already has a parent, so it is detached first. This path does
		// not refetch data.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// First creation inflates without a root, so the returned view is not yet attached
			// anywhere.
			view = inflater.inflate(R.layout.activity_fragment_rank, null);
			// ini must come first: it sets index and every widget field that the response
			// callbacks below dereference.
			ini();// 初始化控件
			// Registers the host activity with ExitApplication on first creation of the view only.
			ExitApplication.getInstance().addActivity(getActivity());
			// The three requests run concurrently. Each callback writes only to its own board's
			// widgets, so the responses may arrive in any order without interfering.
			getBest_In_Data();// 最in榜
			getCostRand_Data();// 首席榜
			getPointsRand_Data();// 新贵榜
		}
		return view;
	}

	/**
	 * 初始化控件
	 */
	public void ini() {
		// The scale comes from the "index" preferences file under key "index" and defaults to 0
		// when nothing is stored. The same value goes to every adaptiveView call below and to
		// translate in the three-row image requests.
		SharedPreferences mversion = getActivity().getSharedPreferences(
				"index", getActivity().MODE_PRIVATE);
		index = mversion.getFloat("index", 0);// 动态适配
		// 加载整个排行布局
		rank_layout1 = (RelativeLayout) view.findViewById(R.id.rank_layout1);
		rank_layout2 = (RelativeLayout) view.findViewById(R.id.rank_layout2);
		rank_layout3 = (RelativeLayout) view.findViewById(R.id.rank_layout3);

		// 三个排行的小图标
		money_icon = (ImageView) view.findViewById(R.id.money_icon);
		in_icon = (ImageView) view.findViewById(R.id.in_icon);
		people_icon = (ImageView) view.findViewById(R.id.people_icon);

		// 显示三个排行榜的人物头像逻辑背景
		rank_layout1_head1 = (ImageView) view
				.findViewById(R.id.rank_layout1_head1);
		rank_layout1_head2 = (ImageView) view
				.findViewById(R.id.rank_layout1_head2);
		rank_layout1_head3 = (ImageView) view
				.findViewById(R.id.rank_layout1_head3);
		rank_layout2_head1 = (ImageView) view
				.findViewById(R.id.rank_layout2_head1);
		rank_layout2_head2 = (ImageView) view
				.findViewById(R.id.rank_layout2_head2);
		rank_layout2_head3 = (ImageView) view
				.findViewById(R.id.rank_layout2_head3);
		rank_layout3_head1 = (ImageView) view
				.findViewById(R.id.rank_layout3_head1);
		rank_layout3_head2 = (ImageView) view
				.findViewById(R.id.rank_layout3_head2);
		rank_layout3_head3 = (ImageView) view
				.findViewById(R.id.rank_layout3_head3);

		// 显示三个排行图标分别的背景
		rank_layout1_bg = (ImageView) view.findViewById(R.id.rank_layout1_bg);
		// The backgrounds are set in code right after lookup, before any sizing. Each bitmap is
		// decoded from a drawable resource with the activity as context.
		rank_layout1_bg.setImageBitmap(StaticData.readBitMap(getActivity(),
				R.drawable.money_bg));// 首席排行背景图
		rank_layout2_bg = (ImageView) view.findViewById(R.id.rank_layout2_bg);
		rank_layout2_bg.setImageBitmap(StaticData.readBitMap(getActivity(),
				R.drawable.in_bg));// 最in排行背景图
		rank_layout3_bg = (ImageView) view.findViewById(R.id.rank_layout3_bg);
		rank_layout3_bg.setImageBitmap(StaticData.readBitMap(getActivity(),
				R.drawable.people_bg));// 新人排行背景图

		// 显示三个排行图标分别要显示的头像
		rank_layout1_icon1 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout1_icon1);
		rank_layout1_icon2 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout1_icon2);
		rank_layout1_icon3 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout1_icon3);

		// 显示三个排行对应的用户昵称
		rank_layout1_txt1 = (TextView) view
				.findViewById(R.id.rank_layout1_txt1);
		rank_layout1_txt2 = (TextView) view
				.findViewById(R.id.rank_layout1_txt2);
		rank_layout1_txt3 = (TextView) view
				.findViewById(R.id.rank_layout1_txt3);
		rank_layout2_icon1 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout2_icon1);
		rank_layout2_icon2 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout2_icon2);
		rank_layout2_icon3 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout2_icon3);
		rank_layout3_icon1 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout3_icon1);
		rank_layout3_icon2 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout3_icon2);
		rank_layout3_icon3 = (SimpleDraweeView) view
				.findViewById(R.id.rank_layout3_icon3);

		rank_layout3_txt1 = (TextView) view
				.findViewById(R.id.rank_layout3_txt1);
		rank_layout3_txt2 = (TextView) view
				.findViewById(R.id.rank_layout3_txt2);
		rank_layout3_txt3 = (TextView) view
				.findViewById(R.id.rank_layout3_txt3);

		// 显示对应排行用户的自动排行的数字图片
		rank_layout_bottom_num1 = (ImageView) view
				.findViewById(R.id.rank_layout_bottom_num1);
		rank_layout_bottom_num2 = (ImageView) view
				.findViewById(R.id.rank_layout_bottom_num2);
		rank_layout_bottom_num3 = (ImageView) view
				.findViewById(R.id.rank_layout_bottom_num3);

		rank_layout2_bottom_num1 = (ImageView) view
				.findViewById(R.id.rank_layout2_bottom_num1);
		rank_layout2_bottom_num2 = (ImageView) view
				.findViewById(R.id.rank_layout2_bottom_num2);
		rank_layout2_bottom_num3 = (ImageView) view
				.findViewById(R.id.rank_layout2_bottom_num3);

		rank_layout3_bottom_num1 = (ImageView) view
				.findViewById(R.id.rank_layout3_bottom_num1);
		rank_layout3_bottom_num2 = (ImageView) view
				.findViewById(R.id.rank_layout3_bottom_num2);
		rank_layout3_bottom_num3 = (ImageView) view
				.findViewById(R.id.rank_layout3_bottom_num3);

		// 显示三个排行用户的性别
		rank_sex_1_1 = (ImageView) view.findViewById(R.id.rank_sex_1_1);
		rank_sex_1_2 = (ImageView) view.findViewById(R.id.rank_sex_1_2);
		rank_sex_1_3 = (ImageView) view.findViewById(R.id.rank_sex_1_3);

		rank_sex_2_1 = (ImageView) view.findViewById(R.id.rank_sex_2_1);
		rank_sex_2_2 = (ImageView) view.findViewById(R.id.rank_sex_2_2);
		rank_sex_2_3 = (ImageView) view.findViewById(R.id.rank_sex_2_3);

		rank_sex_3_1 = (ImageView) view.findViewById(R.id.rank_sex_3_1);
		rank_sex_3_2 = (ImageView) view.findViewById(R.id.rank_sex_3_2);
		rank_sex_3_3 = (ImageView) view.findViewById(R.id.rank_sex_3_3);

		// 绘制三个排行圆形布局的背景
		rank_layout1_iconbg = (RelativeLayout) view
				.findViewById(R.id.rank_layout1_iconbg);
		rank_layout1_iconbg2 = (RelativeLayout) view
				.findViewById(R.id.rank_layout1_iconbg2);
		rank_layout1_iconbg3 = (RelativeLayout) view
				.findViewById(R.id.rank_layout1_iconbg3);
		rank_layout2_iconbg = (RelativeLayout) view
				.findViewById(R.id.rank_layout2_iconbg);
		rank_layout2_iconbg2 = (RelativeLayout) view
				.findViewById(R.id.rank_layout2_iconbg2);
		rank_layout2_iconbg3 = (RelativeLayout) view
				.findViewById(R.id.rank_layout2_iconbg3);
		rank_layout3_iconbg = (RelativeLayout) view
				.findViewById(R.id.rank_layout3_iconbg);
		rank_layout3_iconbg2 = (RelativeLayout) view
				.findViewById(R.id.rank_layout3_iconbg2);
		rank_layout3_iconbg3 = (RelativeLayout) view
				.findViewById(R.id.rank_layout3_iconbg3);

		rank_layout2_txt1 = (TextView) view
				.findViewById(R.id.rank_layout2_txt1);
		rank_layout2_txt2 = (TextView) view
				.findViewById(R.id.rank_layout2_txt2);
		rank_layout2_txt3 = (TextView) view
				.findViewById(R.id.rank_layout2_txt3);

		// Every sizing call passes a fixed design width and height plus index. The nine avatar
		// frames share 178x178.
		Staticaadaptive.adaptiveView(rank_layout1_iconbg, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout1_iconbg2, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout1_iconbg3, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout2_iconbg, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout2_iconbg2, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout2_iconbg3, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout3_iconbg, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout3_iconbg2, 178, 178, index);
		Staticaadaptive.adaptiveView(rank_layout3_iconbg3, 178, 178, index);

		// The three board containers are 750x550, the largest size given here. They are also the
		// click targets registered at the end of ini.
		Staticaadaptive.adaptiveView(rank_layout1, 750, 550, index);
		Staticaadaptive.adaptiveView(rank_layout2, 750, 550, index);
		Staticaadaptive.adaptiveView(rank_layout3, 750, 550, index);

		// The board icons use individual sizes. people_icon is the one non-square icon at 33 wide
		// by 42 high.
		Staticaadaptive.adaptiveView(money_icon, 44, 44, index);
		Staticaadaptive.adaptiveView(in_icon, 39, 39, index);
		Staticaadaptive.adaptiveView(people_icon, 33, 42, index);

		// All nine head images are 81 wide by 59 high.
		Staticaadaptive.adaptiveView(rank_layout1_head1, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout1_head2, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout1_head3, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout2_head1, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout2_head2, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout2_head3, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout3_head1, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout3_head2, 81, 59, index);
		Staticaadaptive.adaptiveView(rank_layout3_head3, 81, 59, index);

		// Avatars are 174x174. The same 174 and index go through Staticaadaptive.translate into
		// ResizeOptions when three rows arrive, so the decode target matches the size set here.
		Staticaadaptive.adaptiveView(rank_layout1_icon1, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout1_icon2, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout1_icon3, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout2_icon1, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout2_icon2, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout2_icon3, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout3_icon1, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout3_icon2, 174, 174, index);
		Staticaadaptive.adaptiveView(rank_layout3_icon3, 174, 174, index);

		// The rank-number images are 45 wide by 50 high on all three boards.
		Staticaadaptive.adaptiveView(rank_layout_bottom_num1, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout_bottom_num2, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout_bottom_num3, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout2_bottom_num1, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout2_bottom_num2, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout2_bottom_num3, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout3_bottom_num1, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout3_bottom_num2, 45, 50, index);
		Staticaadaptive.adaptiveView(rank_layout3_bottom_num3, 45, 50, index);

		// The sex icons are 34x34 on all three boards.
		Staticaadaptive.adaptiveView(rank_sex_1_1, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_1_2, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_1_3, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_2_1, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_2_2, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_2_3, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_3_1, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_3_2, 34, 34, index);
		Staticaadaptive.adaptiveView(rank_sex_3_3, 34, 34, index);

		// Each board container uses this fragment as its listener, and onClick tells them apart by
		// view id.
		rank_layout1.setOnClickListener(this);
		rank_layout2.setOnClickListener(this);
		rank_layout3.setOnClickListener(this);

	}

	/**
	 * 获取第三个榜名
	 */
	private void getPointsRand_Data() {
		// 传递一个要需要连接的数据
		RequestParams params = new RequestParams(UrlEntity.Points_Rank + "3");
		// GET for board 3, whose results go to the rank_layout3 widgets. Lists with a length other
		// than 1, 2 or 3, including empty ones, leave the board untouched.
		x.http().get(params, new Callback.CommonCallback<String>() {
			// Failure is logged and nothing else happens: no retry and no change to the widgets.
			// An HttpException logs its status code and message; any other Throwable logs its
			// message.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 如果请求失败就进入此结果
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					httpEx.getResult();
					Log.i("----TAG网络错误", "--最in榜数据测试--" + responseCode
							+ responseMsg);
				} else {
					Log.i("----TAG其他错误", "-最in榜数据测试---" + ex.getMessage());
				}
			}

			// Cancellation and completion need no handling, because all widget updates happen
			// inside onSuccess.
			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			// 如果请求数据成功就会回调这个结果
			@Override
			public void onSuccess(String result) {

				// The board is filled only when the response's success value equals 1; any other
				// value skips parsing entirely.
				Json json = new Json();
				// 返回成功请求码
				int success = json.getReturnInt(result, "success");

				// 定义接收返回值的集合
				ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

				// 判断请求数据成功
				if (success == 1) {
					// 保存要取出值的list
					String[] data = { "sort_num", "id", "nickname", "filefk",
							"sex" };
					// 调用返回list Json数据方法的方法
					listData = json.getJSONArraytitle(listData, result, data,
							"data");

					// 判断获得集合的长度
					if (listData.size() == 1) // 如果是一个人榜的情况
					{
						// One row fills slot 1 only. If a row lacks filefk, nickname or sex,
						// HashMap.get returns null and toString throws. The empty catch swallows
						// it, and whatever was set before the failing line stays on screen.
						try {
							rank_layout3_icon1.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(0).get("filefk")
													.toString()));
							rank_layout3_txt1.setText(listData.get(0)
									.get("nickname").toString());
							// Board 3 test: "w" or "女" shows women, and every other value, for
							// example "m" or "x", shows man.
							if (listData.get(0).get("sex").toString()
									.equals("w")
									|| listData.get(0).get("sex").toString()
											.equals("女"))
								rank_sex_3_1.setImageResource(R.drawable.women);
							else
								rank_sex_3_1.setImageResource(R.drawable.man);

						} catch (Exception e) {

						}
					} else if (listData.size() == 2) // 如果是有两个人榜的情况
					{
						// With two rows, setImageURI loads each avatar without resize options;
						// only the three-row branch adds decode sizing.
						try {
							rank_layout3_icon1.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(0).get("filefk")
													.toString()));
							rank_layout3_txt1.setText(listData.get(0)
									.get("nickname").toString());
							// The second avatar URL is File_DownLoad followed by row 1's filefk,
							// the same form as slot 1.
							rank_layout3_icon2.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(1).get("filefk")
													.toString()));
							rank_layout3_txt2.setText(listData.get(1)
									.get("nickname").toString());

							// Slot 1 uses the board 3 "w"/"女" test.
							if (listData.get(0).get("sex").toString()
									.equals("w")
									|| listData.get(0).get("sex").toString()
											.equals("女"))
								rank_sex_3_1.setImageResource(R.drawable.women);
							else
								rank_sex_3_1.setImageResource(R.drawable.man);

							// Slot 2 uses the same board 3 test as slot 1.
							if (listData.get(1).get("sex").toString()
									.equals("w")
									|| listData.get(1).get("sex").toString()
											.equals("女"))
								rank_sex_3_2.setImageResource(R.drawable.women);
							else
								rank_sex_3_2.setImageResource(R.drawable.man);
						} catch (Exception e) {

						}
					} else if (listData.size() == 3) // 如果是有三个人榜的情况
					{
						// With three rows, each avatar gets its own Fresco ImageRequest that
						// decodes to a square of translate(174, index). This uses the same design
						// size and scale that ini applied to these views.
						try {
							ImageRequest imageRequest = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(0)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							// setOldController passes the view's current controller to the
							// builder, so Fresco can reuse it for the new request. The cast
							// assumes the pipeline builder returns a PipelineDraweeController.
							PipelineDraweeController controller = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout3_icon1.getController())
									.setImageRequest(imageRequest).build(); // 创建和配置
																			// DraweeController
							rank_layout3_icon1.setController(controller); // 设置为view的Controller

							// Row 1 is built the same way for slot 2, with its own request and
							// controller.
							ImageRequest imageRequest1 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(1)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller1 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout3_icon2.getController())
									.setImageRequest(imageRequest1).build(); // 创建和配置
																				// DraweeController
							rank_layout3_icon2.setController(controller1); // 设置为view的Controller

							// Row 2 is built the same way for slot 3.
							ImageRequest imageRequest2 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(2)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller2 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout3_icon3.getController())
									.setImageRequest(imageRequest2).build(); // 创建和配置
																				// DraweeController
							rank_layout3_icon3.setController(controller2); // 设置为view的Controller

							// Nicknames are set only after all three image controllers. An
							// exception while building any image request skips every nickname and
							// sex icon in this branch.
							rank_layout3_txt1.setText(listData.get(0)
									.get("nickname").toString());
							rank_layout3_txt2.setText(listData.get(1)
									.get("nickname").toString());
							rank_layout3_txt3.setText(listData.get(2)
									.get("nickname").toString());

							// Sex icons follow the board 3 rule for all three slots. For example,
							// the values "w", "女", "m" give women, women, man.
							if (listData.get(0).get("sex").toString()
									.equals("w")
									|| listData.get(0).get("sex").toString()
											.equals("女"))
								rank_sex_3_1.setImageResource(R.drawable.women);
							else
								rank_sex_3_1.setImageResource(R.drawable.man);

							// Slot 2 uses the same board 3 test.
							if (listData.get(1).get("sex").toString()
									.equals("w")
									|| listData.get(1).get("sex").toString()
											.equals("女"))
								rank_sex_3_2.setImageResource(R.drawable.women);
							else
								rank_sex_3_2.setImageResource(R.drawable.man);

							// Slot 3 uses the same board 3 test.
							if (listData.get(2).get("sex").toString()
									.equals("w")
									|| listData.get(2).get("sex").toString()
											.equals("女"))
								rank_sex_3_3.setImageResource(R.drawable.women);
							else
								rank_sex_3_3.setImageResource(R.drawable.man);

						} catch (Exception e) {

						}

					}

				}
			}
		});

	}

	/**
	 * 获取首席榜名
	 */
	private void getCostRand_Data() {
		// 传递一个要需要连接的数据
		RequestParams params = new RequestParams(UrlEntity.Cost_Rank
				+ "3");
		// GET for board 1, whose results go to the rank_layout1 widgets. It has the same success
		// check, field list and 1/2/3-row branching as the other two boards.
		x.http().get(params, new Callback.CommonCallback<String>() {
			// The log tags and text are identical to the other two boards, so a log line by itself
			// does not show which board's request failed.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 如果请求失败就进入此结果
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					httpEx.getResult();
					Log.i("----TAG网络错误", "--最in榜数据测试--" + responseCode
							+ responseMsg);
				} else {
					Log.i("----TAG其他错误", "-最in榜数据测试---" + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			// 如果请求数据成功就会回调这个结果
			@Override
			public void onSuccess(String result) {

				// Only a success value of 1 leads to parsing; otherwise board 1 keeps its layout
				// content.
				Json json = new Json();
				// 返回成功请求码
				int success = json.getReturnInt(result, "success");

				// 定义接收返回值的集合
				ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

				// 判断请求数据成功
				if (success == 1) {
					// 保存要取出值的list
					String[] data = { "sort_num", "id", "nickname", "filefk",
							"sex" };
					// 调用返回list Json数据方法的方法
					listData = json.getJSONArraytitle(listData, result, data,
							"data");

					// 判断获得集合的长度
					if (listData.size() == 1) // 如果是一个人榜的情况
					{

						// One row fills slot 1. Any exception from a missing field is swallowed by
						// the empty catch.
						try {
							rank_layout1_icon1.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(0).get("filefk")
													.toString()));
							rank_layout1_txt1.setText(listData.get(0)
									.get("nickname").toString());
							// In this branch "m" or "男" shows the man icon. Every other value
							// shows the women icon.
							if (listData.get(0).get("sex").toString()
									.equals("m")
									|| listData.get(0).get("sex").toString()
											.equals("男")) {
								rank_sex_1_1.setImageResource(R.drawable.man);
							} else {
								rank_sex_1_1
										.setImageResource(R.drawable.women);
							}
						} catch (Exception e) {

						}
					} else if (listData.size() == 2) // 如果是有两个人榜的情况
					{
						try {
							// Two rows: avatars load through setImageURI with no resize options,
							// as on the other boards.
							rank_layout1_icon1.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(0).get("filefk")
													.toString()));
							rank_layout1_txt1.setText(listData.get(0)
									.get("nickname").toString());
							rank_layout1_icon2.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(1).get("filefk")
													.toString()));
							rank_layout1_txt2.setText(listData.get(1)
									.get("nickname").toString());

							// Slot 1 on this board tests for "m" or "男": those show man, and any
							// other value shows women.
							if (listData.get(0).get("sex").toString()
									.equals("m")
									|| listData.get(0).get("sex").toString()
											.equals("男")) {
								rank_sex_1_1.setImageResource(R.drawable.man);
							} else {
								rank_sex_1_1
										.setImageResource(R.drawable.women);
							}

							// Slot 2 on this board uses the opposite test: "w" or "女" shows women,
							// and anything else shows man. So a value such as "x" shows women in
							// slot 1 but man in slot 2.
							if (listData.get(1).get("sex").toString()
									.equals("w")
									|| listData.get(1).get("sex").toString()
											.equals("女"))
								rank_sex_1_2.setImageResource(R.drawable.women);
							else {
								rank_sex_1_2
										.setImageResource(R.drawable.man);
							}
						} catch (Exception e) {

						}
					} else if (listData.size() == 3) // 如果是有三个人榜的情况
					{
						// Three rows: each avatar is decoded at translate(174, index) square
						// through its own ImageRequest and controller. The old controller is
						// passed in for reuse.
						try {
							ImageRequest imageRequest = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(0)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout1_icon1.getController())
									.setImageRequest(imageRequest).build(); // 创建和配置
																			// DraweeController
							rank_layout1_icon1.setController(controller); // 设置为view的Controller

							// Row 1 is built the same way for slot 2.
							ImageRequest imageRequest1 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(1)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller1 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout1_icon2.getController())
									.setImageRequest(imageRequest1).build(); // 创建和配置
																				// DraweeController
							rank_layout1_icon2.setController(controller1); // 设置为view的Controller

							// Row 2 is built the same way for slot 3.
							ImageRequest imageRequest2 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(2)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller2 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout1_icon3.getController())
									.setImageRequest(imageRequest2).build(); // 创建和配置
																				// DraweeController
							rank_layout1_icon3.setController(controller2); // 设置为view的Controller

							// Nicknames follow the three controllers, so a failure in any image
							// setup leaves all three labels unchanged.
							rank_layout1_txt1.setText(listData.get(0)
									.get("nickname").toString());
							rank_layout1_txt2.setText(listData.get(1)
									.get("nickname").toString());
							rank_layout1_txt3.setText(listData.get(2)
									.get("nickname").toString());

							// Slot 1 uses the "m"/"男" test, as in the one- and two-row branches.
							if (listData.get(0).get("sex").toString()
									.equals("m")
									|| listData.get(0).get("sex").toString()
											.equals("男"))
								rank_sex_1_1.setImageResource(R.drawable.man);
							else {
								rank_sex_1_1
										.setImageResource(R.drawable.women);
							}

							// Slot 2 again uses the "w"/"女" test.
							if (listData.get(1).get("sex").toString()
									.equals("w")
									|| listData.get(1).get("sex").toString()
											.equals("女"))
								rank_sex_1_2.setImageResource(R.drawable.women);
							else {
								rank_sex_1_2
										.setImageResource(R.drawable.man);
							}

							// Slot 3 returns to the slot 1 test. With sex values "x", "x", "x" the
							// icons read women, man, women; with "m", "w", "m" they read man,
							// women, man.
							if (listData.get(2).get("sex").toString()
									.equals("m")
									|| listData.get(2).get("sex").toString()
											.equals("男"))
								rank_sex_1_3.setImageResource(R.drawable.man);
							else {
								rank_sex_1_3
										.setImageResource(R.drawable.women);
							}

						} catch (Exception e) {
						}
					}

				}
			}
		});

	}

	/**
	 * 获取最in榜名
	 */
	private void getBest_In_Data() {
		// 传递一个要需要连接的数据
		RequestParams params = new RequestParams(UrlEntity.BEST_IN + "3");
		// GET for board 2, whose results go to the rank_layout2 widgets. It has the same URL
		// pattern, with "3" appended, and the same parsing as the other boards.
		x.http().get(params, new Callback.CommonCallback<String>() {
			// Failure is only logged, with the same tags and text as the other boards.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 如果请求失败就进入此结果
				if (ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					httpEx.getResult();
					Log.i("----TAG网络错误", "--最in榜数据测试--" + responseCode
							+ responseMsg);
				} else {
					Log.i("----TAG其他错误", "-最in榜数据测试---" + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			// 如果请求数据成功就会回调这个结果
			@Override
			public void onSuccess(String result) {
				// The whole response string is parsed twice: once for the success value here and
				// once for the data array below.
				Json json = new Json();
				// 返回成功请求码
				int success = json.getReturnInt(result, "success");

				// 定义接收返回值的集合
				ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

				// 判断请求数据成功
				if (success == 1) {
					// These five keys are extracted from each entry of the "data" array. This
					// board's code reads only nickname, filefk and sex.
					String[] data = { "sort_num", "id", "nickname", "filefk",
							"sex" };
					listData = json.getJSONArraytitle(listData, result, data,
							"data");
					// 判断获得集合的长度
					if (listData.size() == 1) {
						// This one-row branch is the single branch across the three callbacks with
						// no try/catch. A row missing filefk, nickname or sex throws out of
						// onSuccess instead of being swallowed.
						rank_layout2_icon1.setImageURI(Uri
								.parse(UrlEntity.File_DownLoad
										+ listData.get(0).get("filefk")
												.toString()));
						rank_layout2_txt1.setText(listData.get(0)
								.get("nickname").toString());

						// Board 2 uses one test for every slot: "m" or "男" shows man, and any
						// other value, for example "w", shows women.
						if (listData.get(0).get("sex").toString().equals("m")
								|| listData.get(0).get("sex").toString()
										.equals("男")) {
							rank_sex_2_1.setImageResource(R.drawable.man);
						} else {
							rank_sex_2_1.setImageResource(R.drawable.women);
						}

					} else if (listData.size() == 2) // 如果是有两个人榜的情况
					{
						// Two rows, wrapped in a try like the other boards. A failure partway
						// leaves the slots set before it in place.
						try {
							rank_layout2_icon1.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(0).get("filefk")
													.toString()));
							rank_layout2_txt1.setText(listData.get(0)
									.get("nickname").toString());
							rank_layout2_icon2.setImageURI(Uri
									.parse(UrlEntity.File_DownLoad
											+ listData.get(1).get("filefk")
													.toString()));
							rank_layout2_txt2.setText(listData.get(1)
									.get("nickname").toString());

							// Slot 1 uses the board 2 "m"/"男" test.
							if (listData.get(0).get("sex").toString()
									.equals("m")
									|| listData.get(0).get("sex").toString()
											.equals("男"))
								rank_sex_2_1.setImageResource(R.drawable.man);
							else {
								rank_sex_2_1
										.setImageResource(R.drawable.women);
							}

							// Slot 2 uses the same test as slot 1.
							if (listData.get(1).get("sex").toString()
									.equals("m")
									|| listData.get(1).get("sex").toString()
											.equals("男"))
								rank_sex_2_2.setImageResource(R.drawable.man);
							else {
								rank_sex_2_2
										.setImageResource(R.drawable.women);
							}
						} catch (Exception e) {

						}
					} else if (listData.size() == 3) // 如果是有三个人榜的情况
					{
						// Three rows: the same resized Fresco requests as the other boards, here
						// aimed at the rank_layout2 avatar views.
						try {
							ImageRequest imageRequest = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(0)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout2_icon1.getController())
									.setImageRequest(imageRequest).build(); // 创建和配置
																			// DraweeController
							rank_layout2_icon1.setController(controller); // 设置为view的Controller

							// Row 1 is built the same way for slot 2.
							ImageRequest imageRequest1 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(1)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller1 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout2_icon2.getController())
									.setImageRequest(imageRequest1).build(); // 创建和配置
																				// DraweeController
							rank_layout2_icon2.setController(controller1); // 设置为view的Controller

							// Row 2 is built the same way for slot 3.
							ImageRequest imageRequest2 = ImageRequestBuilder
									.newBuilderWithSource(
											Uri.parse(UrlEntity.File_DownLoad
													+ listData.get(2)
															.get("filefk")
															.toString()))
									.setResizeOptions(
											new ResizeOptions(Staticaadaptive
													.translate(174, index),
													Staticaadaptive.translate(
															174, index)))
									.build(); // 得到ImageRequest
							PipelineDraweeController controller2 = (PipelineDraweeController) Fresco
									.newDraweeControllerBuilder()
									.setOldController(
											rank_layout2_icon3.getController())
									.setImageRequest(imageRequest2).build(); // 创建和配置
																				// DraweeController
							rank_layout2_icon3.setController(controller2); // 设置为view的Controller

							// Labels are written after the images succeed. For example, rows A, B
							// and C put A's nickname in txt1, B's in txt2 and C's in txt3.
							rank_layout2_txt1.setText(listData.get(0)
									.get("nickname").toString());
							rank_layout2_txt2.setText(listData.get(1)
									.get("nickname").toString());
							rank_layout2_txt3.setText(listData.get(2)
									.get("nickname").toString());

							// Each slot uses the "m"/"男" test independently. For example, the
							// values "男", "w", "m" give man, women, man.
							if (listData.get(0).get("sex").toString()
									.equals("m")
									|| listData.get(0).get("sex").toString()
											.equals("男"))
								rank_sex_2_1.setImageResource(R.drawable.man);
							else {
								rank_sex_2_1
										.setImageResource(R.drawable.women);
							}

							// Slot 2 uses the board 2 test.
							if (listData.get(1).get("sex").toString()
									.equals("m")
									|| listData.get(1).get("sex").toString()
											.equals("男"))
								rank_sex_2_2.setImageResource(R.drawable.man);
							else {
								rank_sex_2_2
										.setImageResource(R.drawable.women);
							}

							// Slot 3 uses the board 2 test.
							if (listData.get(2).get("sex").toString()
									.equals("m")
									|| listData.get(2).get("sex").toString()
											.equals("男"))
								rank_sex_2_3.setImageResource(R.drawable.man);
							else {
								rank_sex_2_3
										.setImageResource(R.drawable.women);
							}
						} catch (Exception e) {

						}
					}

				}
			}
		});

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The board layouts registered in ini are the only views given this listener, so these
		// three ids are the cases that arrive here. Each opens a full-list activity with a plain
		// Intent that carries no data from this screen.
		switch (v.getId()) {
		case R.id.rank_layout1:
			// Board 1, filled from Cost_Rank, opens View_Rank_Cost.
			Intent i_first = new Intent(getActivity(), View_Rank_Cost.class);
			this.startActivity(i_first);
			break;
		case R.id.rank_layout2:
			// Board 2, filled from BEST_IN, opens View_Rank_ZuiIn.
			Intent i_zuiin = new Intent(getActivity(), View_Rank_ZuiIn.class);
			this.startActivity(i_zuiin);
			break;
		case R.id.rank_layout3:
			// Board 3, filled from Points_Rank, opens View_Rank_Points.
			Intent i_new = new Intent(getActivity(), View_Rank_Points.class);
			this.startActivity(i_new);
			break;

		}

	}

}
