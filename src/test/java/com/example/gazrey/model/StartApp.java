/*
 * Boots the app once in a Robolectric JVM against the backend that AppTest provides, after seeding
 * it over HTTP with one normal user and two model accounts. Each model gets a nickname and a
 * generated photo, and the normal user follows both. The test then runs the first launch through
 * to the home screen and waits for the grid to fill and its images to load. It prints the home
 * screen's visible text and saves a PNG screenshot.
 */
package com.example.gazrey.model;

import static server.Client.id;
import static server.Client.photo;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.Client;

/**
 * 启动应用（README “Start the app”）：mvn -B test -Dtest=StartApp
 * 起替代后端（AppTest），像别人那样注册两个带照片的模特和一个关注她们的用户，
 * 再从启动器 View_slide 第一次启动：启动页、引导页、首页；
 * 打印首页看得见的文字，截图存为 target/screen.png。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// Fresco 的 Android 本地库在 JVM 里加载不了：图片数据改放 Java 内存，图片才显示得出来
		Application app = RuntimeEnvironment.getApplication();
		// Fresco has to be initialized before firstRun inflates any drawee view; with native code
		// disabled, the Java transcoder and buffer memory chunks keep decoding inside the JVM.
		Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
		Client fan = peer("13800000100", "normal");
		String[] names = {"小雨", "阿青"};
		int[] colors = {0xe57373, 0x4db6ac};
		for (int i = 0; i < 2; i++) {
			// Appending i + 1 gives the two models numbers ending in 101 and 102, so they never
			// collide with the fan's number ending in 100.
			Client model = peer("1380000010" + (i + 1), "model");
			model.form("users/updateInfo", "nickname", names[i], "filefk", photo(model, colors[i]));
			fan.get("focus", "id", String.valueOf(id(model)));
		}

		View_index index = firstRun();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		// The grid only gets children after the home screen's list request returns, so waiting
		// here makes sure the models have been loaded before images are awaited.
		waitFor(() -> grid.getChildCount() > 0);
		// 等照片下载、解码
		for (int i = 0; i < 20; i++) {
			// Each of the 20 rounds advances the simulated clock 100 ms and also sleeps 100 ms of
			// real time, so work scheduled on either clock gets about two seconds in total.
			passTime(100);
			Thread.sleep(100);
		}
		View screen = index.getWindow().getDecorView();
		System.out.println("首页: " + texts(screen));
		// The bitmap takes the decor view's laid-out size, which follows from the screen
		// qualifiers in Config.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot)); // 第一次画时图片才开始淡入
		passTime(500);
		// The 500 ms advance lets the fade started by the first draw finish, and this second draw
		// overwrites the same bitmap with the settled frame.
		screen.draw(new Canvas(shot));
		// The relative path resolves against the working directory, so the file lands in target
		// when Maven runs the test from the module root.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: target/screen.png");
	}
}
