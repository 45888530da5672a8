/*
 * Holds one posted entry: author, text, photo links and counts, all kept as strings, with its
 * comments nested in a wrapper object.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FriendGroupBean extends BaseResponse {
	private static final long serialVersionUID = 8847309446301264147L;
	
	public String circle_id;
	public String circle_time;
	public String circle_sum;
	public String wd_id;
	public String user_id;
	public String user_name;
	public String avatar;
	public String circle_content;
	public List<String> circle_photo;
	public CommentList commentlist;
	public String praise_start;
	public String praise_count;
	public String comment_count;
	
	public String getCircle_id() {
		return circle_id;
	}
	
	/**
	 * Wraps the comment list one level down, so comments are read from commentlist.data, not from
	 * a list field on the entry itself.
	 */
	public static class CommentList implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<CommentBean> data;
	}
	
}
