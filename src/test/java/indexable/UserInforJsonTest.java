/*
 * Checks how Json builds UserInfor profiles and CaseVO message rows from backend JSON, including
 * the defaults it uses for missing, null, mistyped or unparseable input. The default time zone is
 * switched to UTC before each test and restored afterwards, so createdAt timestamps format the
 * same on any machine.
 */
package indexable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import brinotia.Json;

/**
 * Json 建出的 UserInfor 和 CaseVO（个人资料、消息列表）
 */
public class UserInforJsonTest {
	private final Json json = new Json();
	private TimeZone zone;

	@Before
	public void utc() {
		// The previous default is saved so restore can put it back; without that, later tests in
		// the same JVM would also run in UTC.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	// 个人资料：每个字段单独读，缺少的为 "" 或 0，数组变成列表，hasFocus 只在有值时设置
	@Test
	public void profileFromUsersGetUserInfo() {
		UserInfor full = json.getUserInfor("{\"id\":12,\"nickname\":\"Ann\",\"sex\":\"w\",\"birthday\":\"1990-05-01\",\"height\":170,"
				+ "\"coin\":\"30\",\"point\":7,\"identity\":\"model\",\"focus_count\":2,\"tag\":[\"知性\",\"萝莉\"],\"hobby\":[],\"hasFocus\":true}");
		assertEquals(12, full.getId());
		assertEquals("Ann", full.getNickname());
		assertEquals("1990-05-01", full.getBirthday());
		assertEquals(170, full.getHeight());
		assertEquals("30", full.getCoin());
		assertEquals("model", full.getIdentity());
		assertEquals(2, full.getFocus_count());
		assertEquals(Arrays.asList("知性", "萝莉"), full.getTag());
		assertTrue(full.getHobby().isEmpty());
		assertTrue(full.getTalent().isEmpty());
		assertTrue(full.getHasFocus());

		// A null hasFocus leaves it false, and a weight that is not a number falls back to 0
		// instead of failing the whole profile.
		UserInfor sparse = json.getUserInfor("{\"id\":3,\"hasFocus\":null,\"weight\":\"heavy\"}");
		assertEquals(3, sparse.getId());
		assertEquals("", sparse.getNickname());
		assertEquals("", sparse.getCity());
		assertEquals(0, sparse.getWeight());
		assertFalse(sparse.getHasFocus());

		// Input that is not JSON still yields an object with defaults, so id is 0 and identity is
		// empty.
		UserInfor broken = json.getUserInfor("oops");
		assertEquals(0, broken.getId());
		assertEquals("", broken.getIdentity());
	}

	// 消息：extras 是字符串里的 JSON；按 type 填字段；坏行之后的行丢弃，之前的保留
	@Test
	public void messagesFromUnReadMessage() {
		// Here extras is a JSON string that needs a second parse, whereas reject below gives
		// extras as a nested object; both forms are read.
		String comment = "{\"id\":3,\"userfk\":\"7\",\"createdAt\":\"2017-05-01T08:30:00.000Z\",\"extras\":"
				+ "\"{\\\"type\\\":\\\"comment\\\",\\\"user_nickname\\\":\\\"bo\\\",\\\"user_sex\\\":\\\"m\\\",\\\"user_filefk\\\":\\\"f\\\","
				+ "\\\"comment\\\":\\\"nice\\\",\\\"tips_id\\\":\\\"40\\\"}\"}";
		String reject = "{\"id\":4,\"userfk\":\"7\",\"createdAt\":\"2017-05-02T00:00:00.000Z\",\"extras\":"
				+ "{\"type\":\"mission_reject\",\"mission_id\":\"8\",\"user_sex\":\"w\",\"user_filefk\":\"\",\"user_nickname\":\"al\","
				+ "\"mission_type\":\"picture\",\"mission_func\":\"food\",\"mission_need\":\"n\"}}";
		String other = "{\"id\":5,\"userfk\":\"7\",\"createdAt\":\"2017-05-03T00:00:00.000Z\",\"extras\":\"{\\\"type\\\":\\\"luck\\\"}\"}";
		// This row has no extras; parsing stops at it, so the copy of comment after it is dropped
		// and only 3 rows remain.
		String broken = "{\"id\":6,\"userfk\":\"7\",\"createdAt\":\"2017-05-03T00:00:00.000Z\"}";
		ArrayList<CaseVO> list = json.getInforData(new ArrayList<CaseVO>(),
				"{\"success\":1,\"data\":[" + comment + "," + reject + "," + other + "," + broken + "," + comment + "]}");

		assertEquals(3, list.size());
		CaseVO c = list.get(0);
		assertEquals(3, c.getId());
		assertEquals("7", c.getUser_id());
		assertEquals("comment", c.getType());
		assertEquals("nice", c.getComment());
		assertEquals("40", c.getTips_id());
		// A field outside the message's type is an empty string, like tips_mission_id on a
		// comment.
		assertEquals("", c.getTips_mission_id());
		// 08:30Z formats as 2017-05-01 08:30 only because the zone is UTC; in any other zone the
		// hour would shift.
		assertTrue(c.getTime().startsWith("2017-05-01 08:30"));

		CaseVO r = list.get(1);
		assertEquals("mission_reject", r.getType());
		assertEquals("8", r.getMission_id());
		assertEquals("food", r.getMission_func());

		CaseVO o = list.get(2);
		assertEquals("luck", o.getType());
		// For an unknown type such as luck, the user fields are left null rather than empty.
		assertNull(o.getUser_nickname());
	}
}
