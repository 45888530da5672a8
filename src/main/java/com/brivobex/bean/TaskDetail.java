/*
 * A task's name and begin time as strings, plus its remarks as TaskRemark items, on top of the
 * inherited error_code and msg. detail stays null until set.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

import java.util.List;

/**
 * 任务详情及备注
 */
public class TaskDetail extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String name;
	private String begintime;
	private List<TaskRemark> detail;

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
	public List<TaskRemark> getDetail() {
		return detail;
	}
	public void setDetail(List<TaskRemark> detail) {
		this.detail = detail;
	}
}
