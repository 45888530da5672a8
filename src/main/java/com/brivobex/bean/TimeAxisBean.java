/*
 * One timeline node with id, type, name and begin time as strings, and a list of strings in
 * imglist. It extends BaseEntity, so every node also carries error_code and msg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

import java.util.List;

/**
 * 时间轴节点
 */
public class TimeAxisBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String live_id;
	private String type;
	private String live_name;
	private String live_begintime;
	/**
	 * Null until set; check before iterating, since no empty list is created.
	 */
	private List<String> imglist;

	public String getLive_id() {
		return live_id;
	}
	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLive_name() {
		return live_name;
	}
	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}
	public String getLive_begintime() {
		return live_begintime;
	}
	public void setLive_begintime(String live_begintime) {
		this.live_begintime = live_begintime;
	}
	public List<String> getImglist() {
		return imglist;
	}
	public void setImglist(List<String> imglist) {
		this.imglist = imglist;
	}
}
