/*
 * Holds one page response as twelve public string fields that callers read and write directly.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

public class WeddingPageBean extends BaseResponse {
	private static final long serialVersionUID = 6984811147743235897L;
	
	public String uid;
	public String wd_id;
	public String headimg;
	public String groom;
	public String bride;
	public String wd_begintime;
	public String user_name;
	public String theonecode;
	public String user_qrcode;
	public String wedget;
	public String bind_status;
	public String bind_phone;

	/**
	 * Prints all twelve fields in declaration order, including bind_phone as stored, and unset
	 * fields appear as null. For example, a fresh instance gives "WeddingPageBean [uid=null,
	 * wd_id=null, ...".
	 */
	@Override
	public String toString() {
		return "WeddingPageBean [uid=" + uid + ", wd_id=" + wd_id + ", headimg="
				+ headimg + ", groom=" + groom + ", bride=" + bride
				+ ", wd_begintime=" + wd_begintime + ", user_name="
				+ user_name + ", theonecode=" + theonecode + ", user_qrcode="
				+ user_qrcode + ", wedget=" + wedget + ", bind_status="
				+ bind_status + ", bind_phone=" + bind_phone + "]";
	}
	
}
