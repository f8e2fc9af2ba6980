/*
 * Covers the discovery screens end to end: condition filters, nickname search with history, the
 * three ranking boards, model and ordinary-user home pages, post details with comments and
 * pictures, paging on scroll, and video playback. Each test first builds its data on the shared
 * backend through Client calls: accounts, profile updates, uploads, posts, follows and gifts. It
 * then starts the app and walks the screens with AppTest's helpers. Lists are read by inflating
 * each row from its adapter and collecting its visible texts, so rows() and names() show what the
 * adapter would display. Pages opened for a result have their result handed back by hand with
 * receiveResult.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.buy;
import static server.Client.id;
import static server.Client.topUp;
import static server.Client.upload;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import brinotia.MyHoveringScrollView;
import brinotia.UrlEntity;
import server.Client;

/** 发现：按条件找模特、搜昵称、排行榜、模特主页、普通用户主页、看动态、看视频 */
public class DiscoverJobsTest extends AppTest {

	// ---------- 小工具 ----------

	/** 一个模特账号（昵称 "u"+手机号），资料按 kv 改 */
	static Client model(String phone, String... kv) throws IOException {
		// peer names the account "u" plus the phone; kv goes as alternating name and value pairs
		// in one updateInfo form, and a repeated name such as "tag" gives several values.
		Client c = peer(phone, "model");
		if (kv.length > 0) c.form("users/updateInfo", kv);
		return c;
	}

	/** 列表每一行显示的文字（行由列表自己的 adapter 生成） */
	static List<List<String>> rows(AdapterView<?> list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// With no adapter set the result is an empty list, so waits can poll before data arrives.
		if (list.getAdapter() == null) return out;
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		// The first visible text stands for the row: the nickname on people lists, the content on
		// post lists.
		for (List<String> r : rows(list)) out.add(r.get(0));
		return out;
	}

	/** 点第 i 行里的某个控件 */
	static void clickInRow(AdapterView<?> list, int i, int id) {
		// The row is inflated fresh, so the click reaches the listeners the adapter set on that
		// copy.
		list.getAdapter().getView(i, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 页面上正显示的 fragment 里的列表（月榜、总榜两个 fragment 的列表同 id） */
	static ListView shownList(FragmentActivity a, int id) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.isVisible() && f.getView().findViewById(id) != null) return (ListView) f.getView().findViewById(id);
		throw new AssertionError("no list shown");
	}

	/** 滚到底（上拉加载更多） */
	static void scrollToBottom(ScrollView v) {
		// Lets pending layout run so the child has its full height before scrolling.
		passTime(100);
		// Scrolling by the child's full height reaches the bottom, where the page asks for more.
		v.scrollTo(0, v.getChildAt(0).getHeight());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 首页搜索栏 → 搜昵称 → 点这个昵称的结果，打开模特主页 */
	static View_modelstate openModel(View_index index, String nickname) {
		click(index, R.id.index_subtitle);
		View_search search = next(index);
		// Switches to the nickname tab before typing, unlike AppTest.searchModel.
		click(search, R.id.search_tab_name);
		type(search, R.id.search_auto, nickname);
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		// Matches a row's first visible text exactly, not a substring.
		waitFor(() -> names(list).contains(nickname));
		clickRow(list, names(list).indexOf(nickname));
		return next(search);
	}

	/** 模特主页的动态列表（资料到了才加上动态页签） */
	static ListView dynamicList(final View_modelstate page) {
		// The dynamic tab's list exists only after the profile arrives, so the lookup returns null
		// until then.
		waitFor(() -> page.findViewById(R.id.model_dynamic_listview) != null);
		return (ListView) page.findViewById(R.id.model_dynamic_listview);
	}

	/** 模特主页 → 动态页签第 i 条 → 动态详情，等内容显示 */
	static View_modelstate_state openPost(View_modelstate page, int i, String content) {
		final ListView list = dynamicList(page);
		waitFor(() -> rows(list).size() > i);
		clickRow(list, i);
		final View_modelstate_state post = next(page);
		// Waits for the content text because the detail loads asynchronously after the page opens.
		waitFor(() -> text(post, R.id.model_state_state_content_tv).equals(content));
		return post;
	}

	/** 买 num 个礼物送给模特 */
	static void gift(Client c, Client model, String name, int num) throws IOException {
		// buy returns the goods id of the bought gifts; the present request then sends them with
		// the model's user id in a single-quoted JSON body.
		int g = buy(c, "present", name, num);
		assertEquals(200, c.json("present", "{'user_id':" + id(model) + ",'goods':[{'goods_id':" + g + ",'goods_num':" + num + "}]}").code);
	}

	/** 发一条普通动态，返回它的号 */
	static int post(Client c, String json) throws IOException {
		c.json("tips/", json);
		// Reads the author's tip list and takes its first entry as the new post's id.
		return c.get("tips/getUserTipList/" + id(c)).data().get(0).getAsJsonObject().get("id").getAsInt();
	}

	// ---------- 按条件找模特 ----------

	// 首页搜索栏 → 筛选男、26-30 岁、171-175cm、51-55kg、肌肉 → 首页九宫格只剩符合的模特，点开是他的主页
	@Test
	public void findModelsByConditions() throws IOException {
		// An age of 28 falls inside the 26-30 range picked below.
		String born = LocalDate.now().minusYears(28).toString();
		Client fit = model("13820100001", "sex", "m", "height", "173", "weight", "53", "birthday", born, "tag", "肌肉");
		// Same sex, height, weight and age but a different tag, so only the tag keeps this model
		// out.
		model("13820100002", "sex", "m", "height", "173", "weight", "53", "birthday", born, "tag", "知性");
		View_index index = startApp();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);

		click(index, R.id.index_subtitle);
		// Peeked, not popped, so next() can still open the search page from the same intent.
		Intent request = shadowOf(index).peekNextStartedActivity();
		View_search search = next(index);
		click(search, R.id.search_sex_t1);
		click(search, R.id.search_age_t3);
		click(search, R.id.search_height_t7);
		click(search, R.id.search_weight_t5);
		click(search, R.id.search_tag_t6);
		click(search, R.id.search_btn);
		assertTrue(search.isFinishing());
		// Keeps the adapter shown before the search; a new adapter instance marks the filtered
		// result.
		final ListAdapter random = grid.getAdapter();
		// Returns the search page's result to the main frame, as the for-result callback would.
		shadowOf(index).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		waitFor(() -> grid.getAdapter() != random);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the picture cell opens the model's page with her id as the "id" extra.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.index_gridview_image).performClick();
		assertEquals(String.valueOf(id(fit)), shadowOf(index).peekNextStartedActivity().getStringExtra("id"));
		final View_modelstate page = next(index);
		waitFor(() -> text(page, R.id.modelstate_tv_name).equals("u13820100001"));
	}

	// 筛选的规则：什么都不选（或选了又取消）不让搜；再点一次取消的条件不发出去；一组里换了又换，发出去的是亮着的那个；返回不搜则九宫格不变
	@Test
	public void filterRules() throws IOException {
		// An age of 35 falls into the over-30 group; the second model, at 22, does not.
		Client tall = model("13820100011", "sex", "w", "height", "186", "weight", "75", "birthday", LocalDate.now().minusYears(35).toString());
		model("13820100012", "sex", "w", "height", "186", "weight", "75", "birthday", LocalDate.now().minusYears(22).toString());
		View_index index = startApp();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		click(index, R.id.index_subtitle);
		Intent request = shadowOf(index).peekNextStartedActivity();
		View_search search = next(index);
		// With nothing selected the search is refused with a toast, and the page stays open.
		click(search, R.id.search_btn);
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		// Clicking a selected option again deselects it, so the form is empty again.
		click(search, R.id.search_sex_t2);
		click(search, R.id.search_sex_t2);
		ShadowToast.reset();
		click(search, R.id.search_btn);
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		click(search, R.id.search_sex_t2);
		// Tag 8 is toggled on and then off, so no tag is sent.
		click(search, R.id.search_tag_t8);
		click(search, R.id.search_tag_t8);
		click(search, R.id.search_age_t4); // 30以上
		click(search, R.id.search_age_t2); // 20-25
		// Within a group the last highlighted choice is sent: age ends at t4 and height at t9.
		click(search, R.id.search_age_t4);
		click(search, R.id.search_height_t9);
		click(search, R.id.search_height_t2);
		click(search, R.id.search_height_t9);
		click(search, R.id.search_weight_t9);
		click(search, R.id.search_btn);
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("30-100", result.getStringExtra("string_age"));
		assertEquals("w", result.getStringExtra("string_woman"));
		assertEquals("180-220", result.getStringExtra("string_height"));
		assertEquals("70-150", result.getStringExtra("string_weihgt"));
		// After tag 8 was toggled off, tag_list is sent empty rather than left out.
		assertTrue(result.getStringArrayListExtra("tag_list").isEmpty());
		final ListAdapter random = grid.getAdapter();
		shadowOf(index).receiveResult(request, shadowOf(search).getResultCode(), result);
		waitFor(() -> grid.getAdapter() != random);
		assertEquals(1, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.index_gridview_image).performClick();
		assertEquals(String.valueOf(id(tall)), shadowOf(index).getNextStartedActivity().getStringExtra("id"));

		ListAdapter shown = grid.getAdapter();
		click(index, R.id.index_subtitle);
		request = shadowOf(index).peekNextStartedActivity();
		search = next(index);
		// Back finishes without searching; RESULT_CANCELED with no data is fed back below.
		click(search, R.id.search_back);
		assertTrue(search.isFinishing());
		shadowOf(index).receiveResult(request, Activity.RESULT_CANCELED, null);
		// The same adapter instance stays, so no new query replaced the grid.
		assertSame(shown, grid.getAdapter());
		assertEquals(1, grid.getAdapter().getCount());
	}

	// ---------- 按昵称搜 ----------

	// 搜昵称 → 点结果进模特主页，回来再点另一个；下次打开搜索，“历史搜索”下列出点过的人，各一次，点它也进主页
	@Test
	public void searchByNicknameWithHistory() throws IOException {
		Client m = model("13820110001"), other = model("13820110002");
		View_index index = startApp();
		click(index, R.id.index_subtitle);
		View_search search = next(index);
		click(search, R.id.search_tab_name);
		// Both nicknames start with this prefix, so both must be listed.
		type(search, R.id.search_auto, "u1382011000");
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		waitFor(() -> names(list).containsAll(Arrays.asList("u13820110001", "u13820110002")));
		assertEquals(2, names(list).size());
		clickRow(list, names(list).indexOf("u13820110001"));
		View_modelstate page = next(search);
		assertEquals(String.valueOf(id(m)), page.getIntent().getStringExtra("id"));
		// The search list stays usable after a page opens; the second pick is read from the search
		// page's queue.
		clickRow(list, names(list).indexOf("u13820110002"));
		assertEquals(String.valueOf(id(other)), shadowOf(search).getNextStartedActivity().getStringExtra("id"));

		click(index, R.id.index_subtitle);
		View_search again = next(index);
		click(again, R.id.search_tab_name);
		final ListView history = (ListView) again.findViewById(R.id.search_list);
		// History lists each clicked person once, in click order, under a header row.
		assertEquals(Arrays.asList("历史搜索", "u13820110001", "u13820110002"), names(history));
		clickRow(history, 0);
		// The header row opens nothing.
		assertNull(shadowOf(again).getNextStartedActivity());
		clickRow(history, 1);
		assertEquals(String.valueOf(id(m)), shadowOf(again).getNextStartedActivity().getStringExtra("id"));

		// 搜索结果排在历史前面
		type(again, R.id.search_auto, "u13820110002");
		// One search result, the header and two history rows make four rows.
		waitFor(() -> names(history).size() == 4);
		assertEquals(Arrays.asList("u13820110002", "历史搜索", "u13820110001", "u13820110002"), names(history));
	}

	// ---------- 排行榜 ----------

	// 排行页签三张卡（首席榜=消费、最in榜=粉丝、新贵榜=积分）；点首席榜 → 月榜、总榜列出消费金币，点一行进主页
	@Test
	public void ranks() throws IOException {
		Client rich = peer("13820120001", "normal");
		Client star = model("13820120002");
		topUp(rich, 20000);
		gift(rich, star, "跑车", 100);
		// Six ordinary users follow the model, which puts her on the fans board.
		for (int i = 3; i <= 8; i++) peer("1382012000" + i, "normal").get("focus?id=" + id(star));
		View_index index = startApp();
		click(index, R.id.ini_radiobtn4);
		// The cards load asynchronously: the spender tops card 1, the model tops card 3 and is
		// among the three names on card 2.
		waitFor(() -> text(index, R.id.rank_layout1_txt1).equals("u13820120001") && text(index, R.id.rank_layout3_txt1).equals("u13820120002")
				&& Arrays.asList(text(index, R.id.rank_layout2_txt1), text(index, R.id.rank_layout2_txt2), text(index, R.id.rank_layout2_txt3))
						.contains("u13820120002"));

		click(index, R.id.rank_layout1);
		View_Rank_Cost cost = next(index);
		final ListView month = shownList(cost, R.id.rankstate_list);
		waitFor(() -> rows(month).size() > 0);
		// The first three texts of the top row are the name, the label and the coins spent: 131400
		// for the 100 gifts bought above.
		assertEquals(Arrays.asList("u13820120001", "消费金币：", "131400"), rows(month).get(0).subList(0, 3));
		// The right radio button switches to the total board, a different fragment with the same
		// list id.
		click(cost, R.id.sumb_radio_right);
		final ListView total = shownList(cost, R.id.rankstate_list);
		waitFor(() -> rows(total).size() > 0);
		assertEquals(Arrays.asList("u13820120001", "消费金币：", "131400"), rows(total).get(0).subList(0, 3));
		clickRow(total, 0);
		// Clicking a board row opens that person's page with their id.
		assertEquals(String.valueOf(id(rich)), shadowOf(cost).getNextStartedActivity().getStringExtra("id"));
	}

	/** 榜单第 i 行的数目（消费金币、积分或人数） */
	static String total(ListView list, int i) {
		// Reads the total by view id from a freshly inflated row, not by text position.
		return ((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rankstate_peoplenum)).getText().toString();
	}

	// 积分榜（排行卡）和最in榜（首页“最in榜单”）：月榜、总榜都列出模特和她的积分、粉丝人数；首页最in条的头像也进主页
	@Test
	public void pointsAndZuiinBoards() throws IOException {
		Client star = model("13820120011");
		for (int i = 2; i <= 4; i++) {
			Client fan = peer("1382012001" + i, "normal");
			fan.get("focus?id=" + id(star));
			// Only the first fan sends gifts, so the points come from 50 gifts, while all three
			// fans count as followers.
			if (i == 2) {
				topUp(fan, 10000);
				gift(fan, star, "跑车", 50);
			}
		}
		View_index index = startApp();
		click(index, R.id.ini_radiobtn4);
		click(index, R.id.rank_layout3);
		View_Rank_Points points = next(index);
		for (int tab : new int[]{R.id.monthb_radio_left, R.id.sumb_radio_right}) {
			click(points, tab);
			final ListView l = shownList(points, R.id.rankstate_list);
			waitFor(() -> names(l).contains("u13820120011"));
			// 65700 points, half the 131400 that 100 of the same gift give in the ranks test,
			// shown the same on the month and total boards.
			assertEquals("65700", total(l, names(l).indexOf("u13820120011")));
		}
		ListView pt = shownList(points, R.id.rankstate_list);
		clickRow(pt, names(pt).indexOf("u13820120011"));
		assertEquals(String.valueOf(id(star)), shadowOf(points).getNextStartedActivity().getStringExtra("id"));

		// Goes back to the main frame's first tab, which holds the entry to the 最in board.
		click(index, R.id.ini_radiobtn);
		click(index, R.id.index_in_layout);
		View_Rank_ZuiIn zuiin = next(index);
		for (int tab : new int[]{R.id.monthb_radio_left, R.id.sumb_radio_right}) {
			click(zuiin, tab);
			final ListView l = shownList(zuiin, R.id.rankstate_list);
			waitFor(() -> names(l).contains("u13820120011"));
			// Three fans follow her, so the fans board shows 3.
			assertEquals("3", total(l, names(l).indexOf("u13820120011")));
		}
		final GridView strip = (GridView) index.findViewById(R.id.zuiin_gridview);
		waitFor(() -> strip.getAdapter() != null);
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			View cell = strip.getAdapter().getView(i, null, strip);
			// Clicks every cell whose texts include her nickname; the assertion below expects that
			// start.
			if (texts(cell).contains("u13820120011")) cell.performClick();
		}
		assertEquals(String.valueOf(id(star)), shadowOf(index).getNextStartedActivity().getStringExtra("id"));
	}

	// ---------- 模特主页 ----------

	// 登录后搜到模特 → 主页资料（城市、职业、身高、体重、生日、年龄、才艺、爱好、签名、标签、关注数、订阅数）、动态列表；
	// 点封面看全身照，点动态进详情
	@Test
	public void modelProfileAndPosts() throws IOException {
		Client m = model("13820130001", "sex", "w", "city", "杭州", "job", "学生", "signature", "你好", "height", "165", "weight", "48",
				"birthday", "1995-03-08", "tag", "性感", "tag", "萝莉", "hobby", "跑步", "talent", "唱歌");
		// upload returns the file key, used below both as the body photo and as a post's media.
		String body = upload(m, "fs/upload", "body.png", "image/png");
		m.form("users/updateInfo", "body_photofk", body);
		m.json("tips/", "{'type':'tip','content_type':'picture','content':'第一条','media':['" + body + "']}");
		m.json("tips/", "{'type':'tip','content_type':'text','content':'第二条','media':[]}");
		Client fan = peer("13820130002", "normal");
		fan.get("focus?id=" + id(m));
		topUp(fan, 30);
		// The fan buys one 30-day subscription card and subscribes with its goods id, which gives
		// the count of 1 checked below.
		fan.get("subscribe?id=" + id(m) + "&goodsfk=" + buy(fan, "subscribe", "订阅卡30天", 1));
		peer("13820130003", "normal");
		// Logged in as a third user, who neither follows nor subscribes.
		View_index index = login("13820130003", "pw");
		final View_modelstate page = openModel(index, "u13820130001");
		waitFor(() -> text(page, R.id.modelstate_tv_name).equals("u13820130001"));
		// The expected age is the difference in years alone, followed by 岁.
		String age = (LocalDate.now().getYear() - 1995) + "岁";
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("关注 1", "杭州", "学生", "165cm", "48kg", "Lv4", "03-08", age,
				"唱歌 ", "跑步 ", "你好")));
		assertEquals("1", text(page, R.id.modelstate_tv_div));
		// Two tags were set, so the second tag view shows and the third stays gone.
		assertEquals(View.VISIBLE, page.findViewById(R.id.modelstate_tag_t2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.modelstate_tag_t3).getVisibility());
		final ListView list = dynamicList(page);
		waitFor(() -> rows(list).size() == 2);
		// Posts are listed newest first.
		assertEquals(Arrays.asList("第二条", "第一条"), names(list));
		assertTrue(rows(list).get(1).containsAll(Arrays.asList("评论(0)", "赞(0)")));

		click(page, R.id.modelstate_icon_background);
		// The cover click passes the body photo's file key as imgUrl.
		assertEquals(body, shadowOf(page).peekNextStartedActivity().getStringExtra("imgUrl"));
		View_modelstate_img img = next(page);
		// Tapping the large image closes the viewer.
		img.findViewById(R.id.aty_modelstate_img).performClick();
		assertTrue(img.isFinishing());

		View_modelstate_state post = openPost(page, 1, "第一条");
		assertEquals("共0条评论", text(post, R.id.model_state_state_comment_tv));
	}

	// 没登录：资料和动态照样显示，但提示先登录，订阅、任务页签不打开；没有全身照时点封面不打开大图
	@Test
	public void loggedOutAndNoBodyPhoto() throws IOException {
		Client m = model("13820130011");
		m.json("tips/", "{'type':'tip','content_type':'text','content':'你们好','media':[]}");
		View_index index = startApp();
		final View_modelstate page = openModel(index, "u13820130011");
		// The toast comes as soon as the page opens, before the profile arrives.
		assertEquals("请先登录账号才能查看相关动态", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(page, R.id.modelstate_tv_name).equals("u13820130011"));
		final ListView list = dynamicList(page);
		waitFor(() -> names(list).equals(Arrays.asList("你们好")));
		click(page, R.id.modelstate_t2);
		assertEquals("请先登录账号才能查看相关订阅", ShadowToast.getTextOfLatestToast());
		click(page, R.id.modelstate_t3);
		assertEquals("请先登录账号才能查看相关任务", ShadowToast.getTextOfLatestToast());
		click(page, R.id.model_attention_layout);
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		// Only the first tab's fragment exists; the refused tabs added none.
		assertEquals(1, page.getSupportFragmentManager().getFragments().size());
		click(page, R.id.modelstate_icon_background);
		// No body photo was set, so the cover opens nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// 动态分页：一页 10 条，滚到底再取下一页（带上最后一条的号）
	@Test
	public void dynamicPagesOnScroll() throws IOException {
		Client m = model("13820130021");
		// Eleven posts: one more than a page of 10.
		for (int i = 1; i <= 11; i++) m.json("tips/", "{'type':'tip','content_type':'text','content':'动态" + i + "','media':[]}");
		View_index index = startApp();
		final View_modelstate page = openModel(index, "u13820130021");
		final ListView list = dynamicList(page);
		waitFor(() -> rows(list).size() == 10);
		// The first page holds the 10 newest, 动态11 down to 动态2.
		assertEquals("动态11", names(list).get(0));
		scrollToBottom(((MyHoveringScrollView) page.findViewById(R.id.view_hover)).scrollView);
		// Reaching the bottom shows a "加载更多" toast.
		assertEquals("加载更多", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(list).size() == 11);
		// The second page adds the oldest, 动态1, at the end.
		assertEquals("动态1", names(list).get(10));
	}

	// ---------- 普通用户主页 ----------

	// 动态详情里点评论者的头像 → 普通用户 → 他的主页（资料、关注的人和关注时间）→ 点关注的人进她的主页
	@Test
	public void ordinaryUserPageAndFollows() throws IOException {
		Client m = model("13820140001");
		Client user = peer("13820140002", "normal");
		Client followed = model("13820140003");
		user.form("users/updateInfo", "sex", "m", "city", "上海", "job", "厨师", "signature", "吃货", "birthday", "1990-05-06");
		user.get("focus?id=" + id(followed));
		int tip = post(m, "{'type':'tip','content_type':'text','content':'今天','media':[]}");
		// The ordinary user's comment gives the post a commenter avatar to click.
		user.json("tips/comments", "{'tipsfk':'" + tip + "','content':'赞'}");
		View_index index = startApp();
		View_modelstate page = openModel(index, "u13820140001");
		final View_modelstate_state post = openPost(page, 0, "今天");
		final ListView comments = (ListView) post.findViewById(R.id.modelstate_state_list);
		waitFor(() -> rows(comments).size() == 1);
		clickInRow(comments, 0, R.id.modelstate_state_listitem_icon);
		// The start is polled, not read right after the click.
		waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
		View_myself_index home = next(post);
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("u13820140002", "上海", "厨师", "05-06", "吃货")));
		final ListView follows = (ListView) home.findViewById(R.id.myself_index_list);
		waitFor(() -> rows(follows).size() == 1);
		assertEquals("u13820140003", names(follows).get(0));
		// The second text of a follow row is a fixed label followed by today's date in ISO form.
		assertEquals("关注时间:" + LocalDate.now(), rows(follows).get(0).get(1));
		clickRow(follows, 0);
		assertEquals(String.valueOf(id(followed)), shadowOf(home).getNextStartedActivity().getStringExtra("id"));
	}

	// 头像的去处看身份：模特的“我的粉丝”里，普通用户进他的主页，模特进模特主页（评论者是模特时同样）
	@Test
	public void avatarOpensUserOrModelPage() throws IOException {
		Client m = model("13820140011");
		Client user = peer("13820140012", "normal");
		Client other = model("13820140013");
		topUp(user, 10);
		gift(user, m, "玫瑰", 1);
		topUp(other, 10);
		gift(other, m, "棒棒糖", 1);
		View_index index = login("13820140011", "pw");
		// The "me" tab shows the model page only once the model identity is saved in the app's
		// shared data.
		waitFor(() -> "model".equals(brinotia.UrlVO.getShareData("identity", index)));
		click(index, R.id.ini_radiobtn5);
		click(index, R.id.model_myself_layout2);
		final View_model_myself_myfans fans = next(index);
		final ListView list = (ListView) fans.findViewById(R.id.myfans_list);
		waitFor(() -> rows(list).size() == 2);
		// Nothing in the test data fixes the fans' order, so the ordinary user's row is found by
		// name.
		int userRow = rows(list).get(0).toString().contains("u13820140012") ? 0 : 1;
		clickInRow(list, userRow, R.id.myfans_list_item_image);
		waitFor(() -> shadowOf(fans).peekNextStartedActivity() != null);
		Intent toUser = shadowOf(fans).getNextStartedActivity();
		assertEquals(View_myself_index.class.getName(), toUser.getComponent().getClassName());
		// 1 - userRow is the other row, the model fan's.
		clickInRow(list, 1 - userRow, R.id.myfans_list_item_image);
		waitFor(() -> shadowOf(fans).peekNextStartedActivity() != null);
		Intent toModel = shadowOf(fans).getNextStartedActivity();
		assertEquals(View_modelstate.class.getName(), toModel.getComponent().getClassName());
		assertEquals(String.valueOf(id(other)), toModel.getStringExtra("id"));
	}

	// ---------- 看动态 ----------

	// 图片动态的详情：文字、日期、赞数、评论数、图片翻页和圆点、评论（含“A 回复 B”）；点图看大图，点作者头像回主页
	@Test
	public void postPicturesViewerAndComments() throws IOException {
		Client m = model("13820150001");
		Client fan = peer("13820150002", "normal");
		String p1 = upload(m, "fs/upload", "a.png", "image/png");
		String p2 = upload(m, "fs/upload", "b.png", "image/png");
		int tip = post(m, "{'type':'tip','content_type':'picture','content':'两张','media':['" + p1 + "','" + p2 + "']}");
		fan.json("tips/comments", "{'tipsfk':'" + tip + "','content':'好看'}");
		fan.json("tips/thinkGood", "{'tipsfk':'" + tip + "'}");
		// The model replies to the fan, naming him in remindfk, which shows as "A 回复 B".
		m.json("tips/comments", "{'tipsfk':'" + tip + "','content':'谢谢','remindfk':" + id(fan) + "}");
		View_index index = startApp();
		View_modelstate page = openModel(index, "u13820150001");
		final View_modelstate_state post = openPost(page, 0, "两张");
		assertEquals("1", text(post, R.id.model_state_state_zan_tv));
		// The date is shown in UTC, so it is compared with today's UTC date.
		assertEquals(LocalDate.now(java.time.ZoneOffset.UTC).toString(), text(post, R.id.model_state_state_time_tv));
		assertEquals("共2条评论", text(post, R.id.model_state_state_comment_tv));
		final ListView comments = (ListView) post.findViewById(R.id.modelstate_state_list);
		waitFor(() -> rows(comments).size() == 2);
		// Newest comment first; the third text of a row is its content.
		assertEquals(Arrays.asList("u13820150001 回复 u13820150002", "u13820150002"), names(comments));
		assertEquals("谢谢", rows(comments).get(0).get(2));

		ViewPager pager = (ViewPager) post.findViewById(R.id.modelstate_state_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// One dot per picture.
		assertEquals(2, ((ViewGroup) post.findViewById(R.id.modelstate_state_dot_group)).getChildCount());
		// Picture posts hide the play button.
		assertEquals(View.GONE, post.findViewById(R.id.modelstate_state_play).getVisibility());
		pager.setCurrentItem(1);
		// Lets the pager settle on page 1 before its child is clicked.
		passTime(1000);
		pager.getChildAt(1).performClick();
		Intent show = shadowOf(post).peekNextStartedActivity();
		// The viewer receives the tapped index and the full list of picture keys.
		assertEquals(1, show.getIntExtra("position", -1));
		assertEquals(Arrays.asList(p1, p2), show.getStringArrayListExtra("img_list"));
		View_modelstate_state_img viewer = next(post);
		passTime(100);
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.view_slide_viewpager)).getAdapter().getCount());
		// The counter reads "2" and "/ 2" for the second of two pictures.
		assertEquals(Arrays.asList("2", "/ 2"), texts(viewer.getWindow().getDecorView()).subList(0, 2));
		click(viewer, R.id.modelstate_img);
		assertTrue(viewer.isFinishing());

		click(post, R.id.modelstate_state_icon);
		assertEquals(String.valueOf(id(m)), shadowOf(post).getNextStartedActivity().getStringExtra("id"));
	}

	// 评论分页：一页 10 条，滚到底取下一页
	@Test
	public void commentsPageOnScroll() throws IOException {
		Client m = model("13820150011");
		int tip = post(m, "{'type':'tip','content_type':'text','content':'聊聊','media':[]}");
		// Twelve comments: a full page of 10 plus 2.
		for (int i = 1; i <= 12; i++) m.json("tips/comments", "{'tipsfk':'" + tip + "','content':'第" + i + "楼'}");
		View_index index = startApp();
		View_modelstate page = openModel(index, "u13820150011");
		View_modelstate_state post = openPost(page, 0, "聊聊");
		assertEquals("共12条评论", text(post, R.id.model_state_state_comment_tv));
		final ListView comments = (ListView) post.findViewById(R.id.modelstate_state_list);
		waitFor(() -> rows(comments).size() == 10);
		scrollToBottom((ScrollView) post.findViewById(R.id.modelstate_state_scrollview));
		waitFor(() -> rows(comments).size() == 12);
		// After the second page loads, the oldest comment is last.
		assertEquals("第1楼", rows(comments).get(11).get(2));
	}

	// ---------- 看视频 ----------

	// 视频动态显示封面和播放键 → 播放页放 fs/video/<视频号>：总时长、播放/暂停，放完停在开头，再点从头放
	@Test
	public void watchVideo() throws IOException {
		Client m = model("13820160001");
		String v = upload(m, "fs/uploadVideo", "v.mp4", "video/mp4");
		m.json("tips/", "{'type':'tip','content_type':'video','content':'跳舞','title_photo':'" + v + "','media':['" + v + "']}");
		View_index index = startApp();
		View_modelstate page = openModel(index, "u13820160001");
		View_modelstate_state post = openPost(page, 0, "跳舞");
		// Video posts show the cover and the play button in place of the picture pager.
		assertEquals(View.VISIBLE, post.findViewById(R.id.modelstate_state_play).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.modelstate_state_video_img).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.modelstate_state_viewpager).getVisibility());
		click(post, R.id.modelstate_state_play);
		View_Video1 video = next(post);

		android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.surface_view);
		ShadowVideoView player = shadowOf(view);
		// The player's path is the video-play prefix followed by the uploaded file key, under the
		// test server's fs/video path.
		assertEquals(UrlEntity.Video_Play + v, player.getVideoPath());
		assertTrue(player.getVideoPath().startsWith("http://127.0.0.1:" + server.port() + "/fs/video/"));
		// The duration is set on the shadow before the prepared callback is fired by hand.
		player.setDuration(65000);
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		// 65000 ms is 65 seconds, shown as 00:01:05.
		assertEquals("00:01:05", text(video, R.id.load_total));
		click(video, R.id.start);
		assertTrue(player.getCurrentVideoState() == ShadowVideoView.START);
		assertEquals(View.VISIBLE, video.findViewById(R.id.stop).getVisibility());
		click(video, R.id.stop);
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		click(video, R.id.start);
		view.seekTo(65000);
		// Completion is fired by hand after seeking to the end.
		player.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals(View.VISIBLE, video.findViewById(R.id.start).getVisibility());
		// After completion the progress label is back at 00:00:00 and the start button shows
		// again.
		assertEquals("00:00:00", text(video, R.id.load_rate));
		click(video, R.id.start);
		// Starting again after completion plays from position 0.
		assertEquals(0, view.getCurrentPosition());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
