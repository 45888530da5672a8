/*
 * One role tag: id, name and status, all strings with plain accessors and no defaults, so unset
 * fields read null.
 */
package com.brivobex.bean;

/**
 * 宾客角色标签
 */
public class Role {
	private String role_id;
	private String role_name;
	private String role_status;

	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public String getRole_status() {
		return role_status;
	}
	public void setRole_status(String role_status) {
		this.role_status = role_status;
	}
}
