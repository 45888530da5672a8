/*
 * Pairs a text sign flag with an int list position that defaults to 0, the first row.
 */
package com.brivobex.entity;

/**
 * 关注商家的返回，position 为本地列表位置
 */
public class ShopIsQyEntity {
	private String is_qy;
	private int position;

	public String getIs_qy() {
		return is_qy;
	}
	public void setIs_qy(String is_qy) {
		this.is_qy = is_qy;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
