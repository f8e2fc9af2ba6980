/*
 * Drives the task flows end to end through the app's real activities in Robolectric, while seeding
 * and checking state over HTTP through Client against the backend from AppTest. Each test creates
 * its own accounts with distinct phone numbers, uses the static helpers to buy cards and to send,
 * accept or deliver tasks directly through the API, then navigates the UI and asserts both on what
 * rows show and on what the backend returns afterwards. Activities started for a result are
 * followed by hand: the test peeks the started intent, builds the next activity with next, and
 * feeds the result code back with receiveResult so the caller reloads its list.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.buy;
import static server.Client.id;
import static server.Client.topUp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brinotia.UrlEntity;
import server.Client;

/** 发布任务、跟进我发的任务、评价、模特接受或拒绝、交成果、看已完成的任务 */
public class TaskJobsTest extends AppTest {

	// 在模特主页发任务：选美食卡、水果、照片，确认后发布成功，模特收到一条待接受的任务
	@Test
	public void publishTaskFromModelProfile() throws Exception {
		// Every test uses its own phone numbers so backend state never leaks between tests;
		// nicknames come out as "u" plus the phone number, as the user_nickname assertions show.
		Client model = peer("13840000001", "model"), fan = peer("13840000002", "normal");
		// The card has to be in the fan's backpack before sending, otherwise confirming leads to
		// the no-card dialog instead of a send.
		buyCard(fan, "美食卡");
		View_sendtask send = openSendTask(login("13840000002", "pw"), "u13840000001");
		choose(send, R.id.sendtask_pop_layout1, R.id.foodcard_layout);
		choose(send, R.id.sendtask_pop_layout2, R.id.food_layout2);
		// image_layout3 picks the picture kind, later stored as type picture, while sendtask_t2
		// already shows the food item chosen through food_layout2.
		click(send, R.id.sendtask_image_layout3);
		assertEquals("水果", text(send, R.id.sendtask_t2));
		click(send, R.id.sendtask_btn);
		// Sending first asks for confirmation in a popup, and btn2 is the button that actually
		// submits.
		popupClick(R.id.send_task_btn_pop_btn2);
		waitFor(() -> send.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		JsonObject m = only(model.get("mission/mineByStatus", "status", "todo").data());
		assertEquals("check", m.get("status").getAsString());
		assertEquals("food", m.get("func").getAsString());
		assertEquals("水果", m.get("need").getAsString());
		assertEquals("picture", m.get("type").getAsString());
		assertEquals("u13840000002", m.get("user_nickname").getAsString());
		assertEquals(0, fan.get("users/own").data().size());   // 任务卡用掉了
	}

	// 发任务的规则：没选卡、没选项目、选了"自定义"却没写需求都不让发；自定义卡只发写的需求，类型选视频
	@Test
	public void sendTaskChecksChoicesAndSendsCustomText() throws Exception {
		Client model = peer("13840000003", "model"), fan = peer("13840000004", "normal");
		buyCard(fan, "自定义卡");
		View_sendtask send = openSendTask(login("13840000004", "pw"), "u13840000003");
		click(send, R.id.sendtask_btn);
		// Validation runs in a fixed order, card first, then item, then custom text, and each
		// failure only shows a message popup without sending anything.
		assertEquals("请选择任务卡", popupText(R.id.setpsw_pop_message));
		choose(send, R.id.sendtask_pop_layout1, R.id.foodcard_layout);
		click(send, R.id.sendtask_btn);
		assertEquals("请选择食物", popupText(R.id.setpsw_pop_message));
		// food_layout6 is the custom entry, which reveals the free-text field and makes that text
		// required.
		choose(send, R.id.sendtask_pop_layout2, R.id.food_layout6);
		assertEquals(View.VISIBLE, send.findViewById(R.id.sendtask_div_edittext).getVisibility());
		click(send, R.id.sendtask_btn);
		assertEquals("请输入您的需求", popupText(R.id.setpsw_pop_message));

		// Switching to the custom card hides the item dropdown, so only the typed text is sent,
		// giving func custom and need equal to that text.
		choose(send, R.id.sendtask_pop_layout1, R.id.divcard_layout);
		assertEquals(View.GONE, send.findViewById(R.id.sendtask_pop_layout2).getVisibility());
		type(send, R.id.sendtask_div_edittext, "唱一首歌");
		// image_layout2 selects the video kind, stored below as type video.
		click(send, R.id.sendtask_image_layout2);
		click(send, R.id.sendtask_btn);
		popupClick(R.id.send_task_btn_pop_btn2);
		waitFor(() -> send.isFinishing());

		JsonObject m = only(model.get("mission/mineByStatus", "status", "todo").data());
		assertEquals("custom", m.get("func").getAsString());
		assertEquals("唱一首歌", m.get("need").getAsString());
		assertEquals("video", m.get("type").getAsString());
	}

	// 背包里没有这类任务卡 → 提示"您背包里面没有任务卡"，点按钮去商城的任务卡页
	@Test
	public void sendTaskWithoutCardOffersShop() throws Exception {
		Client model = peer("13840000005", "model");
		peer("13840000006", "normal");
		View_sendtask send = openSendTask(login("13840000006", "pw"), "u13840000005");
		// No acquirement card was ever bought, so confirming cannot send and the backpack check
		// shows its own dialog instead.
		choose(send, R.id.sendtask_pop_layout1, R.id.acquirementcard_layout);
		choose(send, R.id.sendtask_pop_layout2, R.id.acquirement_layout1);
		click(send, R.id.sendtask_btn);
		popupClick(R.id.send_task_btn_pop_btn2);
		waitFor(() -> "您背包里面没有任务卡".equals(popupText(R.id.modelstate_pop_pop_pop_messsage)));
		popupClick(R.id.modelstate_pop_pop_pop_btn);
		// The dialog's button opens View_shop with door set to the task-card tab; the send screen
		// stays open underneath and the model receives nothing.
		Intent shop = shadowOf(send).getNextStartedActivity();
		assertEquals(View_shop.class.getName(), shop.getComponent().getClassName());
		assertEquals("任务卡", shop.getStringExtra("door"));
		assertTrue(!send.isFinishing());
		assertEquals(0, model.get("mission/mineByStatus", "status", "todo").data().size());
	}

	// 我发的任务：未完成页有等模特接受的任务（5小时后自动取消），已完成页有被拒的任务和理由；放弃后变成"任务已取消"；
	// 5 小时没人接的任务也变成"任务已取消"，任务卡退回
	@Test
	public void followPublishedTasksAndGiveUpRejected() throws Exception {
		Client model = peer("13840000011", "model"), fan = peer("13840000012", "normal");
		// Both tasks are sent over HTTP; the second one has no type, which the rows below display
		// as 不限.
		send(fan, model, "美食卡", "{'func':'food','need':'水果','type':'picture'}");
		int rejected = send(fan, model, "美装卡", "{'func':'wear','need':'职业装'}");
		// The model rejects the second task with a reason, which moves it to the fan's finished
		// list while the first one stays unaccepted.
		model.json("mission/check", "{'id':" + rejected + ",'result':false,'reason':'太忙'}");

		View_account_myself_mySendtask mine = mySentTasks(login("13840000012", "pw"));
		ListView undone = (ListView) mine.findViewById(R.id.account_myself_mysendtask_undone_listview);
		waitFor(() -> undone.getAdapter().getCount() == 1);
		// An unaccepted task shows its 5-hour countdown, so the fan sees how long is left before
		// it is cancelled.
		assertTrue(texts(row(undone, 0)).containsAll(Arrays.asList("u13840000011", "水果", "照片任务", "5小时", "后任务自动取消")));

		ListView done = doneTab(mine);
		waitFor(() -> done.getAdapter().getCount() == 1);
		View r = row(done, 0);
		assertTrue(texts(r).containsAll(Arrays.asList("职业装", "不限", "拒绝理由:太忙", "任务已拒绝", "放弃任务", "重新发布")));
		// nobtn gives up the rejected task: the row stays in the done list but its status text
		// becomes cancelled, and the backend status becomes cancel.
		r.findViewById(R.id.myself_mysendtask_nobtn).performClick();
		waitFor(() -> done.getAdapter().getCount() == 1 && texts(row(done, 0)).contains("任务已取消"));
		assertEquals("cancel", Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", rejected).get("status").getAsString());

		// After days(1) the test expects the first task, never accepted, to have passed its 5-hour
		// window and been cancelled with its card refunded.
		days(1);
		// The sent-task page is opened again from startApp, so both lists are loaded fresh instead
		// of reusing the earlier activity.
		View_account_myself_mySendtask later = mySentTasks(startApp());
		ListView undoneLater = (ListView) later.findViewById(R.id.account_myself_mysendtask_undone_listview);
		// Waiting until the undone list has an adapter makes sure its load has finished before its
		// count of 0 is asserted.
		waitFor(() -> undoneLater.getAdapter() != null);
		ListView doneLater = doneTab(later);
		waitFor(() -> doneLater.getAdapter().getCount() == 2);
		// rowOf finds the row by its text, because the order of the two finished tasks in the list
		// is not relied on.
		assertTrue(texts(row(doneLater, rowOf(doneLater, "水果"))).contains("任务已取消"));
		assertEquals(0, undoneLater.getAdapter().getCount());
		// num 1 for 美食卡 proves the cancelled task gave its card back to the fan's backpack.
		assertEquals(1, Client.row(fan.get("users/own", "type", "mission").data(), "name", "美食卡").get("num").getAsInt());
	}

	// 被拒的任务重新发布（View_sendtask flag=2）：没有所选的卡 → 提示去买卡并关闭；换成退回的那张卡 → 回到未完成
	@Test
	public void resendRejectedTask() throws Exception {
		Client model = peer("13840000013", "model"), fan = peer("13840000014", "normal");
		int id = send(fan, model, "美食卡", "{'func':'food','need':'快餐'}");
		model.json("mission/check", "{'id':" + id + ",'result':false,'reason':'不吃快餐'}");
		View_account_myself_mySendtask mine = mySentTasks(login("13840000014", "pw"));
		ListView done = doneTab(mine);
		waitFor(() -> done.getAdapter().getCount() == 1);

		// yesbtn is the resend button; it opens View_sendtask with flag 2 for the rejected task.
		row(done, 0).findViewById(R.id.myself_mysendtask_yesbtn).performClick();
		View_sendtask resend = next(mine);
		assertEquals("2", resend.getIntent().getStringExtra("flag"));
		// An acquirement card is chosen although the fan only owns the refunded food card, so the
		// resend closes with a toast telling the user to buy cards.
		choose(resend, R.id.sendtask_pop_layout1, R.id.acquirementcard_layout);
		choose(resend, R.id.sendtask_pop_layout2, R.id.acquirement_layout2);
		click(resend, R.id.sendtask_btn);
		popupClick(R.id.send_task_btn_pop_btn2);
		waitFor(() -> resend.isFinishing());
		assertEquals("您还没有任务卡，请先去商店购买任务卡", ShadowToast.getTextOfLatestToast());

		row(done, 0).findViewById(R.id.myself_mysendtask_yesbtn).performClick();
		// The request intent is only peeked, so next can still build the activity from it while
		// the test keeps it for receiveResult.
		Intent again = shadowOf(mine).peekNextStartedActivityForResult().intent;
		View_sendtask resend2 = next(mine);
		// This time the refunded food card is chosen; food_layout3 becomes need 中式餐 and
		// image_layout2 makes the type video.
		choose(resend2, R.id.sendtask_pop_layout1, R.id.foodcard_layout);
		choose(resend2, R.id.sendtask_pop_layout2, R.id.food_layout3);
		click(resend2, R.id.sendtask_image_layout2);
		click(resend2, R.id.sendtask_btn);
		popupClick(R.id.send_task_btn_pop_btn2);
		waitFor(() -> resend2.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(resend2).getResultCode());
		// Feeding RESULT_OK back to the sent-task page makes it reload, and the resent task leaves
		// the done list, which ends up empty.
		shadowOf(mine).receiveResult(again, Activity.RESULT_OK, null);
		waitFor(() -> done.getAdapter().getCount() == 0);

		JsonObject m = only(model.get("mission/mineByStatus", "status", "todo").data());
		assertEquals("check", m.get("status").getAsString());
		assertEquals("中式餐", m.get("need").getAsString());
		assertEquals("video", m.get("type").getAsString());
		assertEquals(0, fan.get("users/own", "type", "mission").data().size()); // 退回的卡用掉了
	}

	// 已完成页里模特交了成果的任务：点 4 颗星、写评价、提交 → 这一行显示评价和星级，模特得到任务卡的积分；点照片看成果
	@Test
	public void rateFinishedTask() throws Exception {
		Client model = peer("13840000021", "model"), fan = peer("13840000022", "normal");
		// delivered goes through send, accept and upload over HTTP, leaving the task at the stage
		// where the fan can rate it.
		int id = delivered(fan, model, "{'type':'picture','media':['31','32'],'content':'做好了'}");
		View_account_myself_mySendtask mine = mySentTasks(login("13840000022", "pw"));
		ListView done = doneTab(mine);
		waitFor(() -> done.getAdapter().getCount() == 1);
		View r = row(done, 0);
		// iscomment_flase being visible marks a row that still waits for the fan's rating.
		assertEquals(View.VISIBLE, r.findViewById(R.id.mysendtask_iscomment_flase).getVisibility());
		((ViewGroup) r.findViewById(R.id.ratingBar)).getChildAt(3).performClick();
		((EditText) r.findViewById(R.id.mysendtask_comment)).setText("很满意");
		r.findViewById(R.id.mysendtask_putin_btn).performClick();
		waitFor(() -> done.getAdapter().getCount() == 1 && texts(row(done, 0)).contains("很满意"));

		View after = row(done, 0);
		// Once rated, the row hides done_case1_start1 and shows done_case1_start2 instead.
		assertEquals(View.GONE, after.findViewById(R.id.done_case1_start1).getVisibility());
		assertEquals(View.VISIBLE, after.findViewById(R.id.done_case1_start2).getVisibility());
		JsonObject m = Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", id);
		assertEquals("finish", m.get("status").getAsString());
		// Clicking the rating bar child at index 3 stored evaluation 4, so star indices are
		// zero-based.
		assertEquals(4, m.get("evaluation").getAsInt());
		assertEquals("很满意", m.get("reason").getAsString());
		// The model's first mission entry in points history holds the 100 points credited for this
		// food card task.
		assertEquals(100, model.get("users/getPointsHistory", "type", "mission").data().get(0).getAsJsonObject().get("points").getAsInt());

		after.findViewById(R.id.done_list_images).performClick();
		View_modelstate_state state = next(mine);
		// Tapping the images opens the delivery as a post, keyed by the task's tips_id rather than
		// its task id.
		assertEquals(m.get("tips_id").getAsString(), state.getIntent().getStringExtra("id"));
		waitFor(() -> text(state, R.id.model_state_state_content_tv).equals("做好了"));
	}

	// 评价的规则：没写评价（或没选星）不提交；没有照片的成果把封面放在第一张图上
	@Test
	public void evaluateRefusesEmptyCommentAndShowsCoverWithoutMedia() throws Exception {
		Client model = peer("13840000023", "model"), fan = peer("13840000024", "normal");
		// Empty media together with title_photo 77 checks that the title photo stands in as the
		// first image when no photos were sent.
		int id = delivered(fan, model, "{'type':'picture','media':[],'title_photo':'77','content':'封面'}");
		View_account_myself_mySendtask mine = mySentTasks(login("13840000024", "pw"));
		ListView done = doneTab(mine);
		waitFor(() -> done.getAdapter().getCount() == 1);
		View r = row(done, 0);
		SimpleDraweeView cover = (SimpleDraweeView) r.findViewById(R.id.donelist_image1);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// The controller's string form contains the image URL, which shows the cover is loaded
		// from file 77 on the download endpoint.
		assertTrue(String.valueOf(cover.getController()).contains(UrlEntity.File_DownLoad + "77"));

		r.findViewById(R.id.mysendtask_putin_btn).performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.mysendtask_comment)).setText("好");
		// The toast count taken here proves that each of the next two clicks shows exactly one
		// toast.
		int shown = ShadowToast.shownToastCount();
		r.findViewById(R.id.mysendtask_putin_btn).performClick();        // 写了评价，没选星
		assertEquals("请选择评分星级", ShadowToast.getTextOfLatestToast());
		((ViewGroup) r.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
		((EditText) r.findViewById(R.id.mysendtask_comment)).setText("   ");
		r.findViewById(R.id.mysendtask_putin_btn).performClick();        // 选了星，评价只有空格
		// shown + 2 means one toast for the missing stars and one for the comment of spaces, so
		// text made only of whitespace counts as empty.
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// Neither blocked submit reached the backend, so the task is still in evaluate.
		assertEquals("evaluate", Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", id).get("status").getAsString());
	}

	// 模特"我的"页通告有红点；接受一个任务（变成待上传），拒绝另一个并写理由
	@Test
	public void modelAcceptsAndRejectsReceivedTasks() throws Exception {
		Client model = peer("13840000031", "model"), fan = peer("13840000032", "normal");
		int a = send(fan, model, "美食卡", "{'func':'food','need':'水果','type':'picture'}");
		int b = send(fan, model, "才艺卡", "{'func':'skill','need':'唱歌'}");
		View_index index = login("13840000031", "pw");
		meTab(index);
		// The red dot only appears after the me tab has loaded the model's pending tasks, hence
		// the wait.
		waitFor(() -> index.findViewById(R.id.model_layout3_red).getVisibility() == View.VISIBLE);
		click(index, R.id.model_myself_layout3);
		View_model_myself_receive_task inbox = next(index);
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_taskcard_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The skill card row has no type, so it shows 不限, together with the accept and reject
		// buttons and the 5-hour countdown.
		assertTrue(texts(row(list, rowOf(list, "唱歌"))).containsAll(Arrays.asList("u13840000032", "才艺", "不限", "200", "5小时", "接受", "拒绝")));

		row(list, rowOf(list, "水果")).findViewById(R.id.receivetask_taskcard_yesbtn).performClick();
		// Accepting keeps the row in the list but replaces the countdown with a three-day delivery
		// deadline and shows the upload button.
		waitFor(() -> list.getAdapter().getCount() == 2 && texts(row(list, rowOf(list, "水果"))).contains("3天之后"));
		assertEquals(View.VISIBLE, row(list, rowOf(list, "水果")).findViewById(R.id.recely_loderbtn).getVisibility());

		row(list, rowOf(list, "唱歌")).findViewById(R.id.receivetask_taskcard_nobtn).performClick();
		((EditText) popup().getContentView().findViewById(R.id.reject_task_et_pop)).setText("没空");
		// The reason is typed into the popup's field before confirming; the backend stores it as
		// the task's reason, and only the accepted task remains.
		popupClick(R.id.reject_task_pop_btn_yes);
		waitFor(() -> list.getAdapter().getCount() == 1);

		assertEquals("doing", Client.row(model.get("mission/mineByStatus", "status", "todo").data(), "id", a).get("status").getAsString());
		JsonObject r = Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", b);
		assertEquals("reject", r.get("status").getAsString());
		assertEquals("没空", r.get("reason").getAsString());
	}

	// 接受或拒绝的规则：拒绝必须写理由（不写只提示，弹窗不关）；唯一的任务拒掉后，回到"我的"页红点消失
	@Test
	public void rejectNeedsReasonAndRedDotGoesWithLastTask() throws Exception {
		Client model = peer("13840000033", "model"), fan = peer("13840000034", "normal");
		int a = send(fan, model, "美食卡", "{'func':'food','need':'冷饮'}");
		View_index index = login("13840000033", "pw");
		meTab(index);
		waitFor(() -> index.findViewById(R.id.model_layout3_red).getVisibility() == View.VISIBLE);
		click(index, R.id.model_myself_layout3);
		// The intent is peeked so that the inbox's result can later be delivered back to the index
		// activity.
		Intent open = shadowOf(index).peekNextStartedActivityForResult().intent;
		View_model_myself_receive_task inbox = next(index);
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_taskcard_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.receivetask_taskcard_nobtn).performClick();
		// Confirming with an empty reason only toasts: the popup stays open and the task's status
		// is still check.
		popupClick(R.id.reject_task_pop_btn_yes);
		assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
		assertTrue(popup().isShowing());
		assertEquals("check", Client.row(model.get("mission/mineByStatus", "status", "todo").data(), "id", a).get("status").getAsString());
		((EditText) popup().getContentView().findViewById(R.id.reject_task_et_pop)).setText("不喝冷饮");
		popupClick(R.id.reject_task_pop_btn_yes);
		waitFor(() -> list.getAdapter().getCount() == 0);

		// The title image works as back, finishing the inbox with a result code that index
		// receives, so the me tab reloads and the dot clears.
		click(inbox, R.id.model_myself_myreceivetask_title_image);
		shadowOf(index).receiveResult(open, shadowOf(inbox).getResultCode(), null);
		waitFor(() -> index.findViewById(R.id.model_layout3_red).getVisibility() == View.GONE);
	}

	// 照片任务：上传 → 选照片（多选页列出手机里的图片）→ 写描述 → 完成：照片传到后端，任务变成待评价，列表里不再有它
	@Test
	public void modelUploadsPhotosAsDelivery() throws Exception {
		Client model = peer("13840000041", "model"), fan = peer("13840000042", "normal");
		int id = send(fan, model, "美食卡", "{'func':'food','need':'水果','type':'picture'}");
		model.json("mission/check", "{'id':" + id + ",'result':true}");
		// Media is registered as the content provider for the media authority, so MediaStore
		// queries in the picker return the two generated PNGs.
		Robolectric.setupContentProvider(Media.class, "media");
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("a.png"));
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("b.png"));
		View_model_myself_receive_task inbox = inbox(login("13840000041", "pw"));
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_taskcard_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.recely_loderbtn).performClick();
		Intent upload = shadowOf(inbox).peekNextStartedActivityForResult().intent;
		View_addphoto1 add = next(inbox);

		click(add, R.id.addphoto_image);
		// Resolving the pick intent checks that it targets the app's own View_multiple_pick
		// screen.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(View_multiple_pick.class.getName(), add.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		// Robolectric does not launch started activities, so the picker is built directly from a
		// copy of the pick intent.
		View_multiple_pick picker = Robolectric.buildActivity(View_multiple_pick.class, new Intent(pick)).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.multiple_pick_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// After both images are tapped, the title counts the selection out of 6.
		assertEquals("选择照片(2/6)", text(picker, R.id.multiple_pick_title));
		click(picker, R.id.multiple_pick_ok);
		// The picker's result intent is handed to the add page, which fills its grid from it.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(3, ((GridView) add.findViewById(R.id.addphoto_gridview)).getAdapter().getCount()); // 两张照片和"添加"格

		type(add, R.id.addphoto_edittext, "水果拼盘");
		click(add, R.id.addphoto_over);
		// passTime lets the upload's scheduled work run before the test waits for the page to
		// finish.
		passTime(500);
		waitFor(() -> add.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		shadowOf(inbox).receiveResult(upload, shadowOf(add).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 0);

		JsonObject m = Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", id);
		assertEquals("evaluate", m.get("status").getAsString());
		assertEquals("水果拼盘", m.get("tips_content").getAsString());
		JsonArray photos = JsonParser.parseString(m.get("tips_media").getAsString()).getAsJsonArray();
		assertEquals(2, photos.size());
		// Downloading the second stored photo id answers 200, which shows the files really reached
		// the backend.
		assertEquals(200, fan.get("fs/file/" + photos.get(1).getAsString()).code);
	}

	// 视频任务：选一个 mp4（5MB 以上，经压缩器的替身），写描述，完成 → 视频传到后端，作为成果的封面和内容
	@Test
	public void modelUploadsVideoThroughCompressor() throws Exception {
		Client model = peer("13840000043", "model"), fan = peer("13840000044", "normal");
		int id = send(fan, model, "才艺卡", "{'func':'skill','need':'跳舞','type':'video'}");
		model.json("mission/check", "{'id':" + id + ",'result':true}");
		File clip = tmp.newFile("clip.mp4");
		// setLength gives the clip 6,000,000 bytes; only its length matters, and it is checked
		// against the downloaded video at the end.
		try (RandomAccessFile f = new RandomAccessFile(clip, "rw")) { f.setLength(6000000); }
		Robolectric.setupContentProvider(Media.class, "media");
		Uri picked = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
		// registerInputStream lets the ContentResolver open the picked Uri and read the clip's
		// bytes from it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new FileInputStream(clip));
		View_model_myself_receive_task inbox = inbox(login("13840000043", "pw"));
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_taskcard_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.recely_loderbtn).performClick();
		View_addvideo add = next(inbox);

		click(add, R.id.addvideo_image);
		Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
		// The page starts a chooser, and the actual GET_CONTENT request for video files is wrapped
		// in its EXTRA_INTENT.
		Intent get = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("video/*", get.getType());
		// Returning the picked Uri with RESULT_OK plays the user's choice of the clip.
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		type(add, R.id.addvideo_edittext, "一段舞");
		click(add, R.id.addvideo_over);
		waitFor(() -> add.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		JsonObject m = Client.row(fan.get("mission/releaseByStatus", "status", "finish").data(), "id", id);
		assertEquals("evaluate", m.get("status").getAsString());
		assertEquals("一段舞", m.get("tips_content").getAsString());
		String video = m.get("tips_title_photo").getAsString();
		// tips_media is a JSON array string holding just the uploaded video id, and that same id
		// also serves as the cover.
		assertEquals("[\"" + video + "\"]", m.get("tips_media").getAsString());
		assertEquals(6000000, fan.get("fs/video/" + video).text.length());
	}

	// 交成果的规则：类型不限的任务先问上传视频还是照片；没选照片、没写描述、没选视频、不是 mp4 都不上传
	@Test
	public void uploadAsksMediaKindAndChecksInput() throws Exception {
		Client model = peer("13840000045", "model"), fan = peer("13840000046", "normal");
		int id = send(fan, model, "美食卡", "{'func':'food','need':'冷饮'}");
		model.json("mission/check", "{'id':" + id + ",'result':true}");
		Robolectric.setupContentProvider(Media.class, "media");
		File png = image("c.png");
		// A PNG registered as a video item lets the mp4 check reject a file that is not mp4.
		Uri notMp4 = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, png);
		View_model_myself_receive_task inbox = inbox(login("13840000045", "pw"));
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_taskcard_list);
		waitFor(() -> list.getAdapter().getCount() == 1);

		row(list, 0).findViewById(R.id.recely_loderbtn).performClick();
		// A task with no type asks which kind of media to upload: t0 is video and t1 is photos.
		assertEquals("上传视频", popupText(R.id.dynamic_sum_box_t0));
		popupClick(R.id.dynamic_sum_box_t1);
		View_addphoto1 photo = next(inbox);
		assertEquals(String.valueOf(id), photo.getIntent().getStringExtra("id"));
		click(photo, R.id.addphoto_over);
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		click(photo, R.id.addphoto_image);
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		// The pick result is built by hand with one path under all_path, the extra the add page
		// reads the chosen files from.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[] {png.getPath()}));
		click(photo, R.id.addphoto_over);
		assertEquals("请添加描述", ShadowToast.getTextOfLatestToast());

		// The same row can be used again because the task is still doing after the photo page
		// failed to upload.
		row(list, 0).findViewById(R.id.recely_loderbtn).performClick();
		popupClick(R.id.dynamic_sum_box_t0);
		View_addvideo video = next(inbox);
		click(video, R.id.addvideo_over);
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
		click(video, R.id.addvideo_image);
		Intent chooser = shadowOf(video).getNextStartedActivityForResult().intent;
		shadowOf(video).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(notMp4));
		assertEquals("请选择mp4格式的视频文件", ShadowToast.getTextOfLatestToast());
		assertEquals("doing", Client.row(model.get("mission/mineByStatus", "status", "todo").data(), "id", id).get("status").getAsString());
	}

	// 模特在通告的"历史"页看已完成的任务：评过的显示发任务的人的星级和评价、成果照片，被拒的显示理由；点评过的一行看成果
	@Test
	public void modelSeesFinishedReceivedTasks() throws Exception {
		Client model = peer("13840000051", "model"), fan = peer("13840000052", "normal");
		int done = delivered(fan, model, "{'type':'picture','media':['41'],'content':'好了'}");
		// The fan rates over HTTP with 5 stars, so the history row has a rating and comment to
		// show.
		fan.json("mission/evaluate", "{'id':" + done + ",'evaluation':5,'reason':'很好'}");
		int no = send(fan, model, "美装卡", "{'func':'wear','need':'居家装'}");
		model.json("mission/check", "{'id':" + no + ",'result':false,'reason':'太忙'}");

		View_model_myself_receive_task inbox = inbox(login("13840000051", "pw"));
		// radio_right switches the inbox to its history list.
		click(inbox, R.id.model_myself_myreceivetask_radio_right);
		ListView list = (ListView) inbox.findViewById(R.id.model_myself_receivetask_historytask_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View finished = row(list, rowOf(list, "水果"));
		assertTrue(texts(finished).containsAll(Arrays.asList("u13840000052", "u13840000052点评:", "很好", "照片任务", "美食")));
		assertEquals(View.VISIBLE, finished.findViewById(R.id.done_case1_start1).getVisibility());
		assertTrue(String.valueOf(((SimpleDraweeView) finished.findViewById(R.id.donelist_image1)).getController()).contains(UrlEntity.File_DownLoad + "41"));
		assertTrue(texts(row(list, rowOf(list, "居家装"))).containsAll(Arrays.asList("拒绝理由:太忙", "任务已拒绝")));

		// Tapping a rated row opens the delivery post, identified by the task's tips_id.
		clickRow(list, rowOf(list, "水果"));
		Intent state = shadowOf(inbox).getNextStartedActivity();
		assertEquals(View_modelstate_state.class.getName(), state.getComponent().getClassName());
		assertEquals(Client.row(model.get("mission/mineByStatus", "status", "finish").data(), "id", done).get("tips_id").getAsString(), state.getStringExtra("id"));
	}

	// ---------- 帮助 ----------

	/** 充值 30 元（像支付方那样经 HTTP 通知后端已付款），再在商城用金币买一张任务卡 */
	static void buyCard(Client c, String name) throws IOException {
		// topUp adds 30 to the balance, and buy then takes one card of this name and type mission.
		topUp(c, 30);
		buy(c, "mission", name, 1);
	}

	/** 粉丝（经 HTTP）买一张卡并给模特发一个任务，返回任务 id */
	static int send(Client fan, Client model, String card, String task) throws IOException {
		buyCard(fan, card);
		// user_id is spliced in by dropping the task's opening brace, so task must start with {
		// and hold at least one field; for example "{'func':'food'}" becomes
		// "{'user_id':7,'func':'food'}" when the model's id is 7.
		task = "{'user_id':" + id(model) + "," + task.substring(1);
		assertEquals(1, fan.json("mission", task).json.get("success").getAsInt());
		int max = 0;
		for (JsonElement e : fan.get("mission/releaseByStatus", "status", "todo").data()) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		return max;
	}

	/** 发一个美食卡任务，模特接受并交上成果 upload（JSON，不含 id），返回任务 id */
	static int delivered(Client fan, Client model, String upload) throws IOException {
		int id = send(fan, model, "美食卡", "{'func':'food','need':'水果','type':'picture'}");
		model.json("mission/check", "{'id':" + id + ",'result':true}");
		// The upload JSON gets the id as a quoted string, spliced in the same way as in send.
		assertEquals(1, model.json("mission/upload", "{'id':'" + id + "'," + upload.substring(1)).json.get("success").getAsInt());
		return id;
	}

	/**
	 * Per-test folder holding the generated images and the video clip.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 一张 PNG 照片 */
	File image(String name) throws IOException {
		// A 40 by 30 PNG is a real image file that the picker can list and the upload can send.
		File f = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** "我的"（login 已等到主框架查回身份） */
	static void meTab(View_index index) {
		// radiobtn5 is the bottom tab for the me page; whether it shows the model or the normal
		// layout depends on who logged in.
		click(index, R.id.ini_radiobtn5);
	}

	/** 模特"我的"页 → 我的通告 */
	static View_model_myself_receive_task inbox(View_index index) {
		meTab(index);
		click(index, R.id.model_myself_layout3);
		// next returns the activity the click started, so each helper hands the test the new
		// screen.
		return next(index);
	}

	/** "我的"页 → 我发出的悬赏 */
	static View_account_myself_mySendtask mySentTasks(View_index index) {
		meTab(index);
		click(index, R.id.account_myself_layout4);
		return next(index);
	}

	/** 我发的任务：切到已完成页 */
	static ListView doneTab(View_account_myself_mySendtask mine) {
		click(mine, R.id.account_myself_mysendtask_radio_right);
		ListView done = (ListView) mine.findViewById(R.id.account_myself_mysendtask_done_listview);
		// The done list gets its adapter only after the tab has loaded, so waiting here keeps
		// callers from reading a null adapter.
		waitFor(() -> done.getAdapter() != null);
		return done;
	}

	/** 首页 → 搜索 → 按昵称找到模特 → 模特主页 → 发任务 */
	static View_sendtask openSendTask(View_index index, String nickname) {
		View_modelstate ms = searchModel(index, nickname);
		click(ms, R.id.modelstate_sendtask_layout);
		return next(ms);
	}

	/** 点开一个下拉框，再点其中一项 */
	static void choose(View_sendtask send, int dropdown, int item) {
		click(send, dropdown);
		popupClick(item);
	}

	static void popupClick(int id) {
		// After the click, idling the main looper runs any work it posted, such as dismissing the
		// popup or starting a request, before the test goes on.
		popup().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String popupText(int id) {
		View v = popup().getContentView().findViewById(id);
		// Returns null when the current popup lacks that view, so waitFor can keep polling while
		// another popup is still showing.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static JsonObject only(JsonArray data) {
		// Fails with the whole array as the message when there is not exactly one element.
		assertEquals(data.toString(), 1, data.size());
		return data.get(0).getAsJsonObject();
	}
}
