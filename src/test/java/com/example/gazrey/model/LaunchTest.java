/*
 * Robolectric tests that drive the launch screen, the home activity and the banner detail page
 * against a backend reached through Client, checking what the views show against the backend's own
 * JSON. The static helpers feed the tests: models lists every user returned by a search, openEach
 * clicks each random-model cell and checks the intent it starts, and back sends one full back-key
 * press. Each test first waits for an adapter or advances the clock before it inspects views.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.id;
import static server.Client.photo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** 启动、退出、首页、轮播图的详情页 */
public class LaunchTest extends AppTest {

	/** 后端上的全部模特：id → 照片文件号 */
	static Map<String, String> models(Client c) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		// A search with an empty nickname supplies the user list. Each user is keyed by id and
		// mapped to its filefk, so a repeated id keeps the later filefk.
		for (JsonElement e : c.get("users/search/", "nickname", "").data())
			m.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("filefk").getAsString());
		return m;
	}

	/** 点随机模特的每一格，记下打开的模特主页的 id，并查这一格的照片是该模特的 */
	static List<String> openEach(View_index index, GridView grid, Map<String, String> models) {
		List<String> ids = new ArrayList<String>();
		// Counts the cell views laid out in the grid, not the adapter's items.
		for (int i = 0; i < grid.getChildCount(); i++) {
			SimpleDraweeView cell = (SimpleDraweeView) grid.getChildAt(i).findViewById(R.id.index_gridview_image);
			cell.performClick();
			// Takes the intent started by this click, so the next loop iteration reads only its
			// own cell's intent.
			Intent open = shadowOf(index).getNextStartedActivity();
			assertEquals(View_modelstate.class.getName(), open.getComponent().getClassName());
			String id = open.getStringExtra("id");
			// The trailing comma stops a prefix match: filefk 12 must not match "fs/file/123,". An
			// id missing from the map gives "fs/file/null,".
			assertTrue(cell.getController().toString().contains("fs/file/" + models.get(id) + ","));
			ids.add(id);
		}
		return ids;
	}

	/**
	 * A press is a down event followed by an up event, so both are sent.
	 */
	static void back(View_index index) {
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// 第一次启动：启动页、引导页、主框架的首页（轮播图来自后端）；以后启动不再有引导页
	@Test
	public void firstLaunchShowsGuideThenHome() throws Exception {
		final View_index index = firstRun();
		assertTrue(((RadioButton) index.findViewById(R.id.ini_radiobtn)).isChecked());
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		waitFor(() -> banner.getAdapter() != null);
		assertTrue(texts(index.getWindow().getDecorView()).containsAll(Arrays.asList("最in榜单", "为他找一枚", "首页")));
		// The home page shows one dot for each slide the backend returns.
		assertEquals(new Client(server).get("slide").data().size(), ((ViewGroup) index.findViewById(R.id.dot_group)).getChildCount());

		// A second launch builds the splash again; after 1000 ms it must start View_index
		// directly, with no guide.
		View_slide again = Robolectric.buildActivity(View_slide.class).setup().get();
		passTime(1000);
		assertEquals(View_index.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	// 首页按返回键：先提示，2 秒内再按一次，程序的页面全部关闭
	@Test
	public void backTwiceLeavesTheApp() {
		View_index index = startApp();
		back(index);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		// 1500 ms is inside the 2-second window, so the second press closes the activity.
		passTime(1500);
		back(index);
		assertTrue(index.isFinishing());
	}

	// 两次返回隔了 2 秒：第二次只是再提示一次
	@Test
	public void backAfterTwoSecondsOnlyWarnsAgain() {
		View_index index = startApp();
		back(index);
		passTime(2000);
		// Clears the first toast, so the assertion below sees only the toast from the second
		// press.
		ShadowToast.reset();
		back(index);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	// 首页：轮播图（每张一个圆点，3 秒翻一页）、“最in”条（后端 best_in 前 10 名）、随机模特（最多 9 个，点开是其主页）
	@Test
	public void homeShowsBannerBestInAndRandomModels() throws Exception {
		// A model with a known nickname and photo gets one follower, which gives it a chance to
		// rank in best_in.
		Client model = peer("13800000081", "model");
		model.form("users/updateInfo", "nickname", "最in的小雨", "filefk", photo(model, 0xd81b60));
		peer("13800000082", "normal").get("focus", "id", String.valueOf(id(model)));
		final View_index index = startApp();
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		final GridView strip = (GridView) index.findViewById(R.id.zuiin_gridview), grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> banner.getAdapter() != null && strip.getAdapter() != null && grid.getAdapter() != null);
		passTime(100);

		JsonArray slides = model.get("slide").data();
		assertEquals(slides.size(), ((ViewGroup) index.findViewById(R.id.dot_group)).getChildCount());
		String first = slides.get(0).getAsJsonObject().get("photo").getAsString();
		assertTrue(((SimpleDraweeView) banner.getChildAt(0)).getController().toString().contains("fs/file/" + first + ","));
		// Sleeps 3.2 s in real time, past the 3-second rotation, then advances the scheduler 10 ms
		// so the queued page change runs.
		Thread.sleep(3200);
		passTime(10);
		assertEquals(1, banner.getCurrentItem());

		List<String> best = new ArrayList<String>();
		for (JsonElement e : model.get("best_in/total/10").data()) best.add(e.getAsJsonObject().get("nickname").getAsString());
		assertEquals(best, texts(strip));
		// With fewer than 10 entries the followed model must be listed; a full list of 10 may
		// crowd it out, so only the size is checked.
		assertTrue(best.size() < 10 ? best.contains("最in的小雨") : best.size() == 10);

		Map<String, String> models = models(model);
		List<String> shown = openEach(index, grid, models);
		// The grid shows at most 9 models: 5 on the backend give 5 cells, 20 give 9.
		assertEquals(Math.min(9, models.size()), shown.size());
		assertTrue(models.keySet().containsAll(shown));
	}

	// 下拉首页：提示“刷新完成”，随机模特从后端重新取（刚注册的模特也在可选之列）
	@Test
	public void pullToRefreshReloadsRandomModels() throws Exception {
		final View_index index = startApp();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// A refresh is detected when the grid's adapter object is replaced.
		final Object before = grid.getAdapter();
		Client late = peer("13800000083", "model");
		late.form("users/updateInfo", "filefk", photo(late, 0x3949ab));

		pull(index.findViewById(R.id.myswipeLayout));
		assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
		waitFor(() -> grid.getAdapter() != before);
		passTime(100);
		Map<String, String> models = models(late);
		List<String> shown = openEach(index, grid, models);
		assertEquals(Math.min(9, models.size()), shown.size());
		// The new model is sure to appear only when every model fits in the 9 cells.
		if (models.size() <= 9) assertTrue(shown.contains(String.valueOf(id(late))));
	}

	// 点轮播图，打开标题“详情”的网页，网址是后端给这张图的链接
	@Test
	public void bannerOpensItsPage() throws Exception {
		final View_index index = startApp();
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		waitFor(() -> banner.getAdapter() != null);
		passTime(100);
		banner.getChildAt(0).performClick();
		View_Banner_detail page = next(index);
		assertTrue(texts(page.getWindow().getDecorView()).contains("详情"));
		// The first banner page must load the content link of the first slide.
		String link = new Client(server).get("slide").data().get(0).getAsJsonObject().get("content").getAsString();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
