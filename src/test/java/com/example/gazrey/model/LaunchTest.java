package com.example.gazrey.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** J1 启动、J7 退出、J8 首页、J9 轮播图的详情页 */
public class LaunchTest extends AppTest {

	/** 第一次启动：启动页 1 秒后进引导页，翻到最后一页才有进入按钮，点它进主框架 */
	static View_index firstRun() {
		View_slide slide = Robolectric.buildActivity(View_slide.class).setup().get();
		passTime(1000);
		assertTrue(slide.isFinishing());
		View_guideAty guide = next(slide);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View button = guide.findViewById(R.id.guide_btn);
		assertEquals(View.GONE, button.getVisibility());
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, button.getVisibility());
		click(guide, R.id.guide_btn);
		return next(guide);
	}

	/** 像别人在手机上那样上传一张照片（纯色 PNG）到 fs/upload，返回文件号 */
	static String photo(Client c, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 240, 240);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes(UTF_8));
		ImageIO.write(img, "png", body);
		body.write("\r\n--b--\r\n".getBytes(UTF_8));
		HttpURLConnection h = (HttpURLConnection) new URL(System.getProperty("api.address") + "fs/upload").openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Cookie", c.cookie);
		h.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		h.getOutputStream().write(body.toByteArray());
		JsonObject res = JsonParser.parseReader(new InputStreamReader(h.getInputStream(), UTF_8)).getAsJsonObject();
		return res.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
	}

	/** 账号在后端的 id */
	static String id(Client c) throws IOException {
		return c.get("users/getUserInfo").json.getAsJsonObject("data").get("id").getAsString();
	}

	/** 后端上的全部模特：id → 照片文件号 */
	static Map<String, String> models(Client c) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (JsonElement e : c.get("users/search/", "nickname", "").data())
			m.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("filefk").getAsString());
		return m;
	}

	/** 点随机模特的每一格，记下打开的模特主页的 id，并查这一格的照片是该模特的 */
	static List<String> openEach(View_index index, GridView grid, Map<String, String> models) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			SimpleDraweeView cell = (SimpleDraweeView) grid.getChildAt(i).findViewById(R.id.index_gridview_image);
			cell.performClick();
			Intent open = shadowOf(index).getNextStartedActivity();
			assertEquals(View_modelstate.class.getName(), open.getComponent().getClassName());
			String id = open.getStringExtra("id");
			assertTrue(cell.getController().toString().contains("fs/file/" + models.get(id) + ","));
			ids.add(id);
		}
		return ids;
	}

	static void back(View_index index) {
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// J1：第一次启动：启动页、引导页、主框架的首页（轮播图来自后端）；以后启动不再有引导页
	@Test
	public void firstLaunchShowsGuideThenHome() throws Exception {
		final View_index index = firstRun();
		assertTrue(((RadioButton) index.findViewById(R.id.ini_radiobtn)).isChecked());
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		waitFor(() -> banner.getAdapter() != null);
		assertTrue(texts(index.getWindow().getDecorView()).containsAll(Arrays.asList("最in榜单", "为他找一枚", "首页")));
		assertEquals(new Client(server).get("slide").data().size(), ((ViewGroup) index.findViewById(R.id.dot_group)).getChildCount());

		View_slide again = Robolectric.buildActivity(View_slide.class).setup().get();
		passTime(1000);
		assertEquals(View_index.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	// J7：首页按返回键：先提示，2 秒内再按一次，程序的页面全部关闭
	@Test
	public void backTwiceLeavesTheApp() {
		View_index index = startApp();
		back(index);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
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
		ShadowToast.reset();
		back(index);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	// J8：首页：轮播图（每张一个圆点，3 秒翻一页）、“最in”条（后端 best_in 前 10 名）、随机模特（最多 9 个，点开是其主页）
	@Test
	public void homeShowsBannerBestInAndRandomModels() throws Exception {
		Client model = peer("13800000081", "model");
		model.form("users/updateInfo", "nickname", "最in的小雨", "filefk", photo(model, 0xd81b60));
		peer("13800000082", "normal").get("focus", "id", id(model));
		final View_index index = startApp();
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		final GridView strip = (GridView) index.findViewById(R.id.zuiin_gridview), grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> banner.getAdapter() != null && strip.getAdapter() != null && grid.getAdapter() != null);
		passTime(100);

		JsonArray slides = model.get("slide").data();
		assertEquals(slides.size(), ((ViewGroup) index.findViewById(R.id.dot_group)).getChildCount());
		String first = slides.get(0).getAsJsonObject().get("photo").getAsString();
		assertTrue(((SimpleDraweeView) banner.getChildAt(0)).getController().toString().contains("fs/file/" + first + ","));
		Thread.sleep(3200);
		passTime(10);
		assertEquals(1, banner.getCurrentItem());

		List<String> best = new ArrayList<String>();
		for (JsonElement e : model.get("best_in/total/10").data()) best.add(e.getAsJsonObject().get("nickname").getAsString());
		assertEquals(best, texts(strip));
		assertTrue(best.size() < 10 ? best.contains("最in的小雨") : best.size() == 10);

		Map<String, String> models = models(model);
		List<String> shown = openEach(index, grid, models);
		assertEquals(Math.min(9, models.size()), shown.size());
		assertTrue(models.keySet().containsAll(shown));
	}

	// J8：下拉首页：提示“刷新完成”，随机模特从后端重新取（刚注册的模特也在可选之列）
	@Test
	public void pullToRefreshReloadsRandomModels() throws Exception {
		final View_index index = startApp();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		final Object before = grid.getAdapter();
		Client late = peer("13800000083", "model");
		late.form("users/updateInfo", "filefk", photo(late, 0x3949ab));

		View swipe = index.findViewById(R.id.myswipeLayout);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 600; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		passTime(1000);
		// Robolectric 不绘制界面：转圈图标（第 0 个子 view 是 ScrollView）移到位时由绘制发出的动画结束回调，这里补上
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(((ViewGroup) swipe).getChildAt(1));
		assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
		waitFor(() -> grid.getAdapter() != before);
		passTime(100);
		Map<String, String> models = models(late);
		List<String> shown = openEach(index, grid, models);
		assertEquals(Math.min(9, models.size()), shown.size());
		if (models.size() <= 9) assertTrue(shown.contains(id(late)));
	}

	// J9：点轮播图，打开标题“详情”的网页，网址是后端给这张图的链接
	@Test
	public void bannerOpensItsPage() throws Exception {
		final View_index index = startApp();
		final ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		waitFor(() -> banner.getAdapter() != null);
		passTime(100);
		banner.getChildAt(0).performClick();
		View_Banner_detail page = next(index);
		assertTrue(texts(page.getWindow().getDecorView()).contains("详情"));
		String link = new Client(server).get("slide").data().get(0).getAsJsonObject().get("content").getAsString();
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
