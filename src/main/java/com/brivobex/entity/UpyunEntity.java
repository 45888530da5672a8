/*
 * Result of an image upload: a numeric code, where 200 means success, and the returned url.
 */
package com.brivobex.entity;

/**
 * 又拍云上传的返回，code 为 200 表示成功
 */
public class UpyunEntity {
	private int code;
	private String url;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
