/*
 * Response holding the music list as MusicBean items next to the inherited status fields; the list
 * starts null.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;
import com.brivobex.bean.MusicBean;

import java.util.List;

/**
 * 背景音乐列表的返回
 */
public class MusicEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<MusicBean> list;

	public List<MusicBean> getList() {
		return list;
	}
	public void setList(List<MusicBean> list) {
		this.list = list;
	}
}
