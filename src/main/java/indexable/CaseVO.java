/*
 * Plain mutable record with one private field plus a getter and a setter per value; nothing is
 * validated or derived. Every value except id and select is a String, so ids and the time are kept
 * as text, and fields that are never set stay null, 0 or false.
 */
package indexable;

/**
 * 消息、搜索历史的一条记录
 */
public class CaseVO {
	/**
	 * The only numeric field; it reads 0 until setId is called.
	 */
	private int id;
	/**
	 * The only boolean; false until setSelect(true) is called.
	 */
	private boolean select;
	private String user_id;
	private String user_filefk;
	private String user_nickname;
	private String user_sex;
	private String type;
	private String mission_id;
	private String mission_type;
	private String mission_func;
	private String mission_need;
	private String tips_id;
	private String comment;
	private String tips_mission_id;
	/**
	 * Kept as text exactly as set; nothing here parses or orders it.
	 */
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_filefk() {
		return user_filefk;
	}

	public void setUser_filefk(String user_filefk) {
		this.user_filefk = user_filefk;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMission_id() {
		return mission_id;
	}

	public void setMission_id(String mission_id) {
		this.mission_id = mission_id;
	}

	public String getMission_type() {
		return mission_type;
	}

	public void setMission_type(String mission_type) {
		this.mission_type = mission_type;
	}

	public String getMission_func() {
		return mission_func;
	}

	public void setMission_func(String mission_func) {
		this.mission_func = mission_func;
	}

	public String getMission_need() {
		return mission_need;
	}

	public void setMission_need(String mission_need) {
		this.mission_need = mission_need;
	}

	public String getTips_id() {
		return tips_id;
	}

	public void setTips_id(String tips_id) {
		this.tips_id = tips_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTips_mission_id() {
		return tips_mission_id;
	}

	public void setTips_mission_id(String tips_mission_id) {
		this.tips_mission_id = tips_mission_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
