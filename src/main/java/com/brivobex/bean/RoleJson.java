/*
 * Response holding a list of Role tags next to the inherited status fields; the list starts null.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 角色标签列表的返回
 */
public class RoleJson extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private List<Role> list;

	public List<Role> getList() {
		return list;
	}
	public void setList(List<Role> list) {
		this.list = list;
	}
}
