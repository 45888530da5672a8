/*
 * Holds one invited friend's record (phone, name, id, sentiment, reply and party size) as public
 * String fields, plus a boolean display flag. Each of the six strings also has a getter and setter
 * that neither checks nor converts the value. Because the class is Serializable, a whole record
 * can be passed between components as one object.
 */
package com.brivobex.bean;

import java.io.Serializable;

public class SendPeopleDetails implements Serializable{
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -6700661145258422623L;
	/**
	 * 好友手机号
	 */
	public String friends_phone;
	/**
	 * 好友名字
	 */
	public String friends_name;
	/**
	 * 好友id
	 */
	public String friends_id;
	/**
	 * 情感
	 */
	public String sentiment;
	/**
	 * 回复是否参加
	 */
	public String confirm_reply;
	/**
	 * 人数
	 */
	public String companion_num;
	/**
	 * 是否展开
	 */
	public boolean isOpen;
	
	/**
	 * Assigns all seven fields exactly as given, with no checks, so any String argument may be
	 * null.
	 */
	public SendPeopleDetails(String friends_phone, String friends_name,
			String friends_id, String sentiment, String confirm_reply,
			String companion_num, boolean isOpen) {
		super();
		this.friends_phone = friends_phone;
		this.friends_name = friends_name;
		this.friends_id = friends_id;
		this.sentiment = sentiment;
		this.confirm_reply = confirm_reply;
		this.companion_num = companion_num;
		this.isOpen = isOpen;
	}
	/**
	 * Leaves every String null and isOpen false until setters or direct field writes fill them.
	 */
	public SendPeopleDetails() {
		super();
	}

	public String getCompanion_num() {
		return companion_num;
	}
	public void setCompanion_num(String companion_num) {
		this.companion_num = companion_num;
	}
	public String getFriends_phone() {
		return friends_phone;
	}
	public void setFriends_phone(String friends_phone) {
		this.friends_phone = friends_phone;
	}
	public String getFriends_name() {
		return friends_name;
	}
	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}
	public String getFriends_id() {
		return friends_id;
	}
	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}
	public String getSentiment() {
		return sentiment;
	}
	public void setSentiment(String sentiment) {
		this.sentiment = sentiment;
	}
	public String getConfirm_reply() {
		return confirm_reply;
	}
	public void setConfirm_reply(String confirm_reply) {
		this.confirm_reply = confirm_reply;
	}
}
