/*
 * Holds one list entry with ten string fields and three string lists, wish_source, wish_large and
 * wish_thumb; nothing here keeps the three lists the same length.
 */
package com.brivobex.bean;

import java.io.Serializable;
import java.util.List;

public class WishListDetailBean implements Serializable {

	private static final long serialVersionUID = -1348763230261373079L;
	public String wish_id;
	public String wish_name;
	public String wish_time;
	public String wish_start;
	public String wish_cash;
	public String wish_money;
	public String wish_moon;
	public String wish_moneyone;
	public String realizemoney;
	public String wish_num;
	public List<String> wish_source;
	public List<String> wish_large;
	public List<String> wish_thumb;

}
