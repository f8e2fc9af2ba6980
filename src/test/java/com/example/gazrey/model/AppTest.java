/*
 * Shared base for the Robolectric job tests. A static initializer starts one backend for the whole
 * JVM before any test runs. The helpers act on the UI the way a user would, then run the main
 * looper and poll until the backend's answers show. Navigation chains through next(), which turns
 * the last queued start into a live activity, so each step reads the page it just opened. days()
 * shifts the backend clock and clock() rewinds it after every test, while passTime() moves only
 * the main looper's clock.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import datepicker.util.WheelView;

import server.Client;
import server.Server;

/**
 * 作业测试的基础：同一个 JVM 里起替代后端，应用经 api.address（接口）和 web.address（网页）指向它；
 * 像人一样操作界面（启动、输入、点击），等后端回答后读界面上的内容。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * One server is shared by every test class in the JVM, so accounts made by one test stay
	 * visible to later ones; the tests here each use distinct phone numbers.
	 */
	static Server server;

	static {
		try {
			// The port passed is 0, and the actual port is read back with port() for the
			// properties below.
			server = Server.start(0);
		} catch (Exception e) {
			// A failed start aborts class loading, so every test fails instead of running without
			// a backend.
			throw new RuntimeException(e);
		}
		System.setProperty("api.address", "http://127.0.0.1:" + server.port() + "/");
		System.setProperty("web.address", "http://127.0.0.1:" + server.port() + "/");
	}

	/** 处理主线程上已到期的消息，再给后台的 HTTP 请求一点时间，直到 done 为真（最多约 10 秒） */
	static void waitFor(Callable<Boolean> done) {
		try {
			// 500 rounds with a 20 ms sleep bound the wait at about 10 seconds, plus the time
			// spent idling and checking.
			for (int i = 0; i < 500; i++) {
				// Due main-thread messages run first, so HTTP callbacks posted back to the UI
				// thread land before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions thrown by the condition end the wait at once, rethrown unchecked.
			throw new RuntimeException(e);
		}
		fail("condition not reached");
	}

	/**
	 * Total milliseconds this test moved the backend clock; JUnit makes a new instance for each
	 * test, so it starts at zero.
	 */
	private long advanced;

	/** 把后端的时钟拨快 days 天；测试完拨回来，别的测试看到的还是今天 */
	void days(int days) {
		// For example, days(2) adds 2 × 86,400,000 = 172,800,000 ms; long arithmetic keeps larger
		// spans from overflowing int.
		advanced += days * 24L * 3600 * 1000;
		server.advance(days * 24L * 3600 * 1000);
	}

	@After
	public void clock() {
		// Rewinds by the sum of all days() calls in this test, so later tests see the real date.
		server.advance(-advanced);
	}

	/** 让主线程的时钟走过 millis（延时的 Handler 消息随之执行） */
	static void passTime(long millis) {
		// Only the main looper's clock moves; background threads and the backend clock are
		// untouched.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** 在下拉刷新的 SwipeRefreshLayout 上往下拉一把再松手 */
	static void pull(View swipe) {
		long t = SystemClock.uptimeMillis();
		// Press at y=50, then 19 moves from 60 to 600 in steps of 30, then release at 600: a
		// 550-pixel drag.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 600; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// Lets the refresh animation's delayed messages run before the callback below.
		passTime(1000);
		// Robolectric 不绘制界面：转圈图标（第 0 个子 view 是列表或滚动区）移到位时由绘制发出的动画结束回调，这里补上
		ReflectionHelpers.callInstanceMethod(View.class, ((ViewGroup) swipe).getChildAt(1), "onAnimationEnd");
	}

	/** 手机的媒体库（MediaStore 的 "media" 提供者）：测试放进去的图片和视频，新的在前 */
	public static class Media extends ContentProvider {
		/**
		 * Static so the provider instance the framework creates and the tests' add calls share one
		 * list; onCreate clears it.
		 */
		static final List<String[]> rows = new ArrayList<String[]>(); // {条目的 uri, 文件路径}

		static Uri add(Uri base, File f) {
			// Ids are 1-based positions, so the first file added under base becomes base/1.
			Uri item = Uri.withAppendedPath(base, String.valueOf(rows.size() + 1));
			rows.add(new String[]{item.toString(), f.getPath()});
			return item;
		}
		@Override public boolean onCreate() { rows.clear(); return true; }
		@Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// A null projection returns these three columns.
			if (cols == null) cols = new String[]{"_id", "_data", "_display_name"};
			MatrixCursor c = new MatrixCursor(cols);
			// Walks from the end so newer rows come first.
			for (int i = rows.size() - 1; i >= 0; i--) {
				String[] r = rows.get(i);
				// Matches the uri itself or any item under it, so querying the base lists every
				// file added there.
				if (!r[0].equals(uri.toString()) && !r[0].startsWith(uri + "/")) continue;
				Object[] v = new Object[cols.length];
				for (int k = 0; k < cols.length; k++)
					v[k] = cols[k].equals("_id") ? Uri.parse(r[0]).getLastPathSegment() : cols[k].equals("_data") ? r[1] : cols[k].equals("_display_name") ? new File(r[1]).getName() : null;
				c.addRow(v);
			}
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/** 启动 from 最近打开的页面，返回它 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		// Pops the queued start, so the same intent can't be read again later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start and resume, so views are ready on return.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 启动页：第一次启动的标记已去掉，1 秒后进入主框架 */
	static View_index startApp() {
		View_slide slide = Robolectric.buildActivity(View_slide.class).setup().get();
		// Committed before the one-second delay runs, so the splash treats this as a returning
		// launch and goes straight to the main frame.
		slide.getSharedPreferences("slide", 0).edit().putBoolean("isFirst", false).commit();
		passTime(1000);
		return next(slide);
	}

	/** 第一次启动：启动页 1 秒后进引导页，翻到最后一页才有进入按钮，点它进主框架 */
	static View_index firstRun() {
		View_slide slide = Robolectric.buildActivity(View_slide.class).setup().get();
		// No flag is written here, so the first-run path through the guide is taken.
		passTime(1000);
		assertTrue(slide.isFinishing());
		View_guideAty guide = next(slide);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View button = guide.findViewById(R.id.guide_btn);
		assertEquals(View.GONE, button.getVisibility());
		// Only jumping to the last page makes the enter button visible.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, button.getVisibility());
		click(guide, R.id.guide_btn);
		return next(guide);
	}

	/** 后端上另一个人的账号（验证码取自后端的记录） */
	static Client peer(String phone, String type) {
		try {
			// I/O failures end the test as unchecked exceptions.
			return Client.register(server, phone, type);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 从启动开始，在“我的”页的登录表单上用手机号和密码登录，回到新的主框架 */
	static View_index login(String phone, String password) {
		View_index index = startApp();
		click(index, R.id.ini_radiobtn5);
		type(index, R.id.no_login_phone_txt, phone);
		type(index, R.id.no_login_pwd_txt, password);
		click(index, R.id.no_login_btn);
		// Waits until the login reply has queued the new main frame.
		waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		View_index home = next(index);
		// “我的”按主框架自己查回的身份选页面：等它回来
		waitFor(() -> !"".equals(ReflectionHelpers.getField(home, "identity")));
		return home;
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// Idles after each click so posted UI updates are applied before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shows(Activity a, int id) {
		View v = a.findViewById(id);
		// False both for a missing view and for one hidden by itself or by an ancestor.
		return v != null && v.isShown();
	}

	/** “我的”标签页显示 id 所在的页面；模特身份由首页另外向后端问，没回来前点到的是普通页，就再点一次 */
	static void meTab(final View_index index, final int id) {
		waitFor(() -> {
			// Switching to the first tab and back re-enters the "me" tab, which lets it pick a
			// page by the identity known by now.
			click(index, R.id.ini_radiobtn);
			click(index, R.id.ini_radiobtn5);
			View v = index.findViewById(id);
			return v != null && v.isShown();
		});
	}

	static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** 最近弹出的 PopupWindow（没有则 null） */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void clickIn(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点写着 text 的那一行（文字或它上面有点击监听的父视图） */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view with " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		// Depth-first search, so the first exact full-text match in child order wins, hidden views
		// included.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** 列表第 pos 行的视图（由适配器现做） */
	static View row(ListView list, int pos) {
		// A null convertView makes the adapter inflate a new view on each call, so state set on
		// one copy doesn't carry over.
		return list.getAdapter().getView(pos, null, list);
	}

	static void clickRow(ListView list, int pos) {
		// Goes through performItemClick, so the list's item listener runs with the same position
		// and id a tap would give.
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 含有文字 text 的第一行，没有则 -1 */
	static int rowOf(ListView list, String text) {
		if (list.getAdapter() == null) return -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(row(list, i)).contains(text)) return i;
		return -1;
	}

	/** 首页 → 搜索 → 按昵称找到模特 → 模特主页 */
	static View_modelstate searchModel(View_index index, String nickname) {
		click(index, R.id.index_subtitle);
		View_search search = next(index);
		type(search, R.id.search_auto, nickname);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// Polls because search results arrive asynchronously.
		waitFor(() -> rowOf(list, nickname) >= 0);
		clickRow(list, rowOf(list, nickname));
		return next(search);
	}

	/** 在 activity 及各层子 fragment 里找某类 fragment */
	static <T extends Fragment> T frag(FragmentActivity a, Class<T> cls) {
		return frag(a.getSupportFragmentManager(), cls);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T frag(FragmentManager fm, Class<T> cls) {
		List<Fragment> l = fm.getFragments();
		// getFragments may return null when no fragment was ever added.
		if (l == null) return null;
		for (Fragment f : l) {
			if (f == null) continue;
			// Only fragments with a created view count; otherwise the search goes into that
			// fragment's children before moving on.
			if (cls.isInstance(f) && f.getView() != null) return (T) f;
			T in = frag(f.getChildFragmentManager(), cls);
			if (in != null) return in;
		}
		return null;
	}

	/** 系统相册：回答 caller 最近的取图请求，给一张写在临时目录里的 PNG */
	static File answerPicker(Activity caller, int color) {
		ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("no picker", pick);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Robolectric records a startActivityForResult in both lists; dropping this entry keeps
		// next() from opening the picker.
		shadowOf(caller).getNextStartedActivity(); // 同一个请求也记在启动列表里
		try {
			File f = File.createTempFile("pick", ".png");
			// A 40×40 bitmap of one color, written as a lossless PNG, so each picked image differs
			// by color.
			Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Delivered as RESULT_OK with the file's Uri as data, like a gallery pick.
			shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			shadowOf(Looper.getMainLooper()).idle();
			return f;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 在选城市页点 city，把结果交回 caller */
	static void pickCity(Activity caller, String city) {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull(req);
		shadowOf(caller).getNextStartedActivity();
		View_perfect_city page = Robolectric.buildActivity(View_perfect_city.class, req.intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.perfect_city_listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Every matching row gets selected in turn; with unique names only one matches.
			if (((indexable.Person) list.getItemAtPosition(i)).getName().equals(city)) list.setSelection(i); // 滑到那一行
		}
		// Lets the list lay out the selected rows so clickText can find the city's view.
		passTime(100);
		clickText(list, city);
		assertTrue(page.isFinishing());
		// Hands the page's result back to caller, as the real result path would.
		shadowOf(caller).receiveResult(req.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 生日滚轮：转到 year-month-day，点确定 */
	static void pickBirthday(int year, int month, int day) {
		// Passing the same month makes the final month step a no-op.
		pickBirthdayThenMonth(year, month, day, month);
	}

	/** 先选好年月日，再把月换掉就点确定（日比新月份的天数多时停在月末） */
	static void pickBirthdayThenMonth(int year, int month, int day, int newMonth) {
		View pop = popup().getContentView();
		((WheelView) pop.findViewById(R.id.year)).setCurrentItem(year - 1950);
		((WheelView) pop.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) pop.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) pop.findViewById(R.id.month)).setCurrentItem(newMonth - 1);
		clickIn(pop, R.id.birthday_check_done);
	}

	/** 页面上所有看得见的文字 */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out, so positions in the result count only non-empty texts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
