/*
 * Response carrying the current user, the wedding partner and a friend list, each as HXUser.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class UserBean extends BaseResponse{
	
	//我	
	public HXUser owner;
	//婚礼对象
	public HXUser bride;
	//好友列表
	public List<HXUser> list;

}
