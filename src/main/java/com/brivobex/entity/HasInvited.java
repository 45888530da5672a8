/*
 * One invited guest: a user id plus the friend's id, name and phone, all strings with accessors.
 */
package com.brivobex.entity;

import java.io.Serializable;

/**
 * 已邀请的宾客
 */
public class HasInvited implements Serializable {
	/**
	 * Explicit serial id, so adding fields keeps previously serialized instances readable.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String friends_id;
	private String friends_name;
	private String friends_phone;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFriends_id() {
		return friends_id;
	}
	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}
	public String getFriends_name() {
		return friends_name;
	}
	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}
	public String getFriends_phone() {
		return friends_phone;
	}
	public void setFriends_phone(String friends_phone) {
		this.friends_phone = friends_phone;
	}
}
