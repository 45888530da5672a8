/*
 * Partner binding data: id and phone as strings, a binding flag and a login count as ints.
 */
package com.brivobex.entity;

/**
 * 另一半的绑定信息
 */
public class ParterInfo {
	private String theone_id;
	private String phone;
	/**
	 * int, so it reads 0 when never set.
	 */
	private int is_bound;
	private int login_times;

	public String getTheone_id() {
		return theone_id;
	}
	public void setTheone_id(String theone_id) {
		this.theone_id = theone_id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getIs_bound() {
		return is_bound;
	}
	public void setIs_bound(int is_bound) {
		this.is_bound = is_bound;
	}
	public int getLogin_times() {
		return login_times;
	}
	public void setLogin_times(int login_times) {
		this.login_times = login_times;
	}
}
