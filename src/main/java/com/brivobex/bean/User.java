/*
 * Login result carrying profile fields as strings plus unionid, on top of the inherited status
 * code and message.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

/**
 * 登录返回的用户信息（微信登录时另带 unionid）
 */
public class User extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Text here, while UserInfo stores the id as an int, so copy it with Integer.parseInt. A
	 * non-numeric value would throw NumberFormatException.
	 */
	private String uid;
	private String phone;
	private String user_name;
	private String headimg;
	private String sex;
	private String lh_num;
	/**
	 * Text here; UserInfo holds the same value in maritalStatus.
	 */
	private String marital_status;
	/**
	 * No default; reads null until setUnionid is called.
	 */
	private String unionid;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getLh_num() {
		return lh_num;
	}
	public void setLh_num(String lh_num) {
		this.lh_num = lh_num;
	}
	public String getMarital_status() {
		return marital_status;
	}
	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}
	public String getUnionid() {
		return unionid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
