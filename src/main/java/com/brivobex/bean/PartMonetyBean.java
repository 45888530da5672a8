/*
 * Holds one cash record as six string fields, each with a plain getter and setter pair; unlike the
 * other beans it does not extend BaseEntity. The amount, status and time stay as text, so any
 * parsing or arithmetic falls to the caller.
 */
package com.brivobex.bean;

public class PartMonetyBean {

	private String cash_id;
	/**
	 * Stored as given; nothing here checks that it is numeric.
	 */
	private String cash_money;
	private String status;
	private String alipay_account;
	private String true_name;
	private String cash_time;

	public String getCash_id() {
		return cash_id;
	}

	public void setCash_id(String cash_id) {
		this.cash_id = cash_id;
	}

	public String getCash_money() {
		return cash_money;
	}

	public void setCash_money(String cash_money) {
		this.cash_money = cash_money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getCash_time() {
		return cash_time;
	}

	public void setCash_time(String cash_time) {
		this.cash_time = cash_time;
	}

}
