/*
 * Data holder whose fields are all public and read or set directly; every field is a string except
 * sign_auth.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

public class HXUser extends BaseEntity {
	public String friends_id ;
	public String friends_name ;
	public String head ;
	public String nickname ;
	public String headimg ;
	public String user_id ;
	public String marital_status ;
	public String companion_num ;
	public String user_sex ;
	public String  confirm_reply ;
	public String role_id ;
	public String table_id ;
	public String role_name ;
	public String sign_time ;
	
	/**
	 * An int, so it reads 0 when it is never assigned.
	 */
	public int sign_auth ;//认证标志
}
