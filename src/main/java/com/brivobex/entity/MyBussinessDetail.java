/*
 * All eight fields are strings with plain accessors and no defaults, so unset ones read null. This
 * class is the element type of BussinessDetail.list and the type of GetBussinessByCode.data.
 */
package com.brivobex.entity;

/**
 * 商家，is_qy 为签约标志
 */
public class MyBussinessDetail {
	private String userid;
	private String cid;
	private String username;
	private String pic;
	private String address;
	private String business_call;
	/**
	 * Text, so compare it with equals rather than ==, which tests identity.
	 */
	private String is_qy;
	/**
	 * Time kept as text; parse it before comparing with the current time.
	 */
	private String stoptime;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBusiness_call() {
		return business_call;
	}
	public void setBusiness_call(String business_call) {
		this.business_call = business_call;
	}
	public String getIs_qy() {
		return is_qy;
	}
	public void setIs_qy(String is_qy) {
		this.is_qy = is_qy;
	}
	public String getStoptime() {
		return stoptime;
	}
	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}
}
