/*
 * Response holding invitation photos as InvitationsPhotosBeans, next to the inherited error_code
 * and msg; the list starts null.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.InvitationsPhotosBeans;

import java.util.List;

/**
 * 请柬照片列表的返回
 */
public class InvitationPhotosEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<InvitationsPhotosBeans> list;

	public List<InvitationsPhotosBeans> getList() {
		return list;
	}
	public void setList(List<InvitationsPhotosBeans> list) {
		this.list = list;
	}
}
