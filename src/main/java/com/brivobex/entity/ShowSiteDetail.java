/*
 * Holds the seating of one table: its id, a note and a list of SiteList records, one per friend's
 * chosen seat, all set and read through plain accessors with no checks.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

/**
 * 一桌的座位详情
 */
public class ShowSiteDetail extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String table_id;
	private String table_note;
	private List<SiteList> list;

	public String getTable_id() {
		return table_id;
	}
	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}
	public String getTable_note() {
		return table_note;
	}
	public void setTable_note(String table_note) {
		this.table_note = table_note;
	}
	public List<SiteList> getList() {
		return list;
	}
	public void setList(List<SiteList> list) {
		this.list = list;
	}
}
