/*
 * Holds one response with two identifier strings, WishListDetailBean entries in list and RsgBean
 * entries in order_list.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class WishListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 8984571097833402784L;
		
	public String uid;
	public String wd_id;
	public List<WishListDetailBean> list;
	public List<RsgBean> order_list;
			
	
}
