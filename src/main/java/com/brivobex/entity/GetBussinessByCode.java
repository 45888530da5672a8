/*
 * Uses its own error, message and data fields rather than the base status fields. data is null
 * until set, so check it before reading the business.
 */
package com.brivobex.entity;

/**
 * 扫码获取的商家信息，error 为 "1" 表示成功
 */
public class GetBussinessByCode {
	private String error;
	private String message;
	private MyBussinessDetail data;

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MyBussinessDetail getData() {
		return data;
	}
	public void setData(MyBussinessDetail data) {
		this.data = data;
	}
}
