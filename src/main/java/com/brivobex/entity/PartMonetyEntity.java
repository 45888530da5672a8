/*
 * Pairs a uid and a qj_id with a list of PartMonetyBean cash records; the setters store values as
 * given, so getList returns the object passed to setList.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.PartMonetyBean;

import java.util.List;

public class PartMonetyEntity extends BaseEntity {

	private String uid;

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

	private String qj_id;

	private List<PartMonetyBean> list;

	public List<PartMonetyBean> getList() {
		return list;
	}

	public void setList(List<PartMonetyBean> list) {
		this.list = list;
	}

}
