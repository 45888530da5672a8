/*
 * Holds the fields of one sign record, six strings and the int start, each with a plain getter and
 * setter and no validation.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class SignEntity extends BaseEntity {

	private String number;

	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String sign_time;

	private String table_id;
	/**
	 * Stored as a string, so any numeric status comparison is left to callers.
	 */
	private String partmoney_status;
	/**
	 * An int, so it reads 0 when never set, while the string fields read null.
	 */
	private int start;
	private String uid;
	private String qj_id;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getPartmoney_status() {
		return partmoney_status;
	}

	public void setPartmoney_status(String partmoney_status) {
		this.partmoney_status = partmoney_status;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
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

}
