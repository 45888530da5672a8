/*
 * Holds one friend's seat choice as a serializable entity: the friend's user id and name, the
 * chosen seat, the number of companions and the id of the seat record, each read and written
 * through plain getters and setters.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class SiteList extends BaseEntity{
	/**
	 * 朋友位置表
	 */
	private static final long serialVersionUID = 1399692639178456171L;
	private String friends_id;// 朋友的USERid
	private int loc_seat;// 该朋友所选位置
	private String friends_name;// 该朋友的名字
	private int num;// 同伴人数
	private String loc_id;// 座位记录id

	/**
	 * The no-argument constructor leaves the string fields null and the int fields at zero until
	 * setters fill them.
	 */
	public SiteList() {
	}
	
	public String getFriends_id() {
		return friends_id;
	}
	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}
	public int getLoc_seat() {
		return loc_seat;
	}
	public void setLoc_seat(int loc_seat) {
		this.loc_seat = loc_seat;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getLoc_id() {
		return loc_id;
	}
	public void setLoc_id(String loc_id) {
		this.loc_id = loc_id;
	}
	public String getFriends_name() {
		return friends_name;
	}
	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}
	
	
}
