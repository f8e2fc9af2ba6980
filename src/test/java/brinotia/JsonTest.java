/*
 * JUnit tests that fix how Json turns server replies into list rows: reading the envelope,
 * appending pages, the defaults each list type uses for null or missing fields, and when a row is
 * skipped or ends parsing. Each test builds a literal reply and checks the resulting maps key by
 * key, including the Java type of each value. That matters because assertEquals compares with
 * equals, so "3" and 3 do not match.
 */
package brinotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * Json 把服务器返回的 JSON 变成列表行的规则（见 server-api.md §2）
 */
public class JsonTest {
	/**
	 * JUnit creates a new test object for each test method, so each test gets a fresh Json
	 * instance.
	 */
	private final Json json = new Json();

	// 信封：success 必须是数字 1；缺少的键和坏数据不抛异常
	@Test
	public void envelopeScalars() {
		assertEquals(1, json.getReturnInt("{\"success\":1,\"msg\":\"ok\"}", "success"));
		// Only the number 1 counts as success; the boolean true reads as 0.
		assertEquals(0, json.getReturnInt("{\"success\":true}", "success"));
		assertEquals(0, json.getReturnInt("{\"msg\":\"x\"}", "success"));
		// A body that is not JSON, such as an HTML error page, reads as 0 rather than throwing.
		assertEquals(0, json.getReturnInt("<html>502</html>", "success"));
		assertEquals("", json.getReturnValue("{\"data\":null}", "data"));
		assertEquals("", json.getReturnValue("not json", "data"));
		// A nested object comes back as its JSON text, ready to be read again with getReturnValue.
		assertEquals("{\"identity\":\"model\"}", json.getReturnValue("{\"data\":{\"identity\":\"model\"}}", "data"));
	}

	// 分页：下一页追加到同一个列表；缺键记为 ""；坏数据不改动已有行
	@Test
	public void titledListAppendsPages() {
		String[] keys = {"id", "nickname", "filefk"};
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> same = json.getJSONArraytitle(list,
				"{\"success\":1,\"data\":[{\"id\":9,\"nickname\":\"a\",\"filefk\":\"f9\"},{\"id\":8,\"nickname\":\"b\"}]}", keys, "data");
		assertSame(list, same);
		json.getJSONArraytitle(list, "{\"success\":1,\"data\":[{\"id\":7,\"nickname\":\"c\",\"filefk\":\"f7\"}]}", keys, "data");
		// A failed envelope and an empty string both leave the list untouched, so the total stays
		// 2 + 1 = 3.
		json.getJSONArraytitle(list, "{\"success\":0,\"msg\":\"未登录\"}", keys, "data");
		json.getJSONArraytitle(list, "", keys, "data");

		assertEquals(3, list.size());
		// Numeric ids are stored as strings in these rows.
		assertEquals("9", list.get(0).get("id"));
		assertEquals("", list.get(1).get("filefk"));
		assertEquals("7", list.get(2).get("id"));
	}

	// 动态列表：缺少必需键的行结束解析，之前的行保留；计数缺省为 "0"，media 数组变成字符串列表
	@Test
	public void tipListStopsAtBrokenRow() {
		String row1 = "{\"userfk\":5,\"type\":\"tip\",\"content_type\":\"picture\",\"title_photo\":\"\",\"content\":\"hi\","
				+ "\"comment_count\":null,\"think_good_count\":2,\"id\":40,\"createdAt\":\"c\",\"updatedAt\":\"u\",\"media\":[\"m1\",\"m2\"]}";
		// This row has no content, comment_count or think_good_count key. Parsing stops at it, so
		// row3 is never added even though it is complete, and the list holds only row1.
		String broken = "{\"userfk\":5,\"type\":\"tip\",\"content_type\":\"text\",\"title_photo\":\"\",\"id\":39,\"createdAt\":\"c\",\"updatedAt\":\"u\",\"media\":[]}";
		String row3 = row1.replace("\"id\":40", "\"id\":38");
		ArrayList<HashMap<String, Object>> list = json.getJsonArrayData(new ArrayList<HashMap<String, Object>>(),
				"{\"success\":1,\"data\":[" + row1 + "," + broken + "," + row3 + "]}", "data");

		assertEquals(1, list.size());
		HashMap<String, Object> row = list.get(0);
		assertEquals("40", row.get("id"));
		// A null count becomes the string "0", not the number 0.
		assertEquals("0", row.get("comment_count"));
		assertEquals("2", row.get("think_good_count"));
		assertEquals(Arrays.asList("m1", "m2"), row.get("media"));
	}

	// 关注动态：media 是装着数组的字符串；用户字段为 null 时用占位值；计数是 Integer
	@Test
	public void attentionFeedDefaults() {
		// Here media is a string that contains an array. In Java each \\\" is \" in the JSON,
		// which is a quote inside that string value.
		String data = "{\"data\":[{\"media\":\"[\\\"m7\\\"]\",\"id\":40,\"content_type\":\"video\",\"title_photo\":null,\"content\":\"\","
				+ "\"comment_count\":3,\"think_good_count\":null,\"user_id\":5,\"createdAt\":\"c\",\"focus_count\":null,\"subsc_count\":1,"
				+ "\"nickname\":null,\"filefk\":null,\"sex\":null}]}";
		HashMap<String, Object> row = json.getJsonArrayDataAtttention(new ArrayList<HashMap<String, Object>>(), data, "data").get(0);

		assertEquals(Arrays.asList("m7"), row.get("media"));
		assertEquals("", row.get("title_photo"));
		// Unlike getJsonArrayData, this parser stores counts and user_id as Integer, so the
		// expected values are int literals.
		assertEquals(3, row.get("comment_count"));
		assertEquals(0, row.get("think_good_count"));
		assertEquals(5, row.get("user_id"));
		assertEquals("非法用户", row.get("nickname"));
		assertEquals("m", row.get("sex"));
	}

	// 收藏：没有 tips_id 的条目不进列表
	@Test
	public void collectListSkipsRowsWithoutTip() {
		String common = "\"tips_type\":\"tip\",\"tips_title_photo\":null,\"tips_content\":\"\",\"tips_createdAt\":\"c\","
				+ "\"user_id\":5,\"user_sex\":\"w\",\"user_filefk\":\"\",\"user_nickname\":\"n\"";
		// The second entry has a null tips_id and is left out of the list.
		String data = "{\"data\":[{\"id\":1," + common + ",\"tips_id\":40},{\"id\":2," + common + ",\"tips_id\":null}]}";
		ArrayList<HashMap<String, Object>> list = json.getJsonArrayCollectData(new ArrayList<HashMap<String, Object>>(), data, "data");

		assertEquals(1, list.size());
		assertEquals("40", list.get(0).get("tips_id"));
		assertEquals("", list.get(0).get("tips_title_photo"));
		// tips_comment_count is absent from the input and defaults to the Integer 0.
		assertEquals(0, list.get(0).get("tips_comment_count"));
	}

	// 评论：注销用户显示提示文字；有 remindfk 时取被回复人的信息
	@Test
	public void commentRows() {
		String data = "{\"data\":["
				+ "{\"id\":9,\"tipsfk\":40,\"user_id\":null,\"content\":\"x\",\"nickname\":\"x\",\"filefk\":\"\",\"sex\":\"m\",\"createdAt\":\"c\",\"remindfk\":null},"
				+ "{\"id\":10,\"tipsfk\":40,\"user_id\":7,\"content\":\"hello\",\"nickname\":\"bo\",\"filefk\":\"f\",\"sex\":\"w\",\"createdAt\":\"c\","
				+ "\"remindfk\":{\"id\":3,\"nickname\":\"al\",\"sex\":\"m\"}}]}";
		ArrayList<HashMap<String, Object>> list = json.getJsonArrayCommentData(new ArrayList<HashMap<String, Object>>(), data, "data");

		assertEquals(2, list.size());
		// A null user_id replaces the text with a notice and sets receive_user_id to the Integer
		// 0, while the next row keeps receive_user_id as the string "3". The types in this column
		// are mixed.
		assertEquals("该用户已注销", list.get(0).get("content"));
		assertEquals("", list.get(0).get("nickname"));
		assertEquals(0, list.get(0).get("receive_user_id"));
		assertEquals("hello", list.get(1).get("content"));
		assertEquals("7", list.get(1).get("user_id"));
		assertEquals("3", list.get(1).get("receive_user_id"));
		assertEquals("al", list.get(1).get("receive_nickname"));
	}

	// 金币记录：嵌套的 userfk/missionfk/goodsfk 展开成平的键，缺少时用缺省值
	@Test
	public void coinRecordsFlattenNestedObjects() {
		// There is no userfk key at all, so nickname takes its default; missionfk is null, so its
		// id becomes 0 and its text fields become "".
		String data = "{\"data\":[{\"id\":1,\"type\":\"present\",\"points\":30,\"goods_num\":3,\"createdAt\":\"c\",\"updatedAt\":\"u\","
				+ "\"missionfk\":null,\"goodsfk\":{\"id\":4,\"name\":\"rose\",\"photofk\":\"p4\"},\"start_date\":null}]}";
		HashMap<String, Object> row = json.getJsonArrayCoinsData(new ArrayList<HashMap<String, Object>>(), data, "data").get(0);

		assertEquals("非法用户", row.get("nickname"));
		assertEquals(0, row.get("missionfk_id"));
		assertEquals("", row.get("missionfk_need"));
		assertEquals(4, row.get("goodsfk_id"));
		assertEquals("rose", row.get("goodsfk_name"));
		assertEquals("", row.get("start_date"));
		assertEquals(30, row.get("points"));
	}

	// 任务成果：只有视频才有播放次数
	@Test
	public void modelTaskPlayCountOnlyForVideo() {
		String row = "{\"id\":40,\"title_photo\":null,\"content_type\":\"%s\",\"media\":\"m\",\"content\":\"\",\"comment_count\":0,"
				+ "\"think_good_count\":0,\"createdAt\":\"c\",\"updatedAt\":\"u\",\"mission_id\":8,\"mission_func\":\"food\","
				+ "\"mission_reason\":\"\",\"mission_evaluation\":null,\"mission_status\":\"finish\",\"user_nickname\":\"\","
				+ "\"user_id\":3,\"user_sex\":\"m\",\"user_filefk\":\"\"}";
		// The only placeholder is %s in content_type, giving one picture row and one video row
		// that are otherwise identical.
		String data = "{\"data\":[" + String.format(row, "picture") + "," + String.format(row, "video") + "]}";
		ArrayList<HashMap<String, Object>> list = json.getJsonArrayModelTaskData(new ArrayList<HashMap<String, Object>>(), data, "data");

		assertEquals(2, list.size());
		// The picture row has no play_count key at all, rather than a value of 0.
		assertFalse(list.get(0).containsKey("play_count"));
		assertTrue(list.get(1).containsKey("play_count"));
		// A null mission_evaluation becomes the Integer 0.
		assertEquals(0, list.get(1).get("mission_evaluation"));
		assertEquals(8, list.get(1).get("mission_id"));
	}
}
