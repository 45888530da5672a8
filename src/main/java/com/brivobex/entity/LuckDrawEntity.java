/*
 * Carries a qj_id, a uid and a list of LuckDrawBean items, each with a plain getter and setter;
 * every field stays null until set.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.LuckDrawBean;

import java.util.List;

public class LuckDrawEntity extends BaseEntity {

	private String qj_id;

	public String getQj_id() {
		return qj_id;
	}

	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Declared after its accessors, which has no effect on them.
	 */
	private String uid;

	private List<LuckDrawBean> list;

	public List<LuckDrawBean> getList() {
		return list;
	}

	public void setList(List<LuckDrawBean> list) {
		this.list = list;
	}

}
