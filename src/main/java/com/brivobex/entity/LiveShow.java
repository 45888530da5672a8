/*
 * Detail of one live photo: its URL, praise and comment counts as strings, and a list of comments
 * as nested LiveUser entries. getLiveUser returns a new empty comment that callers fill in and add
 * themselves.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 现场照片详情及评论
 */
public class LiveShow extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private String lp_url;
	/**
	 * Counts are text, so parse them before adding to them.
	 */
	private String praise_count;
	private String comment_count;
	/**
	 * Null until set; a new comment needs a list here before it can be appended.
	 */
	private List<LiveUser> comment_list;

	public String getLp_url() {
		return lp_url;
	}
	public void setLp_url(String lp_url) {
		this.lp_url = lp_url;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public List<LiveUser> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<LiveUser> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * 新建一条空评论（本地添加评论时使用）
	 */
	public LiveUser getLiveUser() {
		// Each call returns a separate object, and the object is not added to comment_list.
		return new LiveUser();
	}

	/**
	 * 一条评论
	 */
	public static class LiveUser implements Serializable {
		private static final long serialVersionUID = 1L;

		private String user_id;
		private String user_name;
		private String headerimg;
		private String lpc_content;

		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getHeaderimg() {
			return headerimg;
		}
		public void setHeaderimg(String headerimg) {
			this.headerimg = headerimg;
		}
		public String getLpc_content() {
			return lpc_content;
		}
		public void setLpc_content(String lpc_content) {
			this.lpc_content = lpc_content;
		}
	}
}
