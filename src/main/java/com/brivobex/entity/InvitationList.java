/*
 * Response holding a list of InvitationDetail items next to the status fields; the list is null
 * until set.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 请柬列表的返回
 */
public class InvitationList extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private List<InvitationDetail> list;

	public List<InvitationDetail> getList() {
		return list;
	}
	public void setList(List<InvitationDetail> list) {
		this.list = list;
	}
}
