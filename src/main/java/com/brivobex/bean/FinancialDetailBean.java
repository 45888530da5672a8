/*
 * Response that adds a single PayItem, under the field name reg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

/**
 * 单条预算详情的返回
 */
public class FinancialDetailBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/** 这一笔支出 */
	public PayItem reg;
}
