/*
 * Response adding a single group id string to the inherited status fields.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

/**
 * 群聊信息，groupid 为环信群id
 */
public class ChatEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String groupid;

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
