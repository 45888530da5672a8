/*
 * Wraps a list of CallBackBean feedback records; setList stores the given reference, and the list
 * is null until set.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.CallBackBean;

import java.util.List;

public class CallBackEntity extends BaseEntity {

	private List<CallBackBean> list;

	public List<CallBackBean> getList() {
		return list;
	}

	public void setList(List<CallBackBean> list) {
		this.list = list;
	}
}
