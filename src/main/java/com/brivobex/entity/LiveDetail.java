/*
 * Describes one live item with its numeric id, time, name, the poster's user name, URL, like count
 * and like status, each read and written through a plain getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class LiveDetail extends BaseEntity{
	
	/**
	 * Fixed serialization version; keep it stable so that instances serialized earlier still
	 * deserialize.
	 */
	private static final long serialVersionUID = -8101471957320983171L;

	private int lp_id;
	private String lp_time;
	private String lp_name;
	private String user_name;
	private String lp_url;
	private int like_num;
	private int like_status;// 点赞状态（1表示没有点赞，2表示点赞了）

	public int getLp_id() {
		return lp_id;
	}

	public void setLp_id(int lp_id) {
		this.lp_id = lp_id;
	}

	public String getLp_time() {
		return lp_time;
	}

	public void setLp_time(String lp_time) {
		this.lp_time = lp_time;
	}

	public String getLp_name() {
		return lp_name;
	}

	public void setLp_name(String lp_name) {
		this.lp_name = lp_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getLp_url() {
		return lp_url;
	}

	public void setLp_url(String lp_url) {
		this.lp_url = lp_url;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getLike_num() {
		return like_num;
	}

	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	/**
	 * Returns 0 until a value is assigned, and 0 is neither of the two codes noted on the field (1
	 * not liked, 2 liked), so 0 means no status was set or received.
	 */
	public int getLike_status() {
		return like_status;
	}

	public void setLike_status(int like_status) {
		this.like_status = like_status;
	}
}
