/*
 * Response adding a SendPeopleDetails list, null until assigned, to the status fields.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 请柬发送状态列表的返回
 */
public class InvitationSataeBaen extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public List<SendPeopleDetails> list;
}
