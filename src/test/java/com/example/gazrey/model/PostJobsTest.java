/*
 * Drives the app's post, profile-action, feed and gift screens under Robolectric against the
 * `server` backend, and checks both what the views show and what the server recorded. Each test
 * first builds accounts and content through server.Client calls (peer, post, missionResult, topUp,
 * buy). It then logs in through the UI, moves to the screen under test with openModel or openPost,
 * and queries the server again to confirm the effect. Server replies arrive asynchronously, so any
 * assertion on reply-driven view state waits for that state with waitFor first. Toasts, popups and
 * started activities are read through Robolectric shadows rather than real windows.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.buy;
import static server.Client.id;
import static server.Client.topUp;
import static server.Client.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** 评论与回复、点赞收藏、关注、订阅、福卡看任务成果、动态、今日礼物、送礼物 */
public class PostJobsTest extends AppTest {

	// 在动态详情里评论，再点别人的评论回复他
	@Test
	public void commentOnPostAndReply() throws Exception {
		// The model account owns the post. The second number is the viewer who logs into the app
		// below; peer is called only so that account exists, and its Client is not kept.
		Client model = peer("13830000101", "model");
		peer("13830000102", "normal");
		int tip = post(model, "tip", "picture", "今天的照片");
		// The model's own comment is seeded through the API before the viewer opens the post, so
		// the detail screen starts at one comment. The two sends below raise the counter to 2 and
		// then 3.
		model.json("tips/comments", "{'tipsfk':" + tip + ",'content':'欢迎留言'}");
		View_modelstate_state state = openPost(login("13830000102", "pw"), "u13830000101", 0);
		waitFor(() -> texts(decor(state)).contains("欢迎留言"));
		assertEquals("共1条评论", text(state, R.id.model_state_state_comment_tv));

		type(state, R.id.modelstate_state_et, "真好看");
		click(state, R.id.modelstate_state_sendbtn);
		// The test waits on the counter rather than the list, so the send round trip has finished
		// before the latest toast is read.
		waitFor(() -> text(state, R.id.model_state_state_comment_tv).equals("共2条评论"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(decor(state)).contains("真好看"));

		ListView list = (ListView) state.findViewById(R.id.modelstate_state_list);
		// rowOf locates the row holding the model's comment. The reply then targets that comment
		// and not the viewer's own, which sits in the same list.
		View row = row(list, rowOf(list, "欢迎留言"));
		row.findViewById(R.id.model_state_state_tv_layout).performClick();
		EditText et = (EditText) state.findViewById(R.id.modelstate_state_et);
		// Tapping another user's comment turns the input hint into "@nickname:". This is the only
		// visible sign that the next send is a reply to that author.
		assertEquals("@u13830000101:", et.getHint().toString());
		type(state, R.id.modelstate_state_et, "谢谢");
		click(state, R.id.modelstate_state_sendbtn);
		waitFor(() -> text(state, R.id.model_state_state_comment_tv).equals("共3条评论"));

		// The test expects the newest comment, the reply, at index 0. Its remindfk must point at
		// the model, which proves the reply was tied to the tapped comment's author.
		JsonObject reply = model.get("tips/comments/" + tip).data().get(0).getAsJsonObject();
		assertEquals("谢谢", reply.get("content").getAsString());
		assertEquals(id(model), reply.getAsJsonObject("remindfk").get("id").getAsInt());
		assertEquals("u13830000102", reply.get("nickname").getAsString());
	}

	// 空白的评论不发；动态已被删掉时评论失败
	@Test
	public void emptyOrFailedComment() throws Exception {
		Client model = peer("13830000111", "model");
		peer("13830000112", "normal");
		int tip = post(model, "tip", "picture", "马上删掉");
		View_modelstate_state state = openPost(login("13830000112", "pw"), "u13830000111", 0);
		// Text made only of spaces counts as empty. The toast is asserted with no wait, so the app
		// must reject it locally without a server call.
		type(state, R.id.modelstate_state_et, "   ");
		click(state, R.id.modelstate_state_sendbtn);
		assertEquals("您的回复留言不能为空", ShadowToast.getTextOfLatestToast());
		// The post is deleted on the server while the detail screen stays open, so the next send
		// reaches a post that no longer exists.
		model.get("tips/remove", "id", "" + tip);
		type(state, R.id.modelstate_state_et, "还在吗");
		click(state, R.id.modelstate_state_sendbtn);
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the typed text stays in the input, and the counter keeps its value of 0.
		assertEquals("还在吗", text(state, R.id.modelstate_state_et));
		assertEquals("共0条评论", text(state, R.id.model_state_state_comment_tv));
	}

	// 点心形点赞、再点取消（数字 ±1）；点“收藏”收藏、再点取消
	@Test
	public void likeAndCollectPost() throws Exception {
		Client model = peer("13830000201", "model");
		peer("13830000202", "normal");
		int tip = post(model, "tip", "picture", "点赞这条");
		View_modelstate_state state = openPost(login("13830000202", "pw"), "u13830000201", 0);
		// Both controls start unset: the like count reads "0" and the collect label reads "收藏".
		assertEquals("0", text(state, R.id.model_state_state_zan_tv));
		assertEquals("收藏", text(state, R.id.model_state_state_title_tv));

		click(state, R.id.zan_image);
		waitFor(() -> text(state, R.id.model_state_state_zan_tv).equals("1"));
		// After each toggle, the server's think_good_count must match the on-screen count.
		assertEquals(1, model.get("tips/getDetail/" + tip).json.getAsJsonObject("data").get("think_good_count").getAsInt());
		click(state, R.id.model_state_state_title_tv);
		waitFor(() -> text(state, R.id.model_state_state_title_tv).equals("已收藏"));
		// The collect list belongs to the viewer, not the model, so a separate API session for the
		// viewer reads it.
		Client fan = Client.login(server, "13830000202", "pw");
		assertEquals(tip, fan.get("tips/collectList").data().get(0).getAsJsonObject().get("tips_id").getAsInt());

		// A second tap on each control undoes the first; the server count and the collect list
		// both fall back to empty or zero.
		click(state, R.id.zan_image);
		waitFor(() -> text(state, R.id.model_state_state_zan_tv).equals("0"));
		click(state, R.id.model_state_state_title_tv);
		waitFor(() -> text(state, R.id.model_state_state_title_tv).equals("收藏"));
		assertEquals(0, model.get("tips/getDetail/" + tip).json.getAsJsonObject("data").get("think_good_count").getAsInt());
		assertEquals(0, fan.get("tips/collectList").data().size());
	}

	// 在模特主页关注、取消；再进主页时按已关注的状态显示
	@Test
	public void followAndUnfollowModel() throws Exception {
		Client model = peer("13830000301", "model");
		peer("13830000302", "normal");
		View_index index = login("13830000302", "pw");
		View_modelstate ms = openModel(index, "u13830000301");
		// The label combines the follow state and the model's follower count. One follow turns "关注
		// 0" into "已关注 1".
		assertEquals("关注 0", text(ms, R.id.model_attention));
		click(ms, R.id.model_attention_layout);
		waitFor(() -> text(ms, R.id.model_attention).equals("已关注 1"));
		// focus_count comes from the model's own info, so it counts the model's followers.
		// focus/getList on the viewer's session lists whom the viewer follows.
		assertEquals(1, model.get("users/getUserInfo").json.getAsJsonObject("data").get("focus_count").getAsInt());
		assertEquals(id(model), Client.login(server, "13830000302", "pw").get("focus/getList").data().get(0).getAsJsonObject().get("user_id").getAsInt());

		// A new profile screen opened from the same home screen must show the followed state as
		// soon as it loads.
		View_modelstate again = openModel(index, "u13830000301");
		assertEquals("已关注 1", text(again, R.id.model_attention));
		click(again, R.id.model_attention_layout);
		waitFor(() -> text(again, R.id.model_attention).equals("关注 0"));
		assertEquals(0, model.get("users/getUserInfo").json.getAsJsonObject("data").get("focus_count").getAsInt());
	}

	// 没登录：主页能看，关注、订阅、任务、礼物都只提示登录；动态标签显示登录表单
	@Test
	public void profileActionsAskToLogIn() throws Exception {
		Client model = peer("13830000351", "model");
		// startApp opens the home screen without the login step used by the other tests.
		View_index index = startApp();
		View_modelstate ms = openModel(index, "u13830000351");
		click(ms, R.id.model_attention_layout);
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		click(ms, R.id.modelstate_t2);
		assertEquals("请先登录账号才能查看相关订阅", ShadowToast.getTextOfLatestToast());
		click(ms, R.id.modelstate_t3);
		assertEquals("请先登录账号才能查看相关任务", ShadowToast.getTextOfLatestToast());
		click(ms, R.id.modelstate_gift_layout);
		assertEquals("请先登录才可以查看礼物", ShadowToast.getTextOfLatestToast());
		// Each of the four taps must only show a toast; none may start another activity.
		assertEquals(null, shadowOf(ms).getNextStartedActivity());
		assertEquals(0, model.get("users/getUserInfo").json.getAsJsonObject("data").get("focus_count").getAsInt());

		// While logged out, the dynamic tab hosts the login-prompt fragment in place of the feed
		// fragment.
		click(index, R.id.ini_radiobtn2);
		assertNotNull(frag(index, Fragment_no_login.class));
		assertEquals(null, frag(index, Fragment_dynamic.class));
	}

	// 没订阅时打开“订阅”标签，弹出订阅卡（拥有N张），选 30 天订阅，看到订阅动态
	@Test
	public void subscribeWithCardAndSeeSubscriberPosts() throws Exception {
		Client model = peer("13830000401", "model");
		peer("13830000402", "normal");
		int tip = post(model, "subscribe", "picture", "只给订阅者");
		Client fan = Client.login(server, "13830000402", "pw");
		// A top-up of 30 buys one 30-day card. The popup's first slot must then show 1 and its
		// second slot 0; the next test shows the second slot counting 60-day cards.
		topUp(fan, 30);
		buy(fan, "subscribe", "订阅卡30天", 1);
		View_modelstate ms = openModel(login("13830000402", "pw"), "u13830000401");
		click(ms, R.id.modelstate_t2);
		// With no active subscription, opening the subscribe tab raises the card popup instead of
		// listing posts.
		waitFor(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals("拥有1张", ((TextView) pop.findViewById(R.id.modelstate_toll_pop_pop_tv1)).getText().toString());
		assertEquals("拥有0张", ((TextView) pop.findViewById(R.id.modelstate_toll_pop_pop_tv2)).getText().toString());
		// Confirming before any card icon is selected is refused with a toast and spends nothing.
		pop.findViewById(R.id.modelstate_pop_pop_btn).performClick();
		assertEquals("请选择订阅卡", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.modelstate_toll_pop_pop_iv1).performClick();
		pop.findViewById(R.id.modelstate_pop_pop_btn).performClick();
		waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) frag(ms, Fragment_model_subscibe_all.class).getView().findViewById(R.id.model_dynamic_listview);
		// Once the subscription succeeds, the subscriber-only post fills the all-subscriptions
		// list and the popup closes.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(popup().isShowing());
		assertEquals(id(model), fan.get("subscribe/getList").data().get(0).getAsJsonObject().get("user_id").getAsInt());
		// The spent card leaves the subscribe backpack empty, and the model's subscribe points
		// total reaches 300.
		assertEquals(0, fan.get("users/own", "type", "subscribe").data().size());
		assertEquals(300, model.get("users/getPointsTotal").json.getAsJsonObject("result").get("subscribe").getAsInt());

		clickRow(list, 0);
		View_modelstate_state state = next(ms);
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("只给订阅者"));
		// The detail screen gets the post id as a String extra, so it is compared with
		// String.valueOf(tip).
		assertEquals(String.valueOf(tip), state.getIntent().getStringExtra("id"));
	}

	// 已订阅的人直接看到列表，图片、视频两个小标签各列各的；订阅到期后又要订阅卡
	@Test
	public void subscriberTabsSplitPicturesAndVideos() throws Exception {
		Client model = peer("13830000411", "model");
		peer("13830000412", "normal");
		post(model, "subscribe", "picture", "订阅图片");
		post(model, "subscribe", "video", "订阅视频");
		Client fan = Client.login(server, "13830000412", "pw");
		topUp(fan, 30);
		int card = buy(fan, "subscribe", "订阅卡30天", 1);
		// The subscription is made through the API with the bought card's goods id. The UI
		// therefore starts already subscribed, and no popup may appear.
		fan.get("subscribe?id=" + id(model) + "&goodsfk=" + card);
		View_modelstate ms = openModel(login("13830000412", "pw"), "u13830000411");
		click(ms, R.id.modelstate_t2);
		ListView all = (ListView) frag(ms, Fragment_model_subscibe_all.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> all.getAdapter().getCount() == 2);
		assertEquals(null, popup());

		// Sub-tab 2 lists only pictures and sub-tab 3 only videos, so each holds exactly one of
		// the two posts.
		click(ms, R.id.modelstate_subscibe_layout2);
		waitFor(() -> frag(ms, Fragment_model_subscibe_picture.class) != null);
		ListView pictures = (ListView) frag(ms, Fragment_model_subscibe_picture.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> pictures.getAdapter().getCount() == 1);
		assertTrue(texts(row(pictures, 0)).contains("订阅图片"));
		click(ms, R.id.modelstate_subscibe_layout3);
		waitFor(() -> frag(ms, Fragment_model_subscibe_video.class) != null);
		ListView videos = (ListView) frag(ms, Fragment_model_subscibe_video.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> videos.getAdapter().getCount() == 1);
		assertTrue(texts(row(videos, 0)).contains("订阅视频"));

		// After days(31), past the card's 30 days, opening the tab again brings back the popup. No
		// card is left, so it shows the no-card message, and the list behind it stays empty.
		days(31);
		View_modelstate expired = openModel(startApp(), "u13830000411");
		click(expired, R.id.modelstate_t2);
		waitFor(() -> popup() != null && popup().isShowing());
		assertTrue(texts(popup().getContentView()).contains("您背包里面没有订阅卡"));
		assertEquals(0, ((ListView) frag(expired, Fragment_model_subscibe_all.class).getView().findViewById(R.id.model_dynamic_listview)).getAdapter().getCount());
	}

	// 没有订阅卡时弹“去商城”，进商城的订阅卡页；买了卡回来就弹出订阅卡
	@Test
	public void noSubscriptionCardGoesToShopAndBack() throws Exception {
		peer("13830000421", "model");
		peer("13830000422", "normal");
		View_modelstate ms = openModel(login("13830000422", "pw"), "u13830000421");
		click(ms, R.id.modelstate_t2);
		waitFor(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertTrue(texts(pop).contains("您背包里面没有订阅卡"));
		// The shop button starts the shop with door "订阅卡" and closes the popup.
		pop.findViewById(R.id.modelstate_pop_pop_pop_btn).performClick();
		Intent shop = shadowOf(ms).getNextStartedActivity();
		assertEquals(View_shop.class.getName(), shop.getComponent().getClassName());
		assertEquals("订阅卡", shop.getStringExtra("door"));
		assertFalse(popup().isShowing());

		Client fan = Client.login(server, "13830000422", "pw");   // 在商城买到一张 60 天的卡，商城以 RESULT_OK 返回
		topUp(fan, 60);
		buy(fan, "subscribe", "订阅卡60天", 1);
		// Returning RESULT_OK from the shop makes the profile re-read the backpack and reopen the
		// card popup, now with the 60-day card counted in the second slot.
		shadowOf(ms).receiveResult(shop, Activity.RESULT_OK, null);
		waitFor(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.modelstate_toll_pop_pop_tv2) != null);
		assertEquals("拥有1张", ((TextView) popup().getContentView().findViewById(R.id.modelstate_toll_pop_pop_tv2)).getText().toString());
	}

	// 任务标签里，别人的任务成果要用一张福卡才能看；用了之后打开那条成果；卡用完了，点另一条就让去商城
	@Test
	public void unlockTaskResultWithLuckCard() throws Exception {
		Client model = peer("13830000501", "model");
		// Two finished missions give two result rows. The later one, from the 0502 sender, is
		// expected at row 0, so only its post id is kept.
		missionResult(model, peer("13830000504", "normal"), "picture", "早做好了");
		int tip = missionResult(model, peer("13830000502", "normal"), "picture", "做好了");
		peer("13830000503", "normal");
		Client fan = Client.login(server, "13830000503", "pw");
		// Only one luck card is bought, so after one unlock the backpack holds none.
		topUp(fan, 3);
		buy(fan, "luck", "福卡", 1);
		View_modelstate ms = openModel(login("13830000503", "pw"), "u13830000501");
		click(ms, R.id.modelstate_t3);
		waitFor(() -> frag(ms, Fragment_model_task_all.class) != null);
		ListView list = (ListView) frag(ms, Fragment_model_task_all.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Each result row shows the sender's nickname with "点评:" and the evaluation reason set by
		// missionResult.
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("u13830000502 点评:", "很好")));

		clickRow(list, 0);
		waitFor(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		// The popup shows how many luck cards the viewer owns; its use button spends one and opens
		// the result.
		assertEquals("拥有1张", ((TextView) pop.findViewById(R.id.modelstate_pop_item_tvNum)).getText().toString());
		pop.findViewById(R.id.modelstate_pop_item_btn).performClick();
		waitFor(() -> shadowOf(ms).peekNextStartedActivity() != null);
		View_modelstate_state state = next(ms);
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("做好了"));
		assertEquals(String.valueOf(tip), state.getIntent().getStringExtra("id"));
		assertEquals(0, fan.get("users/own", "type", "luck").data().size());
		// Spending the luck card credits the model with 30 luck points.
		assertEquals(30, model.get("users/getPointsTotal").json.getAsJsonObject("result").get("luck").getAsInt());
		// With no card left, tapping the other row shows the popup variant with the shop button.
		clickRow(list, 1);
		waitFor(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.modelstate_pop_pop_pop_btn) != null);
	}

	// 图片小标签：福卡弹框的按钮有大小，用卡后打开的是这条成果；再点直接打开同一条
	@Test
	public void taskPictureTabOpensTheUnlockedPost() throws Exception {
		Client model = peer("13830000511", "model");
		int tip = missionResult(model, peer("13830000512", "normal"), "picture", "图片成果");
		// A video result is added too, so the picture sub-tab must filter it out and list just one
		// row.
		missionResult(model, peer("13830000514", "normal"), "video", "视频成果");
		peer("13830000513", "normal");
		Client fan = Client.login(server, "13830000513", "pw");
		topUp(fan, 3);
		buy(fan, "luck", "福卡", 1);
		View_modelstate ms = openModel(login("13830000513", "pw"), "u13830000511");
		click(ms, R.id.modelstate_t3);
		waitFor(() -> frag(ms, Fragment_model_task_all.class) != null);
		click(ms, R.id.modelstate_task_layout2);
		waitFor(() -> frag(ms, Fragment_model_task_picture.class) != null);
		ListView list = (ListView) frag(ms, Fragment_model_task_picture.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);

		clickRow(list, 0);
		waitFor(() -> popup() != null && popup().isShowing());
		View use = popup().getContentView().findViewById(R.id.modelstate_pop_item_btn);
		// Positive layout-param sizes mean the button got explicit pixel dimensions. MATCH_PARENT
		// and WRAP_CONTENT are negative constants and would fail this check.
		assertTrue(use.getLayoutParams().width > 0 && use.getLayoutParams().height > 0);
		use.performClick();
		waitFor(() -> shadowOf(ms).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the queued intent, so the peek below can only see the
		// start caused by the second tap.
		assertEquals(String.valueOf(tip), shadowOf(ms).getNextStartedActivity().getStringExtra("id"));

		// A second tap on an unlocked row opens the post directly, with no popup.
		clickRow(list, 0);
		waitFor(() -> shadowOf(ms).peekNextStartedActivity() != null);
		View_modelstate_state state = next(ms);
		assertEquals(String.valueOf(tip), state.getIntent().getStringExtra("id"));
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("图片成果"));
	}

	// 视频小标签：没福卡时“去商城”按钮有大小、进福卡页；买到后用卡打开这条成果，再点直接打开；
	// 点播次数随视频被取的次数
	@Test
	public void taskVideoTabSendsToShopThenOpensTheUnlockedPost() throws Exception {
		Client model = peer("13830000521", "model");
		int tip = missionResult(model, peer("13830000522", "normal"), "video", "视频成果");
		peer("13830000523", "normal");
		View_index index = login("13830000523", "pw");
		View_modelstate ms = openModel(index, "u13830000521");
		ListView list = taskVideos(ms);
		// Before any fetch of the video file, the play count reads 0.
		assertTrue(texts(row(list, 0)).contains("点播次数 0"));

		clickRow(list, 0);
		waitFor(() -> popup() != null && popup().isShowing());
		View shop = popup().getContentView().findViewById(R.id.modelstate_pop_pop_pop_btn);
		assertTrue(shop.getLayoutParams().width > 0 && shop.getLayoutParams().height > 0);
		shop.performClick();
		Intent toShop = shadowOf(ms).getNextStartedActivity();
		assertEquals(View_shop.class.getName(), toShop.getComponent().getClassName());
		// For luck cards, the shop opens with door "福卡" rather than "订阅卡".
		assertEquals("福卡", toShop.getStringExtra("door"));

		Client fan = Client.login(server, "13830000523", "pw");
		topUp(fan, 3);
		buy(fan, "luck", "福卡", 1);
		// The card is bought through the API and no shop result is simulated; a new tap on the
		// same row must still offer the use-card popup.
		clickRow(list, 0);
		waitFor(() -> popup().getContentView().findViewById(R.id.modelstate_pop_item_btn) != null && popup().isShowing());
		View use = popup().getContentView().findViewById(R.id.modelstate_pop_item_btn);
		assertTrue(use.getLayoutParams().width > 0);
		use.performClick();
		waitFor(() -> shadowOf(ms).peekNextStartedActivity() != null);
		assertEquals(String.valueOf(tip), shadowOf(ms).getNextStartedActivity().getStringExtra("id"));

		clickRow(list, 0);
		waitFor(() -> shadowOf(ms).peekNextStartedActivity() != null);
		View_modelstate_state state = next(ms);
		assertEquals(String.valueOf(tip), state.getIntent().getStringExtra("id"));
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("视频成果"));
		click(state, R.id.modelstate_state_play);
		// The play button starts an activity whose title_photo extra carries the id returned when
		// missionResult uploaded the video.
		String video = shadowOf(state).getNextStartedActivity().getStringExtra("title_photo");
		// Two anonymous fetches of the video file should raise the play count to 2. A reopened
		// profile then shows "点播次数 2".
		for (int i = 0; i < 2; i++) assertEquals(200, new Client(server).get("fs/video/" + video).code); // 像播放器那样取视频
		ListView again = taskVideos(openModel(index, "u13830000521"));
		assertTrue(texts(row(again, 0)).contains("点播次数 2"));
	}

	/** 模特主页 → 任务标签 → 视频小标签，等列表有一行 */
	static ListView taskVideos(View_modelstate ms) {
		// Callers must have exactly one video result for the model, since the helper waits for a
		// row count of exactly 1.
		click(ms, R.id.modelstate_t3);
		waitFor(() -> frag(ms, Fragment_model_task_all.class) != null);
		click(ms, R.id.modelstate_task_layout3);
		waitFor(() -> frag(ms, Fragment_model_task_video.class) != null);
		ListView list = (ListView) frag(ms, Fragment_model_task_video.class).getView().findViewById(R.id.model_dynamic_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	// 动态页“关注”列出关注的模特的动态，“拍摄”列出订阅的动态（全部、视频、图片）；订阅到期后“拍摄”空了
	@Test
	public void dynamicFeedShowsFollowedAndSubscribedPosts() throws Exception {
		Client model = peer("13830000601", "model");
		peer("13830000602", "normal");
		post(model, "tip", "picture", "关注可见");
		post(model, "subscribe", "picture", "订阅图片");
		post(model, "subscribe", "video", "订阅视频");
		Client fan = Client.login(server, "13830000602", "pw");
		// Following and subscribing happen through the API. The tip post should then appear under
		// "关注" and the two subscribe posts under "拍摄".
		fan.get("focus?id=" + id(model));
		topUp(fan, 30);
		fan.get("subscribe?id=" + id(model) + "&goodsfk=" + buy(fan, "subscribe", "订阅卡30天", 1));
		View_index index = login("13830000602", "pw");
		click(index, R.id.ini_radiobtn2);
		waitFor(() -> frag(index, Fragment_dynamic_attention.class) != null);
		ListView follow = (ListView) frag(index, Fragment_dynamic_attention.class).getView().findViewById(R.id.dynamic_attention_list);
		waitFor(() -> follow.getAdapter().getCount() == 1);
		assertTrue(texts(row(follow, 0)).containsAll(Arrays.asList("u13830000601", "关注可见")));

		click(index, R.id.dynamic_radio_right);
		waitFor(() -> frag(index, Fragment_dynamic_take_all.class) != null);
		ListView all = (ListView) frag(index, Fragment_dynamic_take_all.class).getView().findViewById(R.id.dynamic_attention_list);
		// The all sub-tab lists both subscribe posts, while the follow list holds only the tip
		// post.
		waitFor(() -> all.getAdapter().getCount() == 2);
		// In this feed sx_layout2 is the video sub-tab and sx_layout3 the picture one, the reverse
		// of the model profile's sub-tab order.
		click(index, R.id.sx_layout2);
		waitFor(() -> frag(index, Fragment_dynamic_take_video.class) != null);
		ListView videos = (ListView) frag(index, Fragment_dynamic_take_video.class).getView().findViewById(R.id.dynamic_attention_list);
		waitFor(() -> videos.getAdapter().getCount() == 1);
		assertTrue(texts(row(videos, 0)).contains("订阅视频"));
		click(index, R.id.sx_layout3);
		waitFor(() -> frag(index, Fragment_dynamic_take_picture.class) != null);
		ListView pictures = (ListView) frag(index, Fragment_dynamic_take_picture.class).getView().findViewById(R.id.dynamic_attention_list);
		waitFor(() -> pictures.getAdapter().getCount() == 1);
		assertTrue(texts(row(pictures, 0)).contains("订阅图片"));

		clickRow(pictures, 0);
		View_modelstate_state state = next(index);
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("订阅图片"));

		// Once the 30-day subscription has run out, a new app start shows the empty-state image on
		// the "拍摄" all tab.
		days(31);
		View_index later = startApp();
		click(later, R.id.ini_radiobtn2);
		click(later, R.id.dynamic_radio_right);
		waitFor(() -> frag(later, Fragment_dynamic_take_all.class) != null);
		View take = frag(later, Fragment_dynamic_take_all.class).getView();
		waitFor(() -> take.findViewById(R.id.dynamic_attention_empty_img).getVisibility() == View.VISIBLE);
	}

	// 没关注、没订阅时两个列表换成空状态图
	@Test
	public void emptyDynamicFeedShowsPlaceholders() throws Exception {
		peer("13830000611", "normal");
		View_index index = login("13830000611", "pw");
		click(index, R.id.ini_radiobtn2);
		waitFor(() -> frag(index, Fragment_dynamic_attention.class) != null);
		View follow = frag(index, Fragment_dynamic_attention.class).getView();
		waitFor(() -> follow.findViewById(R.id.dynamic_attention_empty_img).getVisibility() == View.VISIBLE);
		// The empty state swaps visibility: the placeholder image is VISIBLE and the list is GONE.
		assertEquals(View.GONE, follow.findViewById(R.id.dynamic_attention_list).getVisibility());
		Client model = peer("13830000612", "model");               // 关注了一位有动态的模特，下拉就列出来
		post(model, "tip", "picture", "关注后可见");
		Client.login(server, "13830000611", "pw").get("focus?id=" + id(model));
		// pull triggers the swipe-refresh layout, which reloads the follow list after the follow
		// made through the API.
		pull(follow.findViewById(R.id.dynamic_attention_myswipeLayout));
		waitFor(() -> follow.findViewById(R.id.dynamic_attention_list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, follow.findViewById(R.id.dynamic_attention_empty_img).getVisibility());
		click(index, R.id.dynamic_radio_right);
		waitFor(() -> frag(index, Fragment_dynamic_take_all.class) != null);
		View take = frag(index, Fragment_dynamic_take_all.class).getView();
		waitFor(() -> take.findViewById(R.id.dynamic_attention_empty_img).getVisibility() == View.VISIBLE);
	}

	// 模特主页的礼物进“今日礼物”，列出每种礼物今天收到的个数
	@Test
	public void seeModelGiftsToday() throws Exception {
		Client model = peer("13830000701", "model");
		Client giver = peer("13830000702", "normal");
		topUp(giver, 10);
		int rose = buy(giver, "present", "玫瑰", 2);
		// The giver sends both roses through the API, so today's list for the model should count
		// 2.
		giver.json("present", "{'user_id':" + id(model) + ",'goods':[{'goods_id':" + rose + ",'goods_num':2}]}");
		peer("13830000703", "normal");
		View_modelstate ms = openModel(login("13830000703", "pw"), "u13830000701");
		click(ms, R.id.modelstate_gift_layout);
		View_today_gift today = next(ms);
		assertEquals(String.valueOf(id(model)), today.getIntent().getStringExtra("model_id"));
		ListView list = (ListView) today.findViewById(R.id.today_gift_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// A row's text views hold, in order, the gift name, "X " and today's count.
		assertEquals(Arrays.asList("玫瑰", "X ", "2"), texts(row(list, 0)));
		// Gifts not received today still get a row, with a count of 0.
		assertTrue(texts(row(list, rowOf(list, "棒棒糖"))).contains("0"));
	}

	// 在动态详情点礼物，选数量送给模特；后端记下礼物，背包里少了
	@Test
	public void sendGiftsToModel() throws Exception {
		Client model = peer("13830000801", "model");
		peer("13830000802", "normal");
		post(model, "tip", "picture", "收礼物");
		Client fan = Client.login(server, "13830000802", "pw");
		topUp(fan, 3);
		// Three candies are bought. Two add taps set the count to 2, so one candy stays in the
		// backpack after sending.
		int candy = buy(fan, "present", "棒棒糖", 3);
		View_modelstate_state state = openPost(login("13830000802", "pw"), "u13830000801", 0);
		click(state, R.id.modelstate_state_sendgift_image);
		View_sendtask_giftpack pack = next(state);
		ListView list = (ListView) pack.findViewById(R.id.sendtask_giftpack_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertTrue(texts(row).containsAll(Arrays.asList("棒棒糖", "拥有 3")));
		row.findViewById(R.id.sendtaskpack_add).performClick();
		row.findViewById(R.id.sendtaskpack_add).performClick();
		click(pack, R.id.sendtask_giftpack_send);
		waitFor(() -> pack.isFinishing());
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		// Client.row picks the today entry whose total is 2 and checks that its goodsfk id is the
		// candy.
		assertEquals(candy, Client.row(fan.get("present/getPresentsToday/" + id(model)).data(), "total", 2).getAsJsonObject("goodsfk").get("id").getAsInt());
		assertEquals(1, Client.row(fan.get("users/own", "type", "present").data(), "goods_id", candy).get("num").getAsInt());
		// Two candies received bring the model's present points total to 12.
		assertEquals(12, model.get("users/getPointsTotal").json.getAsJsonObject("result").get("present").getAsInt());
	}

	// 从“今日礼物”进：不选不送；数量加不过拥有的个数；送完回来列表刷新
	@Test
	public void giftCountStopsAtOwnedAndTodayListReloads() throws Exception {
		peer("13830000811", "model");
		peer("13830000812", "normal");
		Client fan = Client.login(server, "13830000812", "pw");
		topUp(fan, 1);
		buy(fan, "present", "玫瑰", 1);
		View_modelstate ms = openModel(login("13830000812", "pw"), "u13830000811");
		click(ms, R.id.modelstate_gift_layout);
		View_today_gift today = next(ms);
		ListView gifts = (ListView) today.findViewById(R.id.today_gift_list);
		waitFor(() -> gifts.getAdapter() != null);
		// The title button starts the gift pack. Robolectric does not run started activities, so
		// the pack is built from the captured intent.
		click(today, R.id.todaygift_title_tv2);
		Intent open = shadowOf(today).getNextStartedActivity();
		View_sendtask_giftpack pack = Robolectric.buildActivity(View_sendtask_giftpack.class, open).setup().get();
		ListView list = (ListView) pack.findViewById(R.id.sendtask_giftpack_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(pack, R.id.sendtask_giftpack_send);
		// Sending with no gift chosen is refused with a toast.
		assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
		View row = row(list, 0);
		row.findViewById(R.id.sendtaskpack_add).performClick();
		row.findViewById(R.id.sendtaskpack_add).performClick();
		// Only one rose is owned, so the second add tap leaves the count at 1.
		assertEquals("1", ((TextView) row.findViewById(R.id.sendtaskpack_num_txt)).getText().toString());
		click(pack, R.id.sendtask_giftpack_send);
		waitFor(() -> pack.isFinishing());
		// The pack's result code is passed back to the today screen, which reloads; the rose row
		// then counts 1.
		shadowOf(today).receiveResult(open, shadowOf(pack).getResultCode(), null);
		waitFor(() -> rowOf(gifts, "玫瑰") >= 0 && texts(row(gifts, rowOf(gifts, "玫瑰"))).contains("1"));
		assertEquals(0, Client.login(server, "13830000812", "pw").get("users/own", "type", "present").data().size());
	}

	// ---------- 帮助 ----------

	/** 一个完成了的任务的成果：sender 买卡发图片/视频任务，模特接受、交成果，sender 评价“很好”；返回成果动态的 id */
	static int missionResult(Client model, Client sender, String type, String content) throws IOException {
		topUp(sender, 10);
		buy(sender, "mission", "美食卡", 1);
		sender.json("mission", "{'user_id':" + id(model) + ",'func':'food','need':'水果','type':'" + type + "'}");
		int mid = model.get("mission/mineByStatus", "status", "todo").data().get(0).getAsJsonObject().get("id").getAsInt();
		model.json("mission/check", "{'id':" + mid + ",'result':true}");
		// Only video results upload a real file; its returned id becomes the cover, and the play
		// test fetches it by that id.
		String cover = type.equals("video") ? upload(model, "fs/uploadVideo", "v.mp4", "video/mp4") : "8";
		model.json("mission/upload", "{'type':'" + type + "','media':['7'],'title_photo':'" + cover + "','content':'" + content + "','id':'" + mid + "'}");
		sender.json("mission/evaluate", "{'id':" + mid + ",'evaluation':4,'reason':'很好'}");
		return sender.get("mission/releaseByStatus", "status", "finish").data().get(0).getAsJsonObject().get("tips_id").getAsInt();
	}

	/** 模特发一条动态，返回它的 id */
	static int post(Client model, String type, String contentType, String content) throws IOException {
		model.json("tips", "{'type':'" + type + "','media':['1','2'],'content_type':'" + contentType + "','title_photo':'3','content':'" + content + "'}");
		// Tip posts and subscribe posts are listed by different endpoints. The id of element 0 is
		// returned, and callers that use it post only once of that type for the model.
		String list = type.equals("tip") ? "tips/getUserTipList/" : "tips/getUserSubscribeList/";
		return model.get(list + id(model)).data().get(0).getAsJsonObject().get("id").getAsInt();
	}

	/** 首页 → 搜索 → 按昵称找到模特 → 模特主页，等资料和动态标签载入 */
	static View_modelstate openModel(View_index index, String nickname) {
		View_modelstate ms = searchModel(index, nickname);
		// The helper waits for both the nickname and the dynamic fragment, so callers can look
		// that fragment up right away.
		waitFor(() -> text(ms, R.id.modelstate_tv_name).equals(nickname) && frag(ms, Fragment_model_dynamic.class) != null);
		return ms;
	}

	/** 从模特主页的动态标签打开第 n 条动态 */
	static View_modelstate_state openPost(View_index index, String nickname, int n) {
		View_modelstate ms = openModel(index, nickname);
		ListView list = (ListView) frag(ms, Fragment_model_dynamic.class).getView().findViewById(R.id.model_dynamic_listview);
		// n is zero-based; the helper waits until row n exists before tapping it.
		waitFor(() -> list.getAdapter().getCount() > n);
		clickRow(list, n);
		View_modelstate_state state = next(ms);
		// 赞数在布局里就是 "0"：等详情回来（评论数、模特 id 与它一起写上）
		waitFor(() -> !text(state, R.id.model_state_state_comment_tv).isEmpty());
		return state;
	}
}
