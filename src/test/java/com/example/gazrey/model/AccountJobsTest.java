/*
 * Drives the app's account flows end to end through Robolectric against the backend started by
 * AppTest: sign-up as ordinary user and as model, the refusal rules of the sign-up and model
 * profile forms, login by phone and password, a refused WeChat login, and logout. Each test starts
 * at the splash screen and acts on views by id. It waits for backend replies with waitFor, then
 * checks the screen and, through a Client, the backend's own record of the account. The helpers
 * openRegister, requestCode and confirm must run in that order, because confirm needs the code the
 * backend issued to requestCode's phone.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import brinotia.UrlVO;
import server.Client;

/** 注册（普通用户、模特）、手机号密码登录、微信登录、退出登录 */
public class AccountJobsTest extends AppTest {

	// ---------- 小工具 ----------

	/** 从启动开始进注册页 */
	static View_register openRegister() {
		// startApp clears the first-run flag, so this lands on the main frame, whose "me" tab
		// shows the login form with the register link.
		View_index index = startApp();
		click(index, R.id.ini_radiobtn5);
		click(index, R.id.no_login_register);
		return next(index);
	}

	/** 在注册页当前的标签页上：手机号、获取验证码（等后端发出），填验证码 */
	static void requestCode(final View_register reg, String prefix, String phone) {
		// prefix picks one of the two tab layouts; any value other than "account" falls to the
		// model-tab ids.
		int phoneId = prefix.equals("account") ? R.id.account_register_phone_txt : R.id.model_register_phone_txt;
		int getId = prefix.equals("account") ? R.id.account_register_auth_h_txt : R.id.model_register_auth_h_txt;
		type(reg, phoneId, phone);
		click(reg, getId);
		// Waits until the backend has issued a code for this phone and the session cookie is
		// stored, since the code is checked in that same session.
		waitFor(() -> server.lastCode(phone) != null && UrlVO.getShareData("Cookie", reg) != null);
	}

	/** 下一步 → 确认弹窗的“确定”，等验证码的回答 */
	static void confirm(final View_register reg, String prefix, String code) {
		type(reg, prefix.equals("account") ? R.id.account_register_auth_txt : R.id.model_register_auth_txt, code);
		// Clearing old toasts lets the wait below tell a fresh refusal from an earlier message.
		ShadowToast.reset();
		click(reg, prefix.equals("account") ? R.id.account_register_nextbtn : R.id.model_register_nextbtn);
		// The next button only opens a confirm popup; the registration request goes out from the
		// popup's confirm button.
		clickIn(popup().getContentView(), R.id.register_pop_btn2);
		// Ends either when the next page is queued or when a refusal toast shows; callers assert
		// which one happened.
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null || toast() != null);
	}

	/** 这个页面里的 xUtils 会话（登录页存下的 Cookie）在后端看来是谁 */
	static Client appSession(Activity a) {
		// A backend client carrying the app's stored cookie, so its calls answer for whoever the
		// app is logged in as.
		Client c = new Client(server);
		c.cookie = UrlVO.getShareData("Cookie", a);
		return c;
	}

	// ---------- 注册 ----------

	// 普通用户：登录页“立即注册” → 手机号、验证码（后端的记录）、默认勾选的协议 → 设置密码 → 已登录的首页
	@Test
	public void signUpAsOrdinaryUser() throws Exception {
		View_register reg = openRegister();
		requestCode(reg, "account", "13810000001");
		// Right after the request, the countdown is expected to read "59S", one tick after
		// starting from 60.
		assertEquals("59S", text(reg, R.id.account_register_auth_h_txt));
		confirm(reg, "account", server.lastCode("13810000001"));
		View_setpwd setpwd = next(reg);
		// The set-password page receives the account kind as the "type" extra: "normal" here and
		// "model" in the model flow.
		assertEquals("normal", setpwd.getIntent().getStringExtra("type"));
		type(setpwd, R.id.setpwd_pwd_txt, "secret1");
		click(setpwd, R.id.setpwd_btn);
		waitFor(() -> shadowOf(setpwd).peekNextStartedActivity() != null);
		assertEquals("注册成功", toast());
		View_index index = next(setpwd);
		click(index, R.id.ini_radiobtn5);
		// The name view exists only on the logged-in "me" page, so waiting for it to show proves
		// the session.
		waitFor(() -> index.findViewById(R.id.acc_myself_name) != null && index.findViewById(R.id.acc_myself_name).isShown());
		assertFalse(shows(index, R.id.no_login_btn));
		// A fresh login on the backend confirms the new password and the stored identity "normal".
		assertEquals("normal", info(Client.login(server, "13810000001", "secret1")).get("identity").getAsString());
	}

	// 模特：模特注册 → 设置密码 → 完善资料（四张照片、城市、生日、标签、爱好、才艺、职业） → 已登录的首页
	@Test
	public void signUpAsModel() throws Exception {
		View_register reg = openRegister();
		click(reg, R.id.radio_right);
		requestCode(reg, "model", "13810000002");
		confirm(reg, "model", server.lastCode("13810000002"));
		View_setpwd setpwd = next(reg);
		assertEquals("model", setpwd.getIntent().getStringExtra("type"));
		type(setpwd, R.id.setpwd_pwd_txt, "secret2");
		click(setpwd, R.id.setpwd_btn);
		waitFor(() -> shadowOf(setpwd).peekNextStartedActivity() != null);
		View_perfect_model form = next(setpwd);

		// Four pictures are picked in turn, and answerPicker answers each picker with a PNG of a
		// different solid color.
		click(form, R.id.model_perfect_image);
		answerPicker(form, 0xffff0000);
		click(form, R.id.model_perfect_sfz_layout);
		answerPicker(form, 0xff00ff00);
		click(form, R.id.model_perfect_image_layout1);
		answerPicker(form, 0xff0000ff);
		click(form, R.id.model_perfect_image_layout2);
		answerPicker(form, 0xff888888);
		type(form, R.id.model_perfect_name, "小雅");
		type(form, R.id.model_perfect_name1, "王雅");
		click(form, R.id.model_perfect_sex);
		// Second option of the sex popup; the backend later reports sex "w".
		clickIn(popup().getContentView(), R.id.account_perfect_pop_t2);
		click(form, R.id.model_perfect_birthday);                // 31 日时把月换成二月，日跟着停在月末
		pickBirthdayThenMonth(2001, 1, 31, 2);
		// 2001 is not a leap year, so the clamp lands on the 28th.
		assertEquals("2001-02-28", text(form, R.id.model_perfect_birthday_tv));
		click(form, R.id.model_perfect_birthday);
		pickBirthday(1995, 6, 18);
		assertEquals("1995-06-18", text(form, R.id.model_perfect_birthday_tv));
		click(form, R.id.model_perfect_city);
		pickCity(form, "北京");
		assertEquals("北京", text(form, R.id.model_city_txt));
		click(form, R.id.model_perfect_tag);
		View tags = popup().getContentView();
		// btn1 and btn3 pick two tags and btn9 confirms; the backend later holds exactly
		// ["知性","性感"].
		clickIn(tags, R.id.model_perfect_pop_btn1);
		clickIn(tags, R.id.model_perfect_pop_btn3);
		clickIn(tags, R.id.model_perfect_pop_btn9);
		click(form, R.id.model_perfect_hobby);
		View hobbies = popup().getContentView();
		// The hobby, talent and job labels are read from the popups, so the later assertions
		// follow whatever text the layouts show.
		String hobby = ((TextView) hobbies.findViewById(R.id.model_perfect_enjoy_tv2)).getText().toString();
		clickIn(hobbies, R.id.model_perfect_enjoy_tv2);
		clickIn(hobbies, R.id.model_perfect_enjoy_btn);
		click(form, R.id.model_perfect_acqu);
		View talents = popup().getContentView();
		String talent = ((TextView) talents.findViewById(R.id.model_perfect_talent_tv4)).getText().toString();
		clickIn(talents, R.id.model_perfect_talent_tv4);
		clickIn(talents, R.id.model_perfect_talent_btn);
		click(form, R.id.model_perfect_job);
		View jobs = popup().getContentView();
		String job = ((TextView) jobs.findViewById(R.id.account_perfect_job_tv3)).getText().toString();
		clickIn(jobs, R.id.account_perfect_job_tv3);
		clickIn(jobs, R.id.account_perfect_job_btn);
		assertEquals(job, text(form, R.id.model_perfect_job_tv));
		type(form, R.id.model_perfect_height, "168");
		type(form, R.id.model_perfect_weight, "50");
		type(form, R.id.model_perfect_sanwei, "84-60-88");
		type(form, R.id.model_perfect_phone, "13810000002");
		type(form, R.id.model_perfect_shenfengzheng, "110101199506180027");
		type(form, R.id.model_perfect_weixin, "xiaoya");
		type(form, R.id.model_perfect_email, "xy@example.com");
		type(form, R.id.model_perfect_signature, "你好");
		click(form, R.id.model_perfect_btn);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

		View_index index = next(form);
		// A model login writes this marker to the "login_tag" preferences; an ordinary login
		// writes "普通用户登录".
		assertEquals("模特用户登录", index.getSharedPreferences("login_tag", 0).getString("login_tag", null));
		// meTab keeps switching tabs until the model page appears, because the model identity
		// arrives in a separate request.
		meTab(index, R.id.model_myself_name);
		waitFor(() -> text(index, R.id.model_myself_name).equals("小雅"));
		JsonObject me = info(Client.login(server, "13810000002", "secret2"));
		assertEquals("model", me.get("identity").getAsString());
		assertEquals("小雅", me.get("nickname").getAsString());
		assertEquals("w", me.get("sex").getAsString());
		assertEquals("1995-06-18", me.get("birthday").getAsString());
		assertEquals("北京", me.get("city").getAsString());
		assertEquals(job, me.get("job").getAsString());
		assertEquals(168, me.get("height").getAsInt());
		assertEquals("[\"知性\",\"性感\"]", me.get("tag").toString());
		assertEquals("[\"" + hobby + "\"]", me.get("hobby").toString());
		assertEquals("[\"" + talent + "\"]", me.get("talent").toString());
		// Non-empty file keys for the head photo and body photo show that the uploads were linked
		// to the profile.
		assertFalse(me.get("filefk").getAsString().isEmpty());
		assertFalse(me.get("body_photofk").getAsString().isEmpty());
	}

	// 注册的规则（模特注册页，与账号注册页相同）：已注册的号、格式不对的号、没先获取验证码、验证码错、没勾协议（协议页打开 xieyi.html）、60 秒倒计时、密码为空
	@Test
	public void signUpRefusals() throws Exception {
		// Registers the number on the backend first, so the app's request for a code is refused.
		peer("13810000003", "normal");
		final View_register reg = openRegister();
		click(reg, R.id.radio_right);
		type(reg, R.id.model_register_phone_txt, "13810000003");
		click(reg, R.id.model_register_auth_h_txt);
		waitFor(() -> toast() != null);
		assertEquals("该手机号已经被注册过", toast());
		// A refused request must leave the button at its idle label, without starting the
		// countdown.
		assertEquals("获取", text(reg, R.id.model_register_auth_h_txt));
		type(reg, R.id.model_register_phone_txt, "1381000");
		click(reg, R.id.model_register_auth_h_txt);
		// No wait is needed because the format check fails locally, before any request is sent.
		assertEquals("请输入正确的格式", toast());
		// No code has been requested in this session yet, so the check fails before reaching the
		// backend.
		confirm(reg, "model", "123456");
		assertEquals("请先获取验证码", toast());

		requestCode(reg, "model", "13810000004");
		// Picks a code that always differs from the real one: "111111" if the backend issued
		// "000000", otherwise "000000".
		confirm(reg, "model", "000000".equals(server.lastCode("13810000004")) ? "111111" : "000000");
		assertEquals("请输入正确的验证码", toast());
		// The agreement box starts checked, so this click unchecks it.
		click(reg, R.id.model_register_checked_layout);
		confirm(reg, "model", server.lastCode("13810000004"));
		assertEquals("请勾选同意协议", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		click(reg, R.id.model_register_checked_xieyi);
		View_user_argee agree = next(reg);
		assertTrue(shadowOf((android.webkit.WebView) agree.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/xieyi.html"));

		// The countdown from the second request counts down from 60: 30 seconds later it reads
		// "29S", and after 31 more seconds it is back to "获取".
		passTime(30000);
		assertEquals("29S", text(reg, R.id.model_register_auth_h_txt));
		passTime(31000);
		assertEquals("获取", text(reg, R.id.model_register_auth_h_txt));
		// Remembers the current code so the wait below can detect a newly issued one.
		String first = server.lastCode("13810000004");
		click(reg, R.id.model_register_auth_h_txt);                        // 倒计时完了再获取：又从 60 秒倒数
		waitFor(() -> text(reg, R.id.model_register_auth_h_txt).equals("59S") && !first.equals(server.lastCode("13810000004")));

		// Checks the agreement box again, after it was unchecked above, so the confirm goes
		// through.
		click(reg, R.id.model_register_checked_layout);
		confirm(reg, "model", server.lastCode("13810000004"));
		View_setpwd setpwd = next(reg);
		// The password is left empty on purpose.
		click(setpwd, R.id.setpwd_btn);
		assertEquals("请输入密码", toast());
		assertNull(shadowOf(setpwd).getNextStartedActivity());
	}

	// 模特资料的规则：不填全不能提交，标签最多选三个，选城市页不选就返回时不改城市
	@Test
	public void modelProfileFormRules() throws Exception {
		View_register reg = openRegister();
		click(reg, R.id.radio_right);
		requestCode(reg, "model", "13810000005");
		confirm(reg, "model", server.lastCode("13810000005"));
		View_setpwd setpwd = next(reg);
		type(setpwd, R.id.setpwd_pwd_txt, "pw5");
		click(setpwd, R.id.setpwd_btn);
		waitFor(() -> shadowOf(setpwd).peekNextStartedActivity() != null);
		View_perfect_model form = next(setpwd);

		type(form, R.id.model_perfect_name, "小林");
		click(form, R.id.model_perfect_btn);
		assertEquals("请完善信息", toast());
		click(form, R.id.model_perfect_tag);
		View tags = popup().getContentView();
		// Three tags fill the limit, so the fourth click, on btn8, must be ignored; this shows as
		// no tag object set on that view.
		for (int id : new int[] {R.id.model_perfect_pop_btn2, R.id.model_perfect_pop_btn4, R.id.model_perfect_pop_btn6, R.id.model_perfect_pop_btn8}) clickIn(tags, id);
		assertNull(tags.findViewById(R.id.model_perfect_pop_btn8).getTag());
		clickIn(tags, R.id.model_perfect_pop_btn9);
		// After btn9 confirms, the third tag slot is shown and the empty-tags placeholder is
		// hidden.
		assertTrue(shows(form, R.id.model_perfect_tag_tv3));
		assertFalse(shows(form, R.id.model_perfect_tag_tv));
		Calendar born = Calendar.getInstance();                  // 二十年前的三天后出生：还没满 20 周岁
		born.add(Calendar.YEAR, -20);
		born.add(Calendar.DAY_OF_MONTH, 3);
		click(form, R.id.model_perfect_birthday);
		pickBirthday(born.get(Calendar.YEAR), born.get(Calendar.MONTH) + 1, born.get(Calendar.DAY_OF_MONTH));
		// Born 20 years ago plus 3 days, the birthday has not come yet, so the age shows 19.
		assertEquals("19", text(form, R.id.model_perfect_age));

		click(form, R.id.model_perfect_city);
		ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
		View_perfect_city city = Robolectric.buildActivity(View_perfect_city.class, req.intent).setup().get();
		// "A" is an index letter header in the city list; neither it nor its parent may respond to
		// clicks.
		assertFalse(find(decor(city), "A").isClickable() || ((View) find(decor(city), "A").getParent()).hasOnClickListeners());
		// The title image acts as back and must finish the page without returning a city.
		click(city, R.id.layout_title_image);
		assertTrue(city.isFinishing());
		shadowOf(form).receiveResult(req.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("请选择生活城市", text(form, R.id.model_city_txt));
		// The account already exists as a model once the password is set, but its nickname stays
		// empty because the profile was never submitted.
		assertEquals("model", info(Client.login(server, "13810000005", "pw5")).get("identity").getAsString());
		assertEquals("", info(Client.login(server, "13810000005", "pw5")).get("nickname").getAsString());
	}

	// ---------- 手机号密码登录 ----------

	// “我的”页的登录表单，手机号和密码；登录后“我的”和“动态”两页都是登录后的样子，后端的会话是这个人
	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		peer("13810000010", "normal");
		View_index index = login("13810000010", "pw");
		// An ordinary login writes this marker, while the model flow expects "模特用户登录".
		assertEquals("普通用户登录", index.getSharedPreferences("login_tag", 0).getString("login_tag", null));
		meTab(index, R.id.acc_myself_name);
		waitFor(() -> text(index, R.id.acc_myself_name).equals("u13810000010"));
		// The second tab, dynamics, must also drop its login form once the user is logged in.
		click(index, R.id.ini_radiobtn2);
		assertFalse(shows(index, R.id.no_login_btn));
		// The app's stored cookie maps to this same user on the backend.
		assertEquals("u13810000010", info(appSession(index)).get("nickname").getAsString());
	}

	// 密码错被拒（后端的原因显示出来），空手机号、空密码不发请求
	@Test
	public void wrongPasswordIsRefused() {
		peer("13810000011", "normal");
		View_index index = startApp();
		click(index, R.id.ini_radiobtn5);
		// With both fields empty the button only shows a toast; the phone is checked before the
		// password.
		click(index, R.id.no_login_btn);
		assertEquals("请输入手机号", toast());
		type(index, R.id.no_login_phone_txt, "13810000011");
		click(index, R.id.no_login_btn);
		assertEquals("请输入密码", toast());
		type(index, R.id.no_login_pwd_txt, "wrong");
		ShadowToast.reset();
		click(index, R.id.no_login_btn);
		waitFor(() -> toast() != null);
		// The refusal text on screen is the backend's message.
		assertEquals("账号或密码错误", toast());
		assertNull(shadowOf(index).getNextStartedActivity());
		// A failed login must not write the login_tag marker.
		assertNull(index.getSharedPreferences("login_tag", 0).getString("login_tag", null));
		assertTrue(shows(index, R.id.no_login_btn));
	}

	// ---------- 微信登录 ----------

	// 微信登录；替身回答“用户拒绝”，WXEntryActivity 提示“取消”并关掉，仍未登录
	@Test
	public void weChatLogInIsRefused() {
		View_index index = startApp();
		click(index, R.id.ini_radiobtn5);
		click(index, R.id.no_login_wechat);
		// The button queues a start of the entry activity. Built from that intent, the activity
		// receives a user-denied answer and must show "取消" and finish.
		Intent answer = shadowOf(index).getNextStartedActivity();
		assertEquals("com.example.gazrey.model.wxapi.WXEntryActivity", answer.getComponent().getClassName());
		com.example.gazrey.model.wxapi.WXEntryActivity wx = Robolectric.buildActivity(com.example.gazrey.model.wxapi.WXEntryActivity.class, answer).setup().get();
		assertEquals("取消", toast());
		assertTrue(wx.isFinishing());
		assertNull(shadowOf(wx).getNextStartedActivity());
		assertNull(index.getSharedPreferences("login_tag", 0).getString("login_tag", null));
	}

	// ---------- 退出登录 ----------

	// 设置页“退出登录”；回到新的首页，“我的”和“动态”又是登录表单，后端的会话已退出
	@Test
	public void logOutFromSettings() throws Exception {
		peer("13810000012", "normal");
		View_index index = login("13810000012", "pw");
		meTab(index, R.id.acc_myself_name);
		// The session is captured before logout, so its cookie can be tried against the backend
		// afterwards.
		Client session = appSession(index);
		click(index, R.id.account_myself_set_layout);
		View_myself_set set = next(index);
		click(set, R.id.myself_set_exit);
		// Logout starts a fresh main frame and finishes the settings page.
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		assertTrue(set.isFinishing());
		View_index again = next(set);
		click(again, R.id.ini_radiobtn5);
		assertTrue(shows(again, R.id.no_login_btn));
		click(again, R.id.ini_radiobtn2);
		assertTrue(shows(again, R.id.no_login_btn));
		assertNull(again.getSharedPreferences("login_tag", 0).getString("login_tag", null));
		// The old cookie must now get a 401, proving the backend session ended and not only the
		// local state.
		assertEquals(401, session.get("users/getUserInfo").code);
	}
}
