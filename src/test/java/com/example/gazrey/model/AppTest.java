package com.example.gazrey.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.Client;
import server.Server;

/**
 * 作业测试的基础：同一个 JVM 里起替代后端，应用经 api.address 指向它；
 * 像人一样操作界面（启动、输入、点击），等后端回答后读界面上的内容。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Server server;

	static {
		try {
			server = Server.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("api.address", "http://127.0.0.1:" + server.port() + "/");
	}

	/** 处理主线程上已到期的消息，再给后台的 HTTP 请求一点时间，直到 done 为真（最多约 10 秒） */
	static void waitFor(Callable<Boolean> done) {
		try {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("condition not reached");
	}

	/** 让主线程的时钟走过 millis（延时的 Handler 消息随之执行） */
	static void passTime(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** 启动 from 最近打开的页面，返回它 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 启动页：第一次启动的标记已去掉，1 秒后进入主框架 */
	static View_index startApp() {
		View_slide slide = Robolectric.buildActivity(View_slide.class).setup().get();
		slide.getSharedPreferences("slide", 0).edit().putBoolean("isFirst", false).commit();
		passTime(1000);
		return next(slide);
	}

	/** 后端上另一个人的账号（验证码取自后端的记录） */
	static Client peer(String phone, String type) {
		try {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 页面上所有看得见的文字 */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
