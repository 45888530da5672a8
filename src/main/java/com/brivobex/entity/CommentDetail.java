/*
 * One comment with numeric ids, user name, avatar, text and a long timestamp.
 */
package com.brivobex.entity;

/**
 * 婚纱照评论
 */
public class CommentDetail {
	/**
	 * Ids are ints here, while CommentBean keeps its ids as strings.
	 */
	private int apc_id;
	private int user_id;
	private String user_name;
	private String headerimg;
	private String apc_content;
	/**
	 * Kept as a long, so large time values do not overflow an int.
	 */
	private long apc_time;

	public int getApc_id() {
		return apc_id;
	}
	public void setApc_id(int apc_id) {
		this.apc_id = apc_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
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
	public String getApc_content() {
		return apc_content;
	}
	public void setApc_content(String apc_content) {
		this.apc_content = apc_content;
	}
	public long getApc_time() {
		return apc_time;
	}
	public void setApc_time(long apc_time) {
		this.apc_time = apc_time;
	}
}
