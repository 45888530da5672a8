/*
 * Pairs a photo id with its URL as plain strings with accessors; neither has a default.
 */
package com.brivobex.bean;

/**
 * 请柬照片，ap_id 为空表示还没有上传
 */
public class InvitationsPhotosBeans {
	private String ap_id;
	private String ap_url;

	public String getAp_id() {
		return ap_id;
	}
	public void setAp_id(String ap_id) {
		this.ap_id = ap_id;
	}
	public String getAp_url() {
		return ap_url;
	}
	public void setAp_url(String ap_url) {
		this.ap_url = ap_url;
	}
}
