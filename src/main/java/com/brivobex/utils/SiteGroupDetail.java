/*
 * Holds one person's entry in a site group as a bean extending BaseEntity with a fixed
 * serialVersionUID. It stores string user and friend ids, names, avatar, seat location, table and
 * companion count, plus an int num and a Boolean selection flag, all read and written through
 * plain getters and setters.
 */
package com.brivobex.utils;

import com.brivobex.base.BaseEntity;

public class SiteGroupDetail extends BaseEntity {

	private static final long serialVersionUID = 9100524944803968373L;

	/**
	 * Kept as a String, so callers must parse it to use it as a number.
	 */
	private String companion_num;// 同行人数

	private String confirm_reply;

	private String friends_id;

	private String friends_name;

	private String headimg;// 头像

	/**
	 * A Boolean object rather than boolean, so it starts as null, and unboxing a null flag into
	 * boolean throws NullPointerException.
	 */
	private Boolean isSelected;

	private String loc_seat;// 坐标

	private String nickname;// 昵称

	/**
	 * Unlike the string fields, it defaults to 0 rather than null.
	 */
	private int num;

	private String table_id;// 桌号

	private String user_id;// 个人id

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * This pair and getIsSelected/setIsSelected below read and write the same isSelected field, so
	 * either pair sees the other's changes.
	 */
	public Boolean getSelected() {
		return isSelected;
	}

	public void setSelected(Boolean selected) {
		isSelected = selected;
	}

	public String getLoc_seat() {
		return loc_seat;
	}

	public void setLoc_seat(String loc_seat) {
		this.loc_seat = loc_seat;
	}

	public String getFriends_id() {
		return friends_id;
	}

	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getFriends_name() {
		return friends_name;
	}

	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}

	public String getConfirm_reply() {
		return confirm_reply;
	}

	public void setConfirm_reply(String confirm_reply) {
		this.confirm_reply = confirm_reply;
	}

	public String getCompanion_num() {
		return companion_num;
	}

	public void setCompanion_num(String companion_num) {
		this.companion_num = companion_num;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

}
