/*
 * One remark on a task: id, text and status, all strings with accessors; the text field is named
 * detail.
 */
package com.brivobex.bean;

/**
 * 任务备注
 */
public class TaskRemark {
	private String id;
	private String detail;
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
