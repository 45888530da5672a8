/*
 * Timeline list response that wraps a list of TimeAxisBean items, stored and returned as is with
 * no null checks.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.TimeAxisBean;

import java.util.List;

/**
 * 时间轴列表的返回
 */
public class TimeAxisEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<TimeAxisBean> list;

	public List<TimeAxisBean> getList() {
		return list;
	}
	public void setList(List<TimeAxisBean> list) {
		this.list = list;
	}
}
