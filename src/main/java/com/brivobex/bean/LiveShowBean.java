/*
 * Response whose photo items arrive in the reg list of LiveDetail, next to the inherited
 * error_code and msg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;
import com.brivobex.entity.LiveDetail;

import java.util.List;

/**
 * 现场照片列表的返回
 */
public class LiveShowBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private List<LiveDetail> reg;

	public List<LiveDetail> getReg() {
		return reg;
	}
	public void setReg(List<LiveDetail> reg) {
		this.reg = reg;
	}
}
