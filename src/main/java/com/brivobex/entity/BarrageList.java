/*
 * Response holding a list of barrage messages. Each is a nested Barrage with sender id, sender
 * name and content as strings.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 弹幕列表的返回
 */
public class BarrageList extends BaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so check before iterating.
	 */
	private List<Barrage> list;

	public List<Barrage> getList() {
		return list;
	}
	public void setList(List<Barrage> list) {
		this.list = list;
	}

	/**
	 * 一条弹幕
	 */
	public static class Barrage implements Serializable {
		private static final long serialVersionUID = 1L;

		private String uid;
		private String user_name;
		private String content;

		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
