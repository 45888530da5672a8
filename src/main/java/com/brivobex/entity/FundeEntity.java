/*
 * Response adding one fund amount, kept as text, so parse it before arithmetic.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

/**
 * 资金操作的返回
 */
public class FundeEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/** 份子钱基金（分） */
	private String fund;

	public String getFund() {
		return fund;
	}

	public void setFund(String fund) {
		this.fund = fund;
	}
}
