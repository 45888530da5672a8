/*
 * Serializable record of public string fields; price and time are text and need parsing first.
 */
package com.brivobex.bean;

import java.io.Serializable;

/**
 * 心愿单的认领记录
 */
public class RsgBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String order_id;
	public String order_name;
	public String order_price;
	public String order_note;
	public String order_time;
}
