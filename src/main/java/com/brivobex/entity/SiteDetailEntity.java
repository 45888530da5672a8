/*
 * Wraps a response's guest group list as SiteGroupDetail items; it only stores and returns the
 * list as given.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.utils.SiteGroupDetail;

import java.util.List;

/**
 * 宾客分组列表的返回
 */
public class SiteDetailEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<SiteGroupDetail> list;

	public List<SiteGroupDetail> getList() {
		return list;
	}
	public void setList(List<SiteGroupDetail> list) {
		this.list = list;
	}
}
