/*
 * Task list response that adds a data list of TaskEntity items to what BaseResponse holds.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 任务列表的返回
 */
public class TaskManager extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private List<TaskEntity> data;

	public List<TaskEntity> getData() {
		return data;
	}
	public void setData(List<TaskEntity> data) {
		this.data = data;
	}
}
