/*
 * Describes one table in a seating layout: its id, several int counts, a note, a seat number, a
 * guest name, and a list of SiteList entries for its seats.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

public class SiteDetail extends BaseEntity{
	
	/**
	 * Fixed serialization version; changing it stops instances serialized earlier from
	 * deserializing.
	 */
	private static final long serialVersionUID = 2276197591694876321L;
	
	private int table_id;
	
	private int table_ramadhin;
	
	private int table_hnum;
	
	private int table_number;
	
	private String table_note;
	
	private int loc_seat;
	
	private String friends_name;
	
	/**
	 * Stored as seatlist but exposed through getSiteList and setSiteList, so tools that map by
	 * accessor name see a property called siteList.
	 */
	private List<SiteList> seatlist;

	public int getTable_id() {
		return table_id;
	}

	public void setTable_id(int table_id) {
		this.table_id = table_id;
	}

	public int getTable_ramadhin() {
		return table_ramadhin;
	}

	public void setTable_ramadhin(int table_ramadhin) {
		this.table_ramadhin = table_ramadhin;
	}

	public int getTable_hnum() {
		return table_hnum;
	}

	public void setTable_hnum(int table_hnum) {
		this.table_hnum = table_hnum;
	}

	public int getTable_number() {
		return table_number;
	}

	public void setTable_number(int table_number) {
		this.table_number = table_number;
	}

	public String getTable_note() {
		return table_note;
	}

	public void setTable_note(String table_note) {
		this.table_note = table_note;
	}

	public int getLoc_seat() {
		return loc_seat;
	}

	public void setLoc_seat(int loc_seat) {
		this.loc_seat = loc_seat;
	}

	public String getFriends_name() {
		return friends_name;
	}

	public void setFriends_name(String friends_name) {
		this.friends_name = friends_name;
	}

	/**
	 * Returns the stored list reference itself, which is null until a setter call assigns a list.
	 */
	public List<SiteList> getSiteList() {
		return seatlist;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later changes to that list show
	 * up here; null is accepted.
	 */
	public void setSiteList(List<SiteList> siteList) {
		this.seatlist = siteList;
	}
}
