/*
 * Holds one response whose list field carries FriendGroupBean entries, alongside identifier
 * strings, a name and a message.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class FriendGroupResponse extends BaseResponse {
	
	private static final long serialVersionUID = 8322402891053340682L;
		
	public String user_id;
	public String qj_id;
	public String name;
	public List<FriendGroupBean> list;
	public String msg;
		
	
}
