/*
 * Drives the settings screen through Robolectric against the test backend. Each test registers a
 * user with peer, logs in, and reaches settings through the bottom tab and the settings entry. It
 * then clicks one control and checks the UI, the WebView, the started intents or what the backend
 * stored. settings and openSettings share that navigation, knobOn reads the push switch from the
 * knob's layout rules, and suggestions reads stored feedback straight out of the server object by
 * reflection. Each test uses its own phone number, so each works on its own user.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.example.gazrey.model.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** 设置页的作业：推送开关、清除缓存、关于我们、推荐给微信好友、给好评、意见反馈 */
public class SettingsJobsTest extends AppTest {

	/** 从“我的”页进设置 */
	static View_myself_set settings(View_index index) {
		click(index, R.id.ini_radiobtn5);
		click(index, R.id.account_myself_set_layout);
		return next(index);
	}

	static View_myself_set openSettings(String phone) {
		// The user must exist on the backend before login, so peer runs first.
		peer(phone, "normal");
		return settings(login(phone, "pw"));
	}

	/** 推送小球靠右 = 开 */
	static boolean knobOn(View_myself_set set) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) set.findViewById(R.id.myself_set_circle).getLayoutParams();
		// getRules() is indexed by rule verb; a nonzero entry means ALIGN_PARENT_RIGHT is set,
		// that is, the knob sits at the right.
		return p.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
	}

	/** 后端收下的意见："用户id:内容" */
	static List<String> suggestions() throws Exception {
		// The server keeps its data in a private field named d, so reflection is the only way in
		// from here.
		Field fd = server.getClass().getDeclaredField("d");
		fd.setAccessible(true);
		Object d = fd.get(server);
		List<String> out = new ArrayList<String>();
		// Reads the list while holding d's monitor, so the read is ordered with any server code
		// that also synchronizes on d.
		synchronized (d) {
			Field fs = d.getClass().getDeclaredField("suggestions");
			fs.setAccessible(true);
			for (Object s : (List<?>) fs.get(d)) {
				Field user = s.getClass().getDeclaredField("user"), text = s.getClass().getDeclaredField("text");
				user.setAccessible(true);
				text.setAccessible(true);
				// Each entry becomes user id, colon, text, for example 42:some text, the form the
				// feedback tests search for.
				out.add(user.get(s) + ":" + text.get(s));
			}
		}
		return out;
	}

	// 推送开着；点开关关掉（极光停推），重启 app 后仍是关，再点又开
	@Test
	public void pushSwitchOffSurvivesRestartThenOn() {
		View_myself_set set = openSettings("13870000001");
		// A freshly registered user starts with push on.
		assertTrue(knobOn(set));
		click(set, R.id.myself_set_bg);
		assertFalse(knobOn(set));
		// Switching off must also stop JPush, not just move the knob.
		assertTrue(JPushInterface.isPushStopped(set));

		// startApp builds a new main activity, so the off state seen here must come from stored
		// settings rather than from the old screen.
		View_myself_set again = settings(startApp());
		assertFalse(knobOn(again));
		click(again, R.id.myself_set_bg);
		assertTrue(knobOn(again));
		assertFalse(JPushInterface.isPushStopped(again));
	}

	// 缓存大小显示出来；清除后显示 0，缓存里的文件没了，弹出“缓存已清除”，点确定关掉
	@Test
	public void clearCacheEmptiesCacheAndConfirms() throws Exception {
		peer("13870000002", "normal");
		View_index index = login("13870000002", "pw");
		// The file is written before settings opens because the size is read then: 4096 bytes /
		// 1024 = 4.00K.
		FileOutputStream out = new FileOutputStream(new File(index.getCacheDir(), "junk"));
		out.write(new byte[4096]);
		out.close();
		View_myself_set set = settings(index);
		assertEquals("4.00K", text(set, R.id.myself_set_cacheData));

		click(set, R.id.myself_set_clear);
		// After clearing, the label shows the bare 0, not 0.00K.
		assertEquals("0", text(set, R.id.myself_set_cacheData));
		assertFalse(new File(set.getCacheDir(), "junk").exists());
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		assertTrue(texts(pop.getContentView()).contains("缓存已清除"));
		// Confirming is the only step that dismisses the popup.
		pop.getContentView().findViewById(R.id.myself_set_clear_item_btn).performClick();
		assertFalse(pop.isShowing());
	}

	// 关于我们：网页开的是替代后端（web.address）上的 aboutus.html，后端送出这一页
	@Test
	public void aboutUsLoadsAboutPage() throws Exception {
		View_myself_set set = openSettings("13870000003");
		click(set, R.id.myself_set_about);
		View_user_about about = next(set);
		assertEquals("关于我们", text(about, R.id.layout_title_txt));
		// The WebView URL is built from the local server's port, so the about page must come from
		// the test backend.
		assertEquals("http://127.0.0.1:" + server.port() + "/aboutus.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		// Fetches the same page directly to prove the backend really serves it.
		Client.Res page = new Client(server).get("aboutus.html");
		assertEquals(200, page.code);
		assertTrue(page.text.contains("myTA"));
	}

	// 推荐给微信好友：替身收下网页分享，微信的回答送到 WXEntryActivity，它提示分享成功并关掉
	@Test
	public void recommendToWeChatFriend() {
		View_myself_set set = openSettings("13870000004");
		// Cleared first so the asserts below see only what this click shares.
		WXApiStandIn.lastShared = null;
		click(set, R.id.myself_set_recommend);
		popup().getContentView().findViewById(R.id.wx).performClick();
		SendMessageToWX.Req req = WXApiStandIn.lastShared;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("欢迎加入myTA", req.message.title);
		assertEquals("http://app.example/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// The reply arrives as an intent that starts WXEntryActivity; building the activity from
		// that intent runs its response handling.
		Intent answer = shadowOf(set).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	// 给好评：打开应用商店里本 app 的页面
	@Test
	public void rateOpensStorePage() {
		View_myself_set set = openSettings("13870000006");
		click(set, R.id.myself_set_reputation);
		Intent store = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.gazrey.model", store.getDataString());
	}

	// 意见反馈：提交后提示“提交成功”并关闭，后端记下这位用户的意见
	@Test
	public void feedbackIsStored() throws Exception {
		Client me = peer("13870000007", "normal");
		// The user id is read from the backend so the stored feedback can be matched to this user.
		int id = me.get("users/getUserInfo").json.getAsJsonObject("data").get("id").getAsInt();
		View_myself_set set = settings(login("13870000007", "pw"));
		click(set, R.id.myself_set_idea);
		final View_myself_set_idea idea = next(set);
		type(idea, R.id.myself_set_idea_et, "希望多些任务 13870000007");
		click(idea, R.id.myself_set_idea_btn);
		// Submission is asynchronous; the page finishes only after the backend answers.
		waitFor(() -> idea.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(suggestions().contains(id + ":希望多些任务 13870000007"));
	}

	// 意见反馈的规则：空的意见不提交，页面留着
	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		int id = peer("13870000008", "normal").get("users/getUserInfo").json.getAsJsonObject("data").get("id").getAsInt();
		View_myself_set set = settings(login("13870000008", "pw"));
		click(set, R.id.myself_set_idea);
		View_myself_set_idea idea = next(set);
		click(idea, R.id.myself_set_idea_btn);
		// Gives any background request time to run before checking that nothing was sent.
		passTime(500);
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(idea.isFinishing());
		// No stored entry may carry this user's id prefix.
		for (String s : suggestions()) assertFalse(s.startsWith(id + ":"));
	}
}
