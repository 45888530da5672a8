/*
 * Holds one photo record with string fields such as ap_url, ap_large and ap_thumb, a boxed Long
 * time and three int counts, each behind a getter and setter.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

public class WeddingPhotoDetail extends BaseEntity {
	private static final long serialVersionUID = -2733302518738382507L;
	private String ap_url;
	private String ap_content;
	private String album_content;
	/**
	 * ap_time is a boxed Long, so it stays null until set, and unboxing getAp_time() into a long
	 * before then throws NullPointerException.
	 */
	private Long ap_time;
	private String ap_name;
	private String ap_id;
	private String ap_large;
	private String ap_thumb;
	/**
	 * The three counts are primitive ints, so an unset count reads 0, the same as a real zero.
	 */
	private int praise_count;
	private int comment_count;
	private int praise_start;
	
	
	public String getAp_url() {
		return ap_url;
	}
	public void setAp_url(String ap_url) {
		this.ap_url = ap_url;
	}
	public String getAp_content() {
		return ap_content;
	}
	public void setAp_content(String ap_content) {
		this.ap_content = ap_content;
	}
	public String getAlbum_content() {
		return album_content;
	}
	public void setAlbum_content(String album_content) {
		this.album_content = album_content;
	}
	public String getAp_thumb() {
		return ap_thumb;
	}
	public void setAp_thumb(String ap_thumb) {
		this.ap_thumb = ap_thumb;
	}
	/**
	 * Returns the stored Long object itself: a value set as 1500L comes back as 1500L, and a null
	 * comes back as null.
	 */
	public Long getAp_time() {
		return ap_time;
	}
	public void setAp_time(Long ap_time) {
		this.ap_time = ap_time;
	}
	public String getAp_name() {
		return ap_name;
	}
	public void setAp_name(String ap_name) {
		this.ap_name = ap_name;
	}
	public String getAp_large() {
		return ap_large;
	}
	public void setAp_large(String ap_large) {
		this.ap_large = ap_large;
	}
	public String getAp_id() {
		return ap_id;
	}
	public void setAp_id(String ap_id) {
		this.ap_id = ap_id;
	}
	public int getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getPraise_start() {
		return praise_start;
	}
	public void setPraise_start(int praise_start) {
		this.praise_start = praise_start;
	}

}
