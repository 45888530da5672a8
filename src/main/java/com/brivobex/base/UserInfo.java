/*
 * Process-wide holder of the signed-in user's profile, created on the first getInstance and
 * replaced by clearUserInfo. The password can be set but has no getter here. getUserName and
 * getMyUserName return the same field. localCity and province have no setter in this class, so
 * they stay null.
 */
package com.brivobex.base;

/**
 * 当前登录用户
 */
public class UserInfo {
	private static UserInfo instance;

	/**
	 * Stays 0 until setUserId is called.
	 */
	private int userId;
	private String account;
	private String password;
	private String myUserName;
	private String myHeadimg;
	private String sex;
	private String maritalStatus;
	private String realName;
	private String brivoBexCode;
	/** 定位所得城市、省份（未接定位时为空） */
	private String localCity;
	private String province;

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Returns the account field; its setter is named setAccount.
	 */
	public String getUserAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMyUserName() {
		return myUserName;
	}

	public void setMyUserName(String myUserName) {
		this.myUserName = myUserName;
	}

	/** 显示用的昵称 */
	public String getUserName() {
		return myUserName;
	}

	public String getMyHeadimg() {
		return myHeadimg;
	}

	public void setMyHeadimg(String myHeadimg) {
		this.myHeadimg = myHeadimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBrivoBexCode() {
		return brivoBexCode;
	}

	public void setBrivoBexCode(String brivoBexCode) {
		this.brivoBexCode = brivoBexCode;
	}

	public String GetLocalCity() {
		return localCity;
	}

	public String GetProvince() {
		return province;
	}

	/** 退出登录时清空 */
	public void clearUserInfo() {
		// Code holding the old instance keeps the old values; call getInstance again after
		// clearing.
		instance = new UserInfo();
	}
}
