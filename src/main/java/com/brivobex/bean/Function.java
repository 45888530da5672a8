/*
 * Local description of a feature entry, built in code. The full constructor sets all five fields.
 * type has no getter, and only isStatus can change afterwards. The empty constructor leaves the
 * strings null and the icon ids 0.
 */
package com.brivobex.bean;

/**
 * 功能入口（不是接口数据）：名称、类型、开关状态 "0"/"1"、图标和小图标的 drawable id
 */
public class Function {
	private String name;
	private String type;
	private String isStatus;
	private int image;
	private int small_image;

	public Function() {
	}

	public Function(String name, String type, String isStatus, int image, int small_image) {
		this.name = name;
		this.type = type;
		this.isStatus = isStatus;
		this.image = image;
		this.small_image = small_image;
	}

	public String getName() {
		return name;
	}
	public String getIsStatus() {
		return isStatus;
	}
	public void setIsStatus(String isStatus) {
		this.isStatus = isStatus;
	}
	public int getImage() {
		return image;
	}
	public int getSmall_image() {
		return small_image;
	}
}
