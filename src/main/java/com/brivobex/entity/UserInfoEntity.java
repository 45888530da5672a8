/*
 * User returned by account login, extended with a truename field; everything else is inherited
 * from User.
 */
package com.brivobex.entity;

import com.brivobex.bean.User;

/**
 * 账号登录返回的用户信息，比 User 多 truename
 */
public class UserInfoEntity extends User {
	private static final long serialVersionUID = 1L;

	private String truename;

	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
}
