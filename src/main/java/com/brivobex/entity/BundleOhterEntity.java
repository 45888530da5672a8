/*
 * Holds one result made of an error code, a message, four identifier strings and an int is_new,
 * each behind a getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class BundleOhterEntity extends BaseEntity{
	String error_code;
	@Override
	public String getError_code() {
		return error_code;
	}
	@Override
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getQj_id() {
		return qj_id;
	}
	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTheone_id() {
		return theone_id;
	}
	public void setTheone_id(String theone_id) {
		this.theone_id = theone_id;
	}
	/**
	 * is_new is a primitive int, so it reads 0 until set and is never null.
	 */
	public int getIs_new() {
		return is_new;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	String msg;
	String uid;
	String qj_id;
	String phone;
	String theone_id;
	int is_new;
}
