/*
 * Holds one record of seven private string fields. Each field is read and written only through its
 * own getter and setter, which store and return the value unchanged, with no checks or conversion.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

public class InvitedPartMoney extends BaseEntity{
	private String uid;
	private String qj_id;
	private String partmoney_sum;
	private String friends_name;
	private String partmoney_id;
	private String benison;
	private String partmoney_time;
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
	/**
	 * The sum is kept as a string, so a caller doing arithmetic must parse it first, and an unset
	 * sum returns null.
	 */
	public String getPartmoney_sum() {
		return partmoney_sum;
	}
	public void setPartmoney_sum(String partmoney_sum) {
		this.partmoney_sum = partmoney_sum;
	}
	public String getFriends_name() {
		return friends_name;
	}
	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}
	public String getPartmoney_id() {
		return partmoney_id;
	}
	public void setPartmoney_id(String partmoney_id) {
		this.partmoney_id = partmoney_id;
	}
	public String getBenison() {
		return benison;
	}
	public void setBenison(String benison) {
		this.benison = benison;
	}
	/**
	 * The time is a plain string as well, in whatever format was passed to the setter.
	 */
	public String getPartmoney_time() {
		return partmoney_time;
	}
	public void setPartmoney_time(String partmoney_time) {
		this.partmoney_time = partmoney_time;
	}	
}
