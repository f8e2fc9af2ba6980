/*
 * End-to-end Robolectric tests drive the app's "mine" pages through real taps and check both the
 * screen and the backend reached through Client. The tests cover publishing photo and video posts,
 * the model's album, renewing subscriptions, collections, messages and fans. Each test first seeds
 * backend state with Client calls, then opens a page through mine or publish, and then checks the
 * results on the page and through backend queries. The static helpers build media files in the
 * emulated DCIM folder, register them with the Media provider, and stand in for the picker and
 * chooser activities by feeding results back with receiveResult.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.buy;
import static server.Client.id;
import static server.Client.topUp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinotia.StaticData;
import server.Client;

/** 发图文、发视频、我的相册、我的关注与订阅、我的收藏、消息、我的粉丝 */
public class MineJobsTest extends AppTest {

	/**
	 * Runs before every test so that the Media provider is registered under the "media" authority
	 * before photo or video adds rows to it.
	 */
	@Before
	public void media() {
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** 手机相册里的一张 PNG 照片 */
	static File photo(String name) throws Exception {
		// Writes an 80x60 RGB image as PNG into DCIM and then registers the file under the
		// external images URI, so the multi-pick grid can list it. Reusing a name overwrites the
		// earlier file.
		File f = new File(dcim(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f);
		return f;
	}

	/** 手机里的一段视频（size 字节），返回选视频时系统给的 content uri */
	static Uri video(String name, long size) throws Exception {
		File f = new File(dcim(), name);
		// The file gets a short header string, and setLength then pads or cuts it, so its final
		// length is exactly size bytes. For example, video("clip.mp4", 300000) gives a 300000-byte
		// file.
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		out.write("....ftypmp42".getBytes("UTF-8"));
		out.setLength(size);
		out.close();
		Uri uri = Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f);
		// 读内容（这里的 JVM 不让 Robolectric 打开文件描述符，直接给文件流）
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try { return new java.io.FileInputStream(f); } catch (FileNotFoundException e) { throw new RuntimeException(e); }
		});
		return uri;
	}

	static File dcim() {
		// mkdirs returns false when DCIM already exists, and that case is ignored, so repeated
		// calls in one test are harmless.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		return dir;
	}

	// ---------- 后端上的准备 ----------
	/** c 发一条动态，返回它的 id */
	static String post(Client c, String type, String content) throws Exception {
		// A type of "tip" reads back the Tip list and any other type reads the Subscribe list. The
		// id comes from element 0, which the tests treat as the newest post.
		c.json("tips", "{'type':'" + type + "','content_type':'picture','content':'" + content + "','media':[]}");
		return c.get("tips/getUser" + (type.equals("tip") ? "Tip" : "Subscribe") + "List/" + id(c)).data().get(0).getAsJsonObject().get("id").getAsString();
	}

	/**
	 * The list argument is spliced into the path, so the tests pass "Tip", "Subscribe" or
	 * "Mission".
	 */
	static JsonArray tips(Client c, String list) throws Exception {
		return c.get("tips/getUser" + list + "List/" + id(c)).data();
	}

	// ---------- 界面 ----------
	/** 点一下：列表和网格的一格按“点了这一项”处理 */
	static void tap(View v) {
		// A row or grid cell is clicked through its AdapterView so that the item-click listener
		// fires. The position is passed as both the position and the id, so listeners that read
		// the id receive the position.
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int i = list.getPositionForView(v);
			list.performItemClick(v, i, i);
		} else v.performClick();
		// Idling the main looper runs the work the click posted before the caller asserts on the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(PopupWindow p, int id) {
		tap(p.getContentView().findViewById(id));
	}

	/** 列表第 i 行里的某个控件 */
	static View row(Activity a, int list, int i, int id) {
		// getChildAt takes an index among the children on screen, not an adapter position. The two
		// match only while the list is scrolled to the top.
		return ((AdapterView<?>) a.findViewById(list)).getChildAt(i).findViewById(id);
	}

	static int count(Activity a, int list) {
		// This uses the adapter's count, so rows that are not laid out on screen still count.
		return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
	}

	static String all(Activity a) {
		// The text list comes from the whole decor view, so callers check it with contains rather
		// than by position.
		return texts(a.getWindow().getDecorView()).toString();
	}

	/** 登录后在“我的”页点一行，打开它的页面；模特要等主框架知道身份，才显示模特的“我的”页；相册要等资料到了（带上自己的 id） */
	static <T extends Activity> T mine(String phone, String identity, int rowId) {
		// The login password is always "pw". The wait for "u" plus the phone number makes sure the
		// profile has loaded before the row is clicked, as the method's own comment requires.
		View_index index = login(phone, "pw");
		click(index, R.id.ini_radiobtn5);
		waitFor(() -> all(index).contains("u" + phone));
		click(index, rowId);
		return next(index);
	}

	/** 动态页右上角（只有模特看得见）→ 菜单 → 子菜单的一项，打开发布页 */
	static <T extends Activity> T publish(String phone, int menu, int item) {
		// The title image becomes visible only for models, so the wait also proves the login was a
		// model's. The two popup taps pick the menu and then its submenu entry.
		View_index index = login(phone, "pw");
		click(index, R.id.ini_radiobtn2);
		waitFor(() -> index.findViewById(R.id.dynamic_title_image).getVisibility() == View.VISIBLE);
		click(index, R.id.dynamic_title_image);
		tap(popup(), menu);
		tap(popup(), item);
		return next(index);
	}

	/** 在发布页点“添加照片”，在多选页上点第 i… 张，确定，把结果交回发布页 */
	static View_multiple_pick pick(Activity add, View tile, int... items) {
		// Tapping the tile must start an intent that the package manager resolves to
		// View_multiple_pick. The picker is then built by hand from a copy of that intent.
		tap(tile);
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(View_multiple_pick.class.getName(), add.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		View_multiple_pick picker = Robolectric.buildActivity(View_multiple_pick.class, new Intent(intent)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.multiple_pick_grid);
		for (int i : items) tap(grid.getChildAt(i));
		click(picker, R.id.multiple_pick_ok);
		// A result is sent back only if OK finished the picker. If it stays open, the publish page
		// receives nothing.
		if (picker.isFinishing()) shadowOf(add).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** 发视频页：点画面，选视频的系统页面回答 uri */
	static void pickVideo(View_addvideo add, Uri uri) {
		// The chooser is answered directly with RESULT_OK and a data uri, as if the user had
		// picked a file.
		click(add, R.id.addvideo_image);
		Intent chooser = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static String started(Activity a) {
		// This consumes the next started intent and returns its short class name, such as
		// ".View_addvideo", or null when nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName();
	}

	// ---------- 发图文动态 ----------
	// 模特：动态页 → 关注 → 图文 → 从手机相册选两张 → 写描述 → 完成：后端多一条带两张图的图文动态
	@Test
	public void postPhotoDynamic() throws Exception {
		Client model = peer("13860000401", "model");
		photo("a.png");
		photo("b.png");
		View_addphoto1 add = publish("13860000401", R.id.dynamic_sum_box_t0, R.id.dynamic_attent_box_t0);
		pick(add, add.findViewById(R.id.addphoto_image), 0, 1);
		assertEquals(3, count(add, R.id.addphoto_gridview)); // 两张照片和“添加”格
		type(add, R.id.addphoto_edittext, "海边");
		click(add, R.id.addphoto_over);
		// The dialog is captured right after the click, while the upload is running, so the test
		// can later check that it was dismissed.
		android.app.AlertDialog progress = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在上传中...", shadowOf(progress).getTitle());
		passTime(500);
		waitFor(add::isFinishing);
		assertFalse(progress.isShowing());
		assertEquals("上传成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Element 0 is taken as the post just made, because the account has no other tips.
		JsonObject tip = tips(model, "Tip").get(0).getAsJsonObject();
		assertEquals("海边", tip.get("content").getAsString());
		assertEquals("picture", tip.get("content_type").getAsString());
		assertEquals(2, tip.getAsJsonArray("media").size());
		// A 200 code shows that the first uploaded image can be fetched from the file store.
		assertEquals(200, model.get("fs/file/" + tip.getAsJsonArray("media").get(0).getAsString()).code);
	}

	// 拍摄 → 图片（订阅者看的照片）：没选照片、没写描述不能发；多选页最多补到 6 张；点“添加”格再选、点照片去掉
	@Test
	public void photoRules() throws Exception {
		Client model = peer("13860000402", "model");
		for (int i = 0; i < 6; i++) photo("p" + i + ".png");
		View_addphoto1 add = publish("13860000402", R.id.dynamic_sum_box_t1, R.id.dynamic_box_t0);
		// The first click has neither photos nor text, so the photo check must fire before the
		// description check.
		click(add, R.id.addphoto_over);
		assertEquals("请选择照片", toast());
		pick(add, add.findViewById(R.id.addphoto_image), 0, 1);
		click(add, R.id.addphoto_over);
		assertEquals("请添加描述", toast());
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.addphoto_gridview);
		// “添加”格：还能选 4 张，第 5 张不让选
		View_multiple_pick picker = pick(add, grid.getChildAt(2), 2, 3, 4, 5, 0);
		assertEquals("最多还能选择4张照片", toast());
		assertEquals("选择照片(4/4)", text(picker, R.id.multiple_pick_title));
		// 2 + 4 = 6 photos. The count stays 6 because the add tile is no longer shown.
		assertEquals(6, count(add, R.id.addphoto_gridview)); // 6 张，没有“添加”格了
		tap(grid.getChildAt(0)); // 点一张照片：去掉它
		// Removing one photo leaves 5, and the add tile comes back, so the count is still 6.
		assertEquals(6, count(add, R.id.addphoto_gridview)); // 5 张和“添加”格
		type(add, R.id.addphoto_edittext, "只给订阅者");
		click(add, R.id.addphoto_over);
		passTime(500);
		waitFor(add::isFinishing);
		JsonObject tip = tips(model, "Subscribe").get(0).getAsJsonObject();
		assertEquals("只给订阅者", tip.get("content").getAsString());
		// The uploaded post has the 5 photos left after the removal.
		assertEquals(5, tip.getAsJsonArray("media").size());
	}

	// ---------- 发视频动态 ----------
	// 拍摄 → 视频 → 选一段小于 5 MB 的 mp4 → 写描述 → 完成：原样上传，后端多一条视频订阅动态
	@Test
	public void postVideoDynamic() throws Exception {
		Client model = peer("13860000411", "model");
		// 300000 bytes is below 5 MB, so the clip is expected to be uploaded without compression.
		Uri clip = video("clip.mp4", 300000);
		View_addvideo add = publish("13860000411", R.id.dynamic_sum_box_t1, R.id.dynamic_box_t1);
		pickVideo(add, clip);
		type(add, R.id.addvideo_edittext, "跳舞");
		click(add, R.id.addvideo_over);
		assertEquals("正在压缩上传中...", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		waitFor(add::isFinishing);
		assertEquals("上传成功", toast());
		JsonObject tip = tips(model, "Subscribe").get(0).getAsJsonObject();
		assertEquals("video", tip.get("content_type").getAsString());
		assertEquals("跳舞", tip.get("content").getAsString());
		String file = tip.getAsJsonArray("media").get(0).getAsString();
		// For a video post the title photo field holds the same file name as the only media entry.
		assertEquals(file, tip.get("title_photo").getAsString());
		// An unchanged length of 300000 bytes shows the file was stored exactly as picked.
		assertEquals(300000, videoSize(tip));
	}

	/** 后端存下的视频有多少字节 */
	static long videoSize(JsonObject tip) throws Exception {
		String file = tip.getAsJsonArray("media").get(0).getAsString();
		// The video is fetched over a plain URL connection to the local server port.
		// getContentLengthLong returns -1 when the response has no length header.
		return new java.net.URL("http://127.0.0.1:" + server.port() + "/fs/video/" + file).openConnection().getContentLengthLong();
	}

	// 没选视频、不是 mp4、超过 30 MB 都不收（不收的不算选了视频）；5–30 MB 的先压缩再上传
	@Test
	public void videoRules() throws Exception {
		Client model = peer("13860000412", "model");
		// The sizes sit just inside or outside the limits: 30000001 is one byte over 30,000,000,
		// and 6000000 falls in the 5 to 30 MB range.
		Uri avi = video("clip.avi", 1000), huge = video("huge.mp4", 30000001), big = video("big.mp4", 6000000);
		View_addvideo add = publish("13860000412", R.id.dynamic_sum_box_t1, R.id.dynamic_box_t1);
		click(add, R.id.addvideo_over);
		assertEquals("请选择视频", toast());
		pickVideo(add, avi);
		assertEquals("请选择mp4格式的视频文件", toast());
		// Clicking finish after each refused pick gives "请选择视频" again, which proves a refused file
		// is never kept as the selection.
		click(add, R.id.addvideo_over);
		assertEquals("请选择视频", toast());
		pickVideo(add, huge);
		assertEquals("您选择的视频过大,请重新选择", toast());
		click(add, R.id.addvideo_over);
		assertEquals("请选择视频", toast());
		pickVideo(add, big);
		click(add, R.id.addvideo_over);
		assertEquals("请添加描述", toast());
		type(add, R.id.addvideo_edittext, "压缩后上传");
		click(add, R.id.addvideo_over);
		waitFor(add::isFinishing);
		JsonObject tip = tips(model, "Subscribe").get(0).getAsJsonObject();
		assertEquals("压缩后上传", tip.get("content").getAsString());
		// The stored length of the compressed video is checked against the 6000000 input bytes.
		assertEquals(6000000, videoSize(tip));
	}

	// ---------- 模特的相册 ----------
	/** 相册某一页（动态、收费、任务）的列表 */
	static AdapterView<?> album(View_model_myself_myphoto a, Class<? extends android.support.v4.app.Fragment> page) {
		// frag returns the fragment for one tab, and the list is looked up inside that fragment's
		// own view, because every tab uses the same list id.
		return (AdapterView<?>) frag(a, page).getView().findViewById(R.id.myphoto_listview);
	}

	// 模特：我的 → 我的相册：动态、收费、任务三页列出各自的，点收费的一条看得到内容；动态页 编辑 → 删除 → 勾一条 → 删除：“删除成功”，后端删掉，确定后重新加载；
	// 任务页的视频成果显示它的点播次数；任务页删除也一样，确定后重新加载，切到别的页再回来也没有了
	@Test
	public void manageAlbum() throws Exception {
		Client model = peer("13860000421", "model"), fan = peer("13860000422", "normal");
		post(model, "tip", "春游");
		post(model, "tip", "秋游");
		post(model, "subscribe", "私房");
		// The fan needs points to buy a mission card before sending the mission. The model then
		// accepts the mission and uploads a picture result, so the task tab later shows two
		// results.
		topUp(fan, 10);
		buy(fan, "mission", "美食卡", 1);
		fan.form("mission", "user_id", "" + id(model), "func", "food", "need", "吃火锅", "type", "picture");
		String mission = model.get("mission/mineByStatus", "status", "todo").data().get(0).getAsJsonObject().get("id").getAsString();
		model.form("mission/check", "id", mission, "result", "true");
		model.json("mission/upload", "{'id':" + mission + ",'type':'picture','media':[],'content':'火锅'}");
		int result = PostJobsTest.missionResult(model, peer("13860000424", "normal"), "video", "视频成果");
		String video = Client.row(model.get("tips/getUserMissionList/" + id(model)).data(), "id", result).get("title_photo").getAsString();
		// Two anonymous fetches of the video are expected to show as "点播次数 2" on the task tab.
		for (int i = 0; i < 2; i++) assertEquals(200, new Client(server).get("fs/video/" + video).code); // 像播放器那样取视频
		View_model_myself_myphoto a = mine("13860000421", "model", R.id.model_myself_layout4);
		waitFor(() -> album(a, Fragment_myphoto_dynamic.class).getCount() == 2);
		assertTrue(all(a).contains("秋游"));
		click(a, R.id.myphoto_toll_layout);
		waitFor(() -> album(a, Fragment_myphoto_subscibe.class).getCount() == 1);
		assertTrue(all(a).contains("私房"));
		assertFalse(all(a).contains("秋游"));
		tap(album(a, Fragment_myphoto_subscibe.class).getChildAt(0));
		View_modelstate_state own = next(a);
		waitFor(() -> text(own, R.id.model_state_state_content_tv).equals("私房")); // 模特没订阅自己，也看得到
		click(a, R.id.myphoto_div_layout);
		waitFor(() -> album(a, Fragment_myphoto_task.class).getCount() == 2);
		assertTrue(all(a).contains("u13860000422 点评:"));
		assertTrue(all(a).contains("点播次数 2"));
		click(a, R.id.myphoto_dynamic_layout);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.dynamic_photo_box_t1);
		assertEquals("取消", text(a, R.id.myphoto_title_edit));
		// Child 1 is the older post, "春游", because the newer "秋游" is listed first.
		tap(album(a, Fragment_myphoto_dynamic.class).getChildAt(1).findViewById(R.id.modelstate_list_bg)); // 春游
		click(a, R.id.model_myself_myphoto_btn);
		assertEquals("删除成功", ((TextView) popup().getContentView().findViewById(R.id.myphpoto_pop_tv2)).getText().toString());
		// The backend deletion is checked before the confirm button is tapped, so deletion happens
		// on the delete click and the popup only confirms it.
		waitFor(() -> tips(model, "Tip").size() == 1);
		assertEquals("秋游", tips(model, "Tip").get(0).getAsJsonObject().get("content").getAsString());
		tap(popup(), R.id.myphpoto_pop_btn);
		waitFor(() -> album(a, Fragment_myphoto_dynamic.class).getCount() == 1);
		assertEquals("编辑", text(a, R.id.myphoto_title_edit));
		click(a, R.id.myphoto_div_layout);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.div_photo_box_t1);
		tap(album(a, Fragment_myphoto_task.class).getChildAt(0).findViewById(R.id.modelstate_task_toll_tag));
		// Both task rows are checked, the picture result and the video result, so the delete
		// removes every mission post.
		tap(row((ListView) album(a, Fragment_myphoto_task.class), 1).findViewById(R.id.modelstate_task_toll_tag));
		click(a, R.id.model_myself_myphoto_btn);
		waitFor(() -> tips(model, "Mission").size() == 0);
		tap(popup(), R.id.myphpoto_pop_sub_btn);
		waitFor(() -> album(a, Fragment_myphoto_task.class).getCount() == 0);
		click(a, R.id.myphoto_dynamic_layout);
		// Switching to another tab and back forces the task tab to reload, so the removed comment
		// text must not come back from a cached list.
		click(a, R.id.myphoto_div_layout);
		assertFalse(all(a).contains("u13860000422 点评:"));
	}

	// 任务页往下翻：上面图片成果那一行的界面挪给下面的视频成果用，视频照样显示点播次数和播放标记
	@Test
	public void albumTaskRowsReusedWhenScrolling() throws Exception {
		Client model = peer("13860000471", "model");
		// Results 0 to 2 are videos and result 3 is a picture. Each comes from its own fan
		// account, with the phone suffix running from 2 to 5.
		for (int i = 0; i < 4; i++) PostJobsTest.missionResult(model, peer("1386000047" + (2 + i), "normal"), i == 3 ? "picture" : "video", "成果" + i);
		View_model_myself_myphoto a = mine("13860000471", "model", R.id.model_myself_layout4);
		waitFor(() -> album(a, Fragment_myphoto_dynamic.class) != null);
		click(a, R.id.myphoto_div_layout);
		waitFor(() -> album(a, Fragment_myphoto_task.class).getCount() == 4);
		ListView tasks = (ListView) album(a, Fragment_myphoto_task.class);
		// The list scrolls one row at a time and waits for the first visible position to match.
		// first is an effectively final copy of top, so the lambda can read it.
		for (int top = 1; top <= 2; top++) {                      // 一次翻一行
			tasks.setSelection(top);
			int first = top;
			waitFor(() -> tasks.getFirstVisiblePosition() == first);
		}
		// After scrolling by two rows, every child still on screen must show the play count and
		// the play mark, including any row view reused from an earlier row.
		for (int i = 0; i < tasks.getChildCount(); i++) {
			assertEquals(View.VISIBLE, tasks.getChildAt(i).findViewById(R.id.modelstate_task_play_times).getVisibility());
			assertEquals(View.VISIBLE, tasks.getChildAt(i).findViewById(R.id.modelstate_play).getVisibility());
		}
	}

	// 编辑菜单：动态页“新建相册”开图文页（tip），收费页“新建收费相册”开图文页（subscribe）、“新建视频”开视频页，发完回来重新加载；
	// 一条没勾就删除：提示；收费页删除：弹出“收费定制相册删除”，确定后重新加载
	@Test
	public void albumMenus() throws Exception {
		Client model = peer("13860000423", "model");
		View_model_myself_myphoto a = mine("13860000423", "model", R.id.model_myself_layout4);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.dynamic_photo_box_t0);
		// The menu starts the photo page through an explicit component and passes its post type in
		// the "type" extra.
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(View_addphoto1.class.getName(), add.getComponent().getClassName());
		assertEquals("tip", add.getStringExtra("type"));
		post(model, "tip", "新相册"); // 在发图文页发完
		// A RESULT_OK return is what makes the album reload, so the post made just before must
		// appear as the single row.
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> album(a, Fragment_myphoto_dynamic.class).getCount() == 1);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.dynamic_photo_box_t1);
		click(a, R.id.model_myself_myphoto_btn);
		// The delete mode has just been entered and nothing is checked, so only a toast appears.
		assertEquals("请选择您要删除的相册", toast());
		click(a, R.id.myphoto_toll_layout);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.myphoto_box_t1);
		assertEquals(".View_addvideo", started(a));
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.myphoto_box_t0);
		// The video menu's intent was consumed by started, so this next intent belongs to the
		// "新建收费相册" entry.
		add = shadowOf(a).getNextStartedActivity();
		assertEquals("subscribe", add.getStringExtra("type"));
		post(model, "subscribe", "收费相册");
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> album(a, Fragment_myphoto_subscibe.class).getCount() == 1);
		click(a, R.id.myphoto_title_edit);
		tap(popup(), R.id.myphoto_box_t2);
		tap(album(a, Fragment_myphoto_subscibe.class).getChildAt(0).findViewById(R.id.modelstate_list_bg));
		click(a, R.id.model_myself_myphoto_btn);
		assertEquals("收费定制相册删除", ((TextView) popup().getContentView().findViewById(R.id.myphpoto_pop_tv)).getText().toString());
		// Just as on the other tabs, the post is gone from the backend before the confirm tap.
		waitFor(() -> tips(model, "Subscribe").size() == 0);
		tap(popup(), R.id.myphpoto_pop_sub_btn);
		waitFor(() -> album(a, Fragment_myphoto_subscibe.class).getCount() == 0);
	}

	// ---------- 我的关注与订阅 ----------
	// 我的 → 我的关注：订阅页列出订阅的模特和到期时间；卡片按钮 → 选 30 天卡 → 使用：“订阅成功”，到期时间延后 30 天；
	// 卡用完了，再给另一位续订：弹出“去商城”
	@Test
	public void renewSubscription() throws Exception {
		Client model = peer("13860000431", "model"), me = peer("13860000432", "normal"), other = peer("13860000435", "model");
		// The 90 points buy three 30-day cards, and two go to the initial subscriptions, which
		// leaves exactly one, as "拥有1张" confirms.
		topUp(me, 90);
		int card30 = buy(me, "subscribe", "订阅卡30天", 3);
		me.get("subscribe", "id", "" + id(other), "goodsfk", "" + card30);
		me.get("subscribe", "id", "" + id(model), "goodsfk", "" + card30);
		// The test compares row 0 on screen with entry 0 of the backend list, so both must list
		// the subscriptions in the same order.
		String end = me.get("subscribe/getList").data().get(0).getAsJsonObject().get("expiring_date").getAsString();
		View_account_myself_myattention att = mine("13860000432", "normal", R.id.account_myself_layout3);
		waitFor(() -> count(att, R.id.accountmyself_mydiv_listview) == 2);
		// Only the first ten characters of the converted expiry time are compared, so the time of
		// day does not matter.
		assertTrue(all(att).contains("到期时间:" + StaticData.GTMToLocal(end).substring(0, 10)));
		tap(row(att, R.id.accountmyself_mydiv_listview, 0, R.id.myslefaccount_attimage));
		waitFor(() -> popup() != null);
		assertEquals("拥有1张", ((TextView) popup().getContentView().findViewById(R.id.modelstate_toll_pop_pop_tv1)).getText().toString());
		tap(popup(), R.id.modelstate_toll_pop_pop_iv1);
		tap(popup(), R.id.modelstate_pop_pop_btn);
		waitFor(() -> "订阅成功".equals(toast()));
		String renewed = me.get("subscribe/getList").data().get(0).getAsJsonObject().get("expiring_date").getAsString();
		// 30 days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, and the new expiry must be exactly
		// that much later.
		assertEquals(30L * 24 * 3600 * 1000, java.time.Instant.parse(renewed).toEpochMilli() - java.time.Instant.parse(end).toEpochMilli());
		waitFor(() -> all(att).contains("到期时间:" + StaticData.GTMToLocal(renewed).substring(0, 10)));
		tap(row(att, R.id.accountmyself_mydiv_listview, 1, R.id.myslefaccount_attimage));
		// The only card has now been used, so the second row's popup must show the go-to-shop
		// button.
		waitFor(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.modelstate_pop_pop_pop_btn) != null);
	}

	// 订阅卡每次都要重新选：给一位续订后再给另一位续订，没选卡就点使用，只提示，不花卡
	@Test
	public void cardIsChosenAgainEachTime() throws Exception {
		Client model = peer("13860000436", "model"), me = peer("13860000437", "normal"), other = peer("13860000438", "model");
		topUp(me, 120);
		// Four cards minus two initial subscriptions leaves two. The first renewal spends one, so
		// one must still be left at the end.
		int card30 = buy(me, "subscribe", "订阅卡30天", 4);
		me.get("subscribe", "id", "" + id(other), "goodsfk", "" + card30);
		me.get("subscribe", "id", "" + id(model), "goodsfk", "" + card30);
		View_account_myself_myattention att = mine("13860000437", "normal", R.id.account_myself_layout3);
		waitFor(() -> count(att, R.id.accountmyself_mydiv_listview) == 2);
		tap(row(att, R.id.accountmyself_mydiv_listview, 0, R.id.myslefaccount_attimage));
		waitFor(() -> popup() != null);
		PopupWindow first = popup();
		tap(first, R.id.modelstate_toll_pop_pop_iv1);
		tap(first, R.id.modelstate_pop_pop_btn);
		waitFor(() -> "订阅成功".equals(toast()) && count(att, R.id.accountmyself_mydiv_listview) == 2);
		passTime(100);
		tap(row(att, R.id.accountmyself_mydiv_listview, 1, R.id.myslefaccount_attimage));
		// The second row must open a new popup, not the first one, so a card selected in the first
		// popup cannot carry over.
		waitFor(() -> popup() != first && popup().getContentView().findViewById(R.id.modelstate_pop_pop_btn) != null);
		tap(popup(), R.id.modelstate_pop_pop_btn);
		assertEquals("请选择订阅卡", toast());
		passTime(500);
		// The owned count stays at 1, so pressing use without a selection spent no card.
		assertEquals(1, ShopJobsTest.owned(me, "订阅卡30天"));
	}

	// 没有订阅卡：弹出“去商城”，进商城的订阅卡页；有卡没选就使用：提示；选了没有的那种卡：又是“去商城”；关注页：点一行进模特主页；
	// 到期的订阅仍列在订阅页，可以续订
	@Test
	public void cardsAndFollows() throws Exception {
		Client model = peer("13860000433", "model"), me = peer("13860000434", "normal");
		me.form("focus", "id", "" + id(model));
		topUp(me, 60);
		// The single card bought here goes to the subscription straight away, so the popup opens
		// in the no-card state.
		int card30 = buy(me, "subscribe", "订阅卡30天", 1);
		me.get("subscribe", "id", "" + id(model), "goodsfk", "" + card30);
		View_account_myself_myattention att = mine("13860000434", "normal", R.id.account_myself_layout3);
		waitFor(() -> count(att, R.id.accountmyself_mydiv_listview) == 1);
		View cardButton = row(att, R.id.accountmyself_mydiv_listview, 0, R.id.myslefaccount_attimage);
		tap(cardButton);
		waitFor(() -> popup() != null);
		tap(popup(), R.id.modelstate_pop_pop_pop_btn);
		Intent shop = shadowOf(att).getNextStartedActivity();
		assertEquals(View_shop.class.getName(), shop.getComponent().getClassName());
		assertEquals("订阅卡", shop.getStringExtra("door"));
		buy(me, "subscribe", "订阅卡30天", 1); // 在商城买了一张 30 天卡
		PopupWindow noCard = popup();
		tap(cardButton);
		waitFor(() -> popup() != noCard);
		tap(popup(), R.id.modelstate_pop_pop_btn);
		assertEquals("请选择订阅卡", toast());
		PopupWindow cards = popup();
		// The second card slot is a card type the user does not own, so using it replaces the
		// cards popup with the shop popup.
		tap(cards, R.id.modelstate_toll_pop_pop_iv2);
		tap(cards, R.id.modelstate_pop_pop_btn);
		assertTrue(popup() != cards && !cards.isShowing());
		click(att, R.id.account_myself_myattention_attlayout);
		waitFor(() -> count(att, R.id.listView_frag_myattention) == 1);
		assertTrue(all(att).contains("关注时间:"));
		tap(((AdapterView<?>) att.findViewById(R.id.listView_frag_myattention)).getChildAt(0));
		Intent page = shadowOf(att).getNextStartedActivity();
		assertEquals(View_modelstate.class.getName(), page.getComponent().getClassName());
		assertEquals(String.valueOf(id(model)), page.getStringExtra("id"));

		// After 31 days the 30-day subscription has expired. A restarted app must still list it on
		// the subscription tab.
		days(31);
		View_index index = startApp();
		click(index, R.id.ini_radiobtn5);
		click(index, R.id.account_myself_layout3);
		View_account_myself_myattention later = next(index);
		waitFor(() -> count(later, R.id.accountmyself_mydiv_listview) == 1);
	}

	// ---------- 我的收藏 ----------
	// 我的 → 我的收藏：列出收藏的动态和作者；点一行进动态详情；移除 → 勾两条 → 删除 → 确定：后端去掉，移除都回答后列表重新加载，
	// 重新加载的列表一条也没勾
	@Test
	public void myCollection() throws Exception {
		Client model = peer("13860000441", "model"), me = peer("13860000442", "normal");
		// The three posts are collected in the order sea, hill, lake, and the list shows the lake
		// post first.
		String sea = post(model, "tip", "看海"), hill = post(model, "tip", "爬山"), lake = post(model, "tip", "划船");
		me.form("tips/collect", "tipsfk", sea);
		me.form("tips/collect", "tipsfk", hill);
		me.form("tips/collect", "tipsfk", lake);
		View_myself_mycollect c = mine("13860000442", "normal", R.id.account_myself_layout7);
		waitFor(() -> count(c, R.id.myself_mycollect_list) == 3);
		assertTrue(all(c).contains("划船"));
		assertEquals(View.GONE, row(c, R.id.myself_mycollect_list, 0, R.id.modelstate_list_image1).getVisibility()); // 没图的动态不留图框
		assertTrue(all(c).contains("u13860000441"));
		tap(((AdapterView<?>) c.findViewById(R.id.myself_mycollect_list)).getChildAt(0));
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(View_modelstate_state.class.getName(), open.getComponent().getClassName());
		assertEquals(lake, open.getStringExtra("id"));
		click(c, R.id.myself_mycollect_title_txt2);
		// Rows 0 and 1 are "划船" and "爬山", so "看海" is the only one left.
		tap(row(c, R.id.myself_mycollect_list, 0, R.id.modelstate_list_bg));
		tap(row(c, R.id.myself_mycollect_list, 1, R.id.modelstate_list_bg));
		click(c, R.id.myself_mycollect_btn);
		tap(popup(), R.id.mycollect_pop_yesbtn);
		waitFor(() -> count(c, R.id.myself_mycollect_list) == 1);
		assertTrue(all(c).contains("看海"));
		assertEquals(sea, me.get("tips/collectList").data().get(0).getAsJsonObject().get("tips_id").getAsString());
		assertEquals("移除", text(c, R.id.myself_mycollect_title_txt2));
		click(c, R.id.myself_mycollect_title_txt2);
		assertFalse(((CheckBox) row(c, R.id.myself_mycollect_list, 0, R.id.modelstate_list_bg)).isChecked());
		// Deleting with nothing checked leaves both the list and the backend at one entry.
		click(c, R.id.myself_mycollect_btn);
		tap(popup(), R.id.mycollect_pop_yesbtn);
		waitFor(() -> count(c, R.id.myself_mycollect_list) == 1);
		assertEquals(1, me.get("tips/collectList").data().size());
		// 列表还没到就点“移除”：新排出来的行也被选择框盖满
		View_myself_mycollect again = Robolectric.buildActivity(View_myself_mycollect.class).setup().get();
		click(again, R.id.myself_mycollect_title_txt2);
		waitFor(() -> count(again, R.id.myself_mycollect_list) == 1 && row(again, R.id.myself_mycollect_list, 0, R.id.modelstate_list_bg).getHeight() > 0);
	}

	// 收藏的订阅动态，订阅过期后点开：提示重新订阅，不进详情
	@Test
	public void expiredSubscription() throws Exception {
		Client model = peer("13860000443", "model"), me = peer("13860000444", "normal");
		topUp(me, 30);
		// 30 points buy exactly one 30-day card, and 31 days later the subscription behind the
		// collected post has expired.
		int card30 = buy(me, "subscribe", "订阅卡30天", 1);
		me.get("subscribe", "id", "" + id(model), "goodsfk", "" + card30);
		me.form("tips/collect", "tipsfk", post(model, "subscribe", "私房"));
		days(31);
		View_myself_mycollect c = mine("13860000444", "normal", R.id.account_myself_layout7);
		waitFor(() -> count(c, R.id.myself_mycollect_list) == 1);
		tap(((AdapterView<?>) c.findViewById(R.id.myself_mycollect_list)).getChildAt(0));
		waitFor(() -> "您的订阅已过期，请重新订阅".equals(toast()));
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	// ---------- 消息 ----------
	// 模特的七种消息：每种显示自己的话，点一下进对应的页面，并告诉后端已读
	@Test
	public void inbox() throws Exception {
		Client me = peer("13860000451", "model"), other = peer("13860000452", "model"), fan = peer("13860000453", "normal");
		topUp(me, 50);
		buy(me, "mission", "美食卡", 2);
		int card30 = buy(me, "subscribe", "订阅卡30天", 1);
		topUp(fan, 11);
		int gift = buy(fan, "present", "棒棒糖", 1);
		buy(fan, "mission", "美食卡", 1);
		// 我给另一位模特发两个任务：一个被拒绝，一个交了成果；再订阅她，快到期时收到提醒
		me.form("mission", "user_id", "" + id(other), "func", "food", "need", "做饭", "type", "picture");
		me.form("mission", "user_id", "" + id(other), "func", "food", "need", "烤饼", "type", "picture");
		// sent is read once, so index 0 is rejected with a reason and index 1 is accepted and
		// given a result. Together they produce the rejected message and the awaiting-review
		// message.
		JsonArray sent = other.get("mission/mineByStatus", "status", "todo").data();
		other.form("mission/check", "id", sent.get(0).getAsJsonObject().get("id").getAsString(), "result", "false", "reason", "没空");
		String done = sent.get(1).getAsJsonObject().get("id").getAsString();
		other.form("mission/check", "id", done, "result", "true");
		other.json("mission/upload", "{'id':" + done + ",'type':'picture','media':[],'content':'饭'}");
		me.get("subscribe", "id", "" + id(other), "goodsfk", "" + card30);
		// Moving 28 days into a 30-day subscription puts it near expiry, which produces the expiry
		// message.
		days(28);
		// 粉丝送我礼物、给我发任务、评论我的动态
		fan.json("present", "{'user_id':" + id(me) + ",'goods':[{'goods_id':" + gift + ",'goods_num':1}]}");
		fan.form("mission", "user_id", "" + id(me), "func", "food", "need", "唱歌", "type", "picture");
		fan.form("tips/comments", "tipsfk", post(me, "tip", "晒图"), "content", "好看");
		View_myself_myinformation1 inbox = mine("13860000451", "model", R.id.model_myself_layout10);
		waitFor(() -> count(inbox, R.id.myinformation_list) == 7);
		Map<String, String> opens = new HashMap<String, String>();
		Intent page = null;
		// Each row's message text maps to the short class name of the page it opened, or to null
		// if none opened. page keeps the last intent so the result can be delivered back later.
		for (int i = 0; i < 7; i++) {
			tap(row(inbox, R.id.myinformation_list, i, R.id.myinformation_case3));
			page = shadowOf(inbox).getNextStartedActivity();
			opens.put(((TextView) row(inbox, R.id.myinformation_list, i, R.id.myinformation_case3_message)).getText().toString(),
					page == null ? null : page.getComponent().getShortClassName());
		}
		Map<String, String> want = new HashMap<String, String>();
		want.put("回复您：好看", ".View_modelstate_state");
		want.put("向您发布了一条任务", ".View_model_myself_receive_task");
		want.put("送给您一份礼物", ".View_history_gift");
		want.put("您的订阅到期了", ".View_account_myself_myattention");
		want.put("订阅了您", ".View_account_myself_myattention");
		want.put("完成上传任务等待您的评价", ".View_account_myself_mySendtask");
		want.put("您有一条任务被拒绝", ".View_account_myself_mySendtask");
		// Map equality needs seven distinct message texts, one for each expected page, so two rows
		// with the same text would fail here.
		assertEquals(want, opens);
		waitFor(() -> me.get("users/unReadMessage").data().size() == 0);
		// Even a RESULT_CANCELED return triggers the reload, and the reloaded list is empty
		// because every message was marked read.
		shadowOf(inbox).receiveResult(page, Activity.RESULT_CANCELED, null); // 从打开的页面回来：重新加载，都读过了
		waitFor(() -> count(inbox, R.id.myinformation_list) == 0);
	}

	// 移除：进入选择状态后点消息不再打开页面；一条没选就删除：提示；选一条 → 删除 → 取消：不动；再确定：后端已读，列表重新加载
	@Test
	public void removeMessages() throws Exception {
		Client me = peer("13860000454", "model"), fan = peer("13860000455", "normal");
		String tip = post(me, "tip", "晒图");
		fan.form("tips/comments", "tipsfk", tip, "content", "第一");
		fan.form("tips/comments", "tipsfk", tip, "content", "第二");
		View_myself_myinformation1 inbox = mine("13860000454", "model", R.id.model_myself_layout10);
		waitFor(() -> count(inbox, R.id.myinformation_list) == 2);
		click(inbox, R.id.myinformation_title_txt);
		assertEquals("取消", text(inbox, R.id.myinformation_title_txt));
		tap(row(inbox, R.id.myinformation_list, 0, R.id.myinformation_case3));
		// In selection mode a row tap checks the row and starts no page.
		assertNull(started(inbox));
		click(inbox, R.id.myinformation_deletebtn);
		assertEquals("请选择您要删除的消息", toast());
		tap(row(inbox, R.id.myinformation_list, 0, R.id.myinformation_biankuang)); // 第二（新的在前）
		click(inbox, R.id.myinformation_deletebtn);
		tap(popup(), R.id.myinformation_nobtn);
		// Cancelling the confirm popup leaves both comment messages unread on the backend.
		assertEquals(2, me.get("users/unReadMessage").data().size());
		click(inbox, R.id.myinformation_deletebtn);
		tap(popup(), R.id.myinformation_yesbtn);
		waitFor(() -> count(inbox, R.id.myinformation_list) == 1);
		assertTrue(all(inbox).contains("回复您：第一"));
		JsonArray left = me.get("users/unReadMessage").data();
		assertEquals(1, left.size());
		assertTrue(left.get(0).getAsJsonObject().get("extras").getAsString().contains("第一"));
		// 重新加载的列表一条也没勾：再移除 → 删除，只有提示
		click(inbox, R.id.myinformation_title_txt);
		assertFalse(((CheckBox) row(inbox, R.id.myinformation_list, 0, R.id.myinformation_biankuang)).isChecked());
		// Deleting with nothing checked must not open a new popup, so the popup must stay the same
		// object as before.
		PopupWindow asked = popup();
		click(inbox, R.id.myinformation_deletebtn);
		assertTrue(popup() == asked);
	}

	// ---------- 模特的粉丝 ----------
	// 模特：我的 → 我的粉丝：给过积分的人按总积分排，分项列出；点头像：模特进模特主页，普通用户进用户资料页
	@Test
	public void myFans() throws Exception {
		Client model = peer("13860000461", "model"), user = peer("13860000462", "normal"), star = peer("13860000463", "model");
		topUp(user, 1);
		int gift = buy(user, "present", "棒棒糖", 1);
		// Sending one gift makes this user a fan with the gift points shown on their row.
		user.json("present", "{'user_id':" + id(model) + ",'goods':[{'goods_id':" + gift + ",'goods_num':1}]}");
		topUp(star, 30);
		int card30 = buy(star, "subscribe", "订阅卡30天", 1);
		star.get("subscribe", "id", "" + id(model), "goodsfk", "" + card30);
		View_model_myself_myfans fans = mine("13860000461", "model", R.id.model_myself_layout2);
		waitFor(() -> count(fans, R.id.myfans_list) == 2);
		AdapterView<?> list = (AdapterView<?>) fans.findViewById(R.id.myfans_list);
		// The fans are ordered by total points: the subscription's 300 comes before the gift's 6.
		// The row's texts are compared as one string.
		assertEquals("[u13860000463, 总积分 , 300, 订阅 , 300,   礼物 , 0,   任务 , 0,   福卡 , 0]", texts(list.getChildAt(0)).toString());
		assertEquals("[u13860000462, 总积分 , 6, 订阅 , 0,   礼物 , 6,   任务 , 0,   福卡 , 0]", texts(list.getChildAt(1)).toString());
		tap(row(fans, R.id.myfans_list, 0, R.id.myfans_list_item_image));
		waitFor(() -> shadowOf(fans).peekNextStartedActivity() != null);
		Intent page = shadowOf(fans).getNextStartedActivity();
		assertEquals(View_modelstate.class.getName(), page.getComponent().getClassName());
		assertEquals(String.valueOf(id(star)), page.getStringExtra("id"));
		tap(row(fans, R.id.myfans_list, 1, R.id.myfans_list_item_image));
		waitFor(() -> shadowOf(fans).peekNextStartedActivity() != null);
		// A normal user's avatar opens the user profile page, not the model page opened for row 0.
		assertEquals(".View_myself_index", started(fans));
	}
}
