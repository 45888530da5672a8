/*
 * Holds one budget entry as eight public string fields that callers read and write directly.
 */
package com.brivobex.bean;

import java.io.Serializable;

public class PayItem implements Serializable {
	private static final long serialVersionUID = -2799801203458774949L;
	public String wd_id;
	public String budget_id;
	public String budget_title;
	public String budget_class;
	public String budget_money;
	public String budget_imgurl;
	public String budget_time;
	public String budget_note;
	
	/**
	 * Joins every field in declaration order into one line, and unset fields print as null; with
	 * only budget_id set to "5" the result starts "PayItem [wd_id=null, budget_id=5, ...".
	 */
	@Override
	public String toString() {
		return "PayItem [wd_id=" + wd_id + ", budget_id=" + budget_id
				+ ", budget_title=" + budget_title + ", budget_class="
				+ budget_class + ", budget_money=" + budget_money
				+ ", budget_imgurl=" + budget_imgurl + ", budget_time="
				+ budget_time + ", budget_note=" + budget_note + "]";
	}
}
