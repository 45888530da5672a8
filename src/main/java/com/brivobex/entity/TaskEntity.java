/*
 * Plain holder for one task parsed from a response; every field, including begin time, status,
 * importance and month, is kept as a string, so callers parse any numbers or dates themselves.
 */
package com.brivobex.entity;

/**
 * 任务
 */
public class TaskEntity {
	private String id;
	private String name;
	/**
	 * Kept as raw text; no format is enforced here.
	 */
	private String begintime;
	private String status;
	private String important;
	private String show;
	private String monuth;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getMonuth() {
		return monuth;
	}
	public void setMonuth(String monuth) {
		this.monuth = monuth;
	}
}
