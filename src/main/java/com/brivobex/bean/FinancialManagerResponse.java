/*
 * Holds one response with four string fields and the PayItem records in reg.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class FinancialManagerResponse extends BaseResponse {
	private static final long serialVersionUID = 7163440151091380754L;
	
	public String wd_id;
	public String sum_money;
	public String budget;
	public String uid;
	
	public List<PayItem> reg;
	
}
