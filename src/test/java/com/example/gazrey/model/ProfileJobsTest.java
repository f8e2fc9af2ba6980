/*
 * Checks the "me" page for model and ordinary accounts, and the two profile editors, with
 * Robolectric against the `server` backend. Accounts are prepared through server.Client form
 * calls. The editors are built by hand from the intent the me page started for result, and saved
 * data is read back through Client.info and the file endpoint. An editor reports a successful save
 * through its result code, which the test passes back to the home screen to trigger its reload.
 * Images are checked through the uri handed to Fresco, not through pixels.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.info;
import static server.Client.upload;

import android.app.Activity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import brinotia.UrlVO;
import server.Client;

/** 我的页、普通用户改资料、模特改资料和封面 */
public class ProfileJobsTest extends AppTest {

	/** 图片控件正在显示的地址（Fresco 在这里不解码，只看交给它的 uri） */
	static String image(Activity a, int id) {
		// String.valueOf yields "null" when no controller is set, so contains checks fail instead
		// of throwing.
		return String.valueOf(((SimpleDraweeView) a.findViewById(id)).getController());
	}

	/**
	 * Reads a stored file by id straight from the backend's fs/file endpoint over loopback and
	 * returns its raw bytes. try-with-resources closes the stream even when reading fails.
	 */
	static byte[] file(String id) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/fs/file/" + id).openStream()) {
			return in.readAllBytes();
		}
	}

	/** 给后端约 1 秒回答（用来确认什么也没发生） */
	static void settle() {
		int[] n = {0};
		// The predicate first returns true on its 51st evaluation, so the pause lasts as long as
		// waitFor takes to poll 51 times. Use it only where nothing should change.
		waitFor(() -> ++n[0] > 50);
	}

	// ---------- 我的页 ----------

	// 模特的“我的”页：头像、封面、昵称、城市、职业、身高、体重、生日、年龄、等级、标签、才艺、爱好、签名
	@Test
	public void myPageOfAModel() throws Exception {
		Client c = peer("13810000020", "model");
		// Head and cover are uploaded first, so their ids can be set below as filefk and
		// body_photofk.
		String head = upload(c, "fs/upload", "h.png", "image/png"), cover = upload(c, "fs/upload", "c.png", "image/png");
		// "tag" is repeated to send two values, which is why tag slot t2 shows and t3 stays
		// hidden.
		c.form("users/updateInfo", "city", "上海", "job", "模特", "height", "170", "weight", "52", "signature", "拍照找我",
				"birthday", "1998-03-05", "tag", "萝莉", "tag", "成熟", "hobby", "唱歌", "talent", "跳舞", "filefk", head, "body_photofk", cover);
		View_index index = login("13810000020", "pw");
		meTab(index, R.id.model_myself_name);
		waitFor(() -> text(index, R.id.model_myself_name).equals("u13810000020"));
		assertEquals("上海", text(index, R.id.model_myself_tv_place));
		assertEquals("模特", text(index, R.id.model_myself_tv_job));
		assertEquals("170cm", text(index, R.id.model_myself_tv_height));
		assertEquals("52kg", text(index, R.id.model_myself_tv_weight));
		assertEquals("03-05", text(index, R.id.model_myself_tv_birth));
		// The age uses only the calendar year, so it does not depend on whether 03-05 has passed
		// yet.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1998) + "岁", text(index, R.id.model_myself_tv_age));
		assertEquals("Lv1", text(index, R.id.model_myself_tv_rank));
		// Talent and hobby items each end with a trailing space, so a single item reads "跳舞 ".
		assertEquals("跳舞 ", text(index, R.id.model_myself_tv_talent));
		assertEquals("唱歌 ", text(index, R.id.model_myself_tv_hobby));
		assertEquals("拍照找我", text(index, R.id.model_myself_tv_signature));
		assertTrue(shows(index, R.id.model_myself_tag_t2));
		assertFalse(shows(index, R.id.model_myself_tag_t3));
		assertTrue(image(index, R.id.model_myself_icon).contains("fs/file/" + head));
		assertTrue(image(index, R.id.myself_select_bg).contains("fs/file/" + cover));
		// After loading, the model's nickname must also be saved in the share data that UrlVO
		// reads.
		assertEquals("u13810000020", UrlVO.getShareData("user_nickname", index));
	}

	// 普通用户的“我的”页：昵称、城市、职业、订阅数、生日、签名和菜单
	@Test
	public void myPageOfAnOrdinaryUser() throws Exception {
		Client c = peer("13810000021", "normal");
		c.form("users/updateInfo", "city", "杭州", "job", "学生", "signature", "hi", "birthday", "2001-11-20");
		View_index index = login("13810000021", "pw");
		meTab(index, R.id.acc_myself_name);
		waitFor(() -> text(index, R.id.acc_myself_name).equals("u13810000021"));
		assertEquals("杭州", text(index, R.id.acc_myself_tv_place));
		assertEquals("学生", text(index, R.id.acc_myself_tv_job));
		// A new account has no subscriptions, so the count reads "0".
		assertEquals("0", text(index, R.id.acc_myself_tv_div));
		assertEquals("11-20", text(index, R.id.acc_myself_tv_birth));
		assertEquals("hi", text(index, R.id.acc_myself_tv_signature));
		assertTrue(texts(index.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我的关注", "我发出的悬赏", "我的收藏")));
		// Ordinary users see the account layout, and the model layout's name view must not be
		// showing.
		assertFalse(shows(index, R.id.model_myself_name));
	}

	// ---------- 普通用户改资料 ----------

	// 普通用户：点头像进个人资料，换头像（相册）、昵称、性别、生日、地区、职业、签名，保存后“我的”页重新读资料
	@Test
	public void ordinaryUserEditsProfile() throws Exception {
		Client c = peer("13810000022", "normal");
		View_index index = login("13810000022", "pw");
		meTab(index, R.id.acc_myself_name);
		waitFor(() -> text(index, R.id.acc_myself_name).equals("u13810000022"));
		click(index, R.id.account_myself_icon);
		// The me page starts the editor for result. Robolectric does not run it, so the test
		// builds it from the captured intent.
		ShadowActivity.IntentForResult open = shadowOf(index).getNextStartedActivityForResult();
		View_acount_myself_data data = Robolectric.buildActivity(View_acount_myself_data.class, open.intent).setup().get();
		assertEquals("u13810000022", text(data, R.id.acount_myself_data_name_et));
		assertEquals("女", text(data, R.id.acount_myself_data_sex_tv));

		click(data, R.id.acount_myself_data_icon);
		answerPicker(data, 0xff336699);
		type(data, R.id.acount_myself_data_name_et, "阿明");
		click(data, R.id.acount_myself_data_sex_layout);
		clickIn(popup().getContentView(), R.id.account_perfect_pop_t1);
		click(data, R.id.acount_myself_data_birth_layout);       // 闰年 31 日时把月换成二月，停在 29 日
		pickBirthdayThenMonth(2000, 3, 31, 2);
		// 2000 is divisible by 400 and so is a leap year; with the month switched to February, day
		// 31 is clamped to 29.
		assertEquals("2000-02-29", text(data, R.id.acount_myself_data_birth_tv));
		click(data, R.id.acount_myself_data_birth_layout);
		// The second pick replaces the birthday with 2000-01-02, the value the server is checked
		// for below.
		pickBirthday(2000, 1, 2);
		click(data, R.id.acount_myself_data_city_layout);
		pickCity(data, "成都");
		click(data, R.id.acount_myself_data_job_layout);
		clickIn(popup().getContentView(), R.id.myselfdata_job_tv5);
		clickIn(popup().getContentView(), R.id.myselfdata_job_btn);
		type(data, R.id.acount_myself_data_sign_et, "新签名");
		click(data, R.id.acount_myself_data_btn);
		waitFor(data::isFinishing);
		assertEquals("保存成功", toast());
		// Result code 4 marks a saved profile; the test passes it back to the me page so it
		// reloads.
		assertEquals(4, shadowOf(data).getResultCode());

		shadowOf(index).receiveResult(open.intent, 4, null);
		waitFor(() -> text(index, R.id.acc_myself_name).equals("阿明"));
		assertEquals("成都", text(index, R.id.acc_myself_tv_place));
		assertEquals("白领", text(index, R.id.acc_myself_tv_job));
		assertEquals("01-02", text(index, R.id.acc_myself_tv_birth));
		assertEquals("新签名", text(index, R.id.acc_myself_tv_signature));
		JsonObject me = info(c);
		// The default "女" was changed through option t1, which the server stores as "m".
		assertEquals("m", me.get("sex").getAsString());
		assertEquals("2000-01-02", me.get("birthday").getAsString());
		assertTrue(image(index, R.id.account_myself_icon).contains("fs/file/" + me.get("filefk").getAsString()));
		// A non-empty download proves the picked avatar was really uploaded, not just shown
		// locally.
		assertTrue(file(me.get("filefk").getAsString()).length > 0);
	}

	// 没换头像时保存沿用原来的头像；返回键不保存、不重新读
	@Test
	public void ordinaryProfileKeepsAvatarWhenNoneIsPicked() throws Exception {
		Client c = peer("13810000023", "normal");
		String head = upload(c, "fs/upload", "old.png", "image/png");
		c.form("users/updateInfo", "filefk", head);
		View_index index = login("13810000023", "pw");
		meTab(index, R.id.acc_myself_name);
		waitFor(() -> text(index, R.id.acc_myself_name).equals("u13810000023"));
		click(index, R.id.account_myself_icon);
		ShadowActivity.IntentForResult open = shadowOf(index).getNextStartedActivityForResult();
		View_acount_myself_data back = Robolectric.buildActivity(View_acount_myself_data.class, open.intent).setup().get();
		type(back, R.id.acount_myself_data_name_et, "不存");
		// The title image acts as back. It finishes without result code 4, and the server nickname
		// stays unchanged.
		click(back, R.id.layout_title_image);
		assertTrue(back.isFinishing());
		assertNotEquals(4, shadowOf(back).getResultCode());
		assertEquals("u13810000023", info(c).get("nickname").getAsString());

		// A second editor is built from the same intent. Saving without picking an avatar must
		// keep the uploaded head id.
		View_acount_myself_data data = Robolectric.buildActivity(View_acount_myself_data.class, open.intent).setup().get();
		type(data, R.id.acount_myself_data_name_et, "小周");
		click(data, R.id.acount_myself_data_btn);
		waitFor(data::isFinishing);
		JsonObject me = info(c);
		assertEquals("小周", me.get("nickname").getAsString());
		assertEquals(head, me.get("filefk").getAsString());
	}

	// ---------- 模特改资料 ----------

	// 模特：点头像进个人资料，改头像、昵称、性别、生日、职业、地区、身高、体重、签名、标签、才艺、爱好，保存后“我的”页重新读；再点封面换封面
	@Test
	public void modelEditsProfileAndCover() throws Exception {
		Client c = peer("13810000024", "model");
		c.form("users/updateInfo", "height", "165", "weight", "48", "tag", "知性");
		View_index index = login("13810000024", "pw");
		meTab(index, R.id.model_myself_name);
		waitFor(() -> text(index, R.id.model_myself_name).equals("u13810000024"));
		click(index, R.id.model_myself_icon);
		ShadowActivity.IntentForResult open = shadowOf(index).getNextStartedActivityForResult();
		View_model_myself_state state = Robolectric.buildActivity(View_model_myself_state.class, open.intent).setup().get();
		// The editor is prefilled with the height set through the API.
		assertEquals("165", text(state, R.id.model_myselfdata_height_et));

		click(state, R.id.model_myself_data_icon);
		answerPicker(state, 0xffaa0000);
		type(state, R.id.model_myselfdata_name_et, "小美");
		click(state, R.id.model_myself_data_layout3);
		clickIn(popup().getContentView(), R.id.account_perfect_pop_t1);
		click(state, R.id.model_myself_data_layout10);           // 31 日时把月换成四月，停在 30 日
		pickBirthdayThenMonth(1996, 12, 31, 4);
		// April has 30 days, so day 31 is clamped to 30.
		assertEquals("1996-04-30", text(state, R.id.model_myselfdata_birth_tv));
		click(state, R.id.model_myself_data_layout10);
		// The final birthday is 1996-12-31, which the me page shows as "12-31".
		pickBirthday(1996, 12, 31);
		click(state, R.id.model_myself_data_layout4);
		clickIn(popup().getContentView(), R.id.myselfdata_job_tv2);
		clickIn(popup().getContentView(), R.id.myselfdata_job_btn);
		click(state, R.id.model_myself_data_layout5);
		pickCity(state, "广州");
		type(state, R.id.model_myselfdata_height_et, "172");
		type(state, R.id.model_myselfdata_weight_et, "55");
		type(state, R.id.model_myselfdata_sign_et, "约拍");
		click(state, R.id.model_myself_data_layout6);
		clickIn(popup().getContentView(), R.id.model_perfect_pop_btn7);
		clickIn(popup().getContentView(), R.id.model_perfect_pop_btn8);
		clickIn(popup().getContentView(), R.id.model_perfect_pop_btn9);
		click(state, R.id.model_myself_layout_layout10);
		clickIn(popup().getContentView(), R.id.model_perfect_talent_tv1);
		clickIn(popup().getContentView(), R.id.model_perfect_talent_btn);
		// The talent's label is read from the screen, so the server array can be compared without
		// hardcoding the option text.
		String talent = text(state, R.id.model_myself_state_talent_tv).trim();
		click(state, R.id.model_myself_data_layout9);
		clickIn(popup().getContentView(), R.id.model_perfect_enjoy_tv3);
		clickIn(popup().getContentView(), R.id.model_perfect_enjoy_tv9);
		clickIn(popup().getContentView(), R.id.model_perfect_enjoy_btn);
		// Hobbies appear in the order picked, tv3 then tv9, each followed by a space.
		assertEquals("旅游 摄影 ", text(state, R.id.model_myself_state_enjoy_tv));
		click(state, R.id.model_myself_data_btn);
		waitFor(state::isFinishing);
		assertEquals("保存成功", toast());

		shadowOf(index).receiveResult(open.intent, shadowOf(state).getResultCode(), null);
		waitFor(() -> text(index, R.id.model_myself_name).equals("小美"));
		assertEquals("广州", text(index, R.id.model_myself_tv_place));
		assertEquals("模特", text(index, R.id.model_myself_tv_job));
		assertEquals("172cm", text(index, R.id.model_myself_tv_height));
		assertEquals("55kg", text(index, R.id.model_myself_tv_weight));
		assertEquals("12-31", text(index, R.id.model_myself_tv_birth));
		assertEquals("约拍", text(index, R.id.model_myself_tv_signature));
		assertEquals("旅游 摄影 ", text(index, R.id.model_myself_tv_hobby));
		assertTrue(shows(index, R.id.model_myself_tag_t2));
		JsonObject me = info(c);
		assertEquals("m", me.get("sex").getAsString());
		// Three tag buttons were tapped, yet exactly these two values are stored, and the preset
		// "知性" is gone.
		assertEquals("[\"浪漫\",\"逗趣\"]", me.get("tag").toString());
		assertEquals("[\"" + talent + "\"]", me.get("talent").toString());
		assertFalse(me.get("filefk").getAsString().isEmpty());

		// Tapping the cover area picks a new cover. The view first shows the local file, then the
		// server uri once the upload is stored.
		click(index, R.id.model_myself_icon_rl);
		File cover = answerPicker(index, 0xff00aa00);
		assertTrue(image(index, R.id.myself_select_bg).contains(cover.getName()));
		waitFor(() -> !info(c).get("body_photofk").getAsString().isEmpty());
		String coverId = info(c).get("body_photofk").getAsString();
		// The stored cover must match the picked file byte for byte.
		assertArrayEquals(Files.readAllBytes(cover.toPath()), file(coverId));
		waitFor(() -> image(index, R.id.myself_select_bg).contains("fs/file/" + coverId));
	}

	// 身高体重要整数，不是整数时不保存、页面不关；没打开标签弹窗时保存不动原来的标签
	@Test
	public void modelProfileRules() throws Exception {
		Client c = peer("13810000025", "model");
		c.form("users/updateInfo", "height", "160", "weight", "45", "tag", "性感", "tag", "鲜肉");
		View_index index = login("13810000025", "pw");
		meTab(index, R.id.model_myself_name);
		waitFor(() -> text(index, R.id.model_myself_name).equals("u13810000025"));
		click(index, R.id.model_myself_icon);
		ShadowActivity.IntentForResult open = shadowOf(index).getNextStartedActivityForResult();
		View_model_myself_state state = Robolectric.buildActivity(View_model_myself_state.class, open.intent).setup().get();
		type(state, R.id.model_myselfdata_name_et, "阿紫");
		// "160.5" is not an integer. The save is refused with no toast checked, the editor stays
		// open, and the server still has the old nickname.
		type(state, R.id.model_myselfdata_height_et, "160.5");
		click(state, R.id.model_myself_data_btn);
		settle();
		assertFalse(state.isFinishing());
		assertEquals("u13810000025", info(c).get("nickname").getAsString());
		type(state, R.id.model_myselfdata_height_et, "161");
		click(state, R.id.model_myself_data_btn);
		waitFor(state::isFinishing);
		JsonObject me = info(c);
		assertEquals("阿紫", me.get("nickname").getAsString());
		assertEquals(161, me.get("height").getAsInt());
		// The tag popup was never opened, so the tags preset through the API stay as they were.
		assertEquals("[\"性感\",\"鲜肉\"]", me.get("tag").toString());
	}
}
