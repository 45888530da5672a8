/*
 * Contact book entry with a name and a number; the state flag marks whether the entry is selected
 * and reads false until setState changes it.
 */
package com.brivobex.entity;

/**
 * 通讯录联系人，state 为是否选中
 */
public class SortModel {
	private String name;
	private String number;
	private boolean state;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public boolean getState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
}
