/*
 * Serializable data holder for one user profile, with a getter and setter for every field. Every
 * String field starts as an empty string, so its getter returns "" rather than null until a setter
 * runs. The numeric fields start at 0, hasFocus at false, and the three raw ArrayList fields at
 * null. hasFocus can be read through two getters that return the same field. toString reports only
 * tag, talent and updatedAt.
 */
package indexable;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfor implements Serializable {
	/**
	 * Prints only the three fields below, so two users that differ in other fields can print the
	 * same text; a null list prints as "null".
	 */
	@Override
	public String toString() {
		return "UserInfor{" +
				"tag=" + tag +
				", talent=" + talent +
				", updatedAt='" + updatedAt + '\'' +
				'}';
	}

	/**
	 * success : 0
	 * id : 0
	 * phone_number : string
	 * nickname : string
	 * sex : string
	 * birthday : string
	 * job : string
	 * city : string
	 * wechat : string
	 * mail : string
	 * filefk : string
	 * head_photofk : string
	 * body_photofk : string
	 * signature : string
	 * measurements : string
	 * coin : string
	 * point : 0
	 * identity : string
	 * height : 0
	 * weight : 0
	 */

	private int success;
	private int id;
	/**
	 * With empty-string defaults an unset field reads as "", but calling a setter with null still
	 * stores null.
	 */
	private String phone_number="";
	private String nickname="";
	private String sex="";
	private String birthday="";
	private String job="";
	private String city="";
	private String wechat="";
	private String mail="";
	private String filefk="";
	private String head_photofk="";
	private String body_photofk="";
	private String signature="";
	private String measurements="";
	private String coin="";
	private int point;
	private String identity="";
	private int height;
	private int weight;
	/**
	 * These counts are ints here and stay 0 when never set.
	 */
	private int focus_count;
	private int subsc_count;
	private boolean hasFocus;
	private String createdAt="";
	private String updatedAt="";
	private String level="";
	/**
	 * Raw lists: their element type is unchecked, and each one stays null until its setter runs.
	 */
	private ArrayList talent,hobby,tag;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(int focus_count) {
		this.focus_count = focus_count;
	}

	/**
	 * Returns the same value as getHasFocus below, because both read the single hasFocus field.
	 */
	public boolean isHasFocus() {
		return hasFocus;
	}

	public int getSubsc_count() {
		return subsc_count;
	}

	public void setSubsc_count(int subsc_count) {
		this.subsc_count = subsc_count;
	}

	public boolean getHasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	/**
	 * Returns the stored list itself, so any edits the caller makes change this object.
	 */
	public ArrayList getTalent() {
		return talent;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setTalent(ArrayList talent) {
		this.talent = talent;
	}

	public ArrayList getHobby() {
		return hobby;
	}

	public void setHobby(ArrayList hobby) {
		this.hobby = hobby;
	}

	public ArrayList getTag() {
		return tag;
	}

	public void setTag(ArrayList tag) {
		this.tag = tag;
	}

	public String getFilefk() {
		return filefk;
	}

	public void setFilefk(String filefk) {
		this.filefk = filefk;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * Setters store values as given, with no checks; a null argument replaces the empty-string
	 * default.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBody_photofk(String body_photofk) {
		this.body_photofk = body_photofk;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setHead_photofk(String head_photofk) {
		this.head_photofk = head_photofk;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBody_photofk() {
		return body_photofk;
	}

	public String getCity() {
		return city;
	}

	public String getCoin() {
		return coin;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getHead_photofk() {
		return head_photofk;
	}

	/**
	 * Returns 0 if setHeight was never called, which cannot be told apart from a stored zero.
	 */
	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public String getIdentity() {
		return identity;
	}

	public String getJob() {
		return job;
	}

	public String getMail() {
		return mail;
	}

	public String getMeasurements() {
		return measurements;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public int getPoint() {
		return point;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * updatedAt is the only String field that toString prints.
	 */
	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getWechat() {
		return wechat;
	}

	public int getWeight() {
		return weight;
	}
}
