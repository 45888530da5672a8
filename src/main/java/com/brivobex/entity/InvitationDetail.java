/*
 * Holds one wedding invitation as it comes back in a response: ids, photo and QR-code URLs, venue
 * with coordinates, the couple's names and ids, music, short link, status and several display
 * flags. Each instance field is private and reached only through a plain getter and setter that
 * neither validates nor converts values. Field declarations are interleaved with the accessors, so
 * look for a field by name rather than by position.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

public class InvitationDetail extends BaseResponse {
	
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3775028317032865981L;
	
	/**
	 * qj_id
	 */
	private String qj_id;
	
	private String uid;
	/**
	 * 用户送礼数
	 */
	private String invitation_sum;
	/**
	 * 用户喜帖图片url
	 */
	private String qj_photo;
	/**
	 * 婚宴地点
	 */
	private String qj_place;
	/**
	 * 选择的模板id
	 */
	private int template_id;
	/**
	 * 婚宴日期
	 */
	private String wd_begintime;
	
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 二维码url
	 */
	private String qj_code;
	/**
	 * 新娘
	 */
	private String bride;
	/**
	 * 新郎
	 */
	private String groom;
	private String type;
	/**
	 * 确认回复
	 */
	private String confirm_reply;
	/**
	 * 运动的气球
	 */
	private String sign_auth;
	public String getSign_auth() {
		return sign_auth;
	}
	public void setSign_auth(String sign_auth) {
		this.sign_auth = sign_auth;
	}
	/**
	 * 是否播放发现吧
	 */
	private boolean isPlaying;
	/**
	 * Returns false until setIsPlaying is called, because a primitive boolean field defaults to
	 * false.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setIsPlaying(boolean isplaying) {
		this.isPlaying = isplaying;
	}
	private String music_name;
	public String getMusic_name() {
		return music_name;
	}
	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}
	private String music_id;
	public String getMusic_id() {
		return music_id;
	}
	public void setMusic_id(String music_id) {
		this.music_id = music_id;
	}
	private String music_path;
	public String getMusic_path() {
		return music_path;
	}
	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}
	/**
	 * 短连接
	 */
	private String shorturl;
	/**
	 * 状态（0：编辑，1：生成，2：删除，3：暂存，4:取消回复5:重置）
	 */
	private int status;
	/**
	 * 易信封面
	 */
	private String theme_photo;
	public String getShorturl() {
		return shorturl;
	}
	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}
	/**
	 * Returns 0 when the status was never set, which is the same value as the first code listed on
	 * the field, so an unset status cannot be told apart from that code.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTheme_photo() {
		return theme_photo;
	}
	public void setTheme_photo(String theme_photo) {
		this.theme_photo = theme_photo;
	}
	/**
	 * Reads a field declared further down; Java resolves field names in method bodies regardless
	 * of declaration order, so moving declarations does not change behaviour.
	 */
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	/**
	 * 群id
	 */
	private String groupid;
	
	/**
	 * Boxed Boolean, so it starts null; unboxing it into a boolean before it is set throws
	 * NullPointerException.
	 */
	private Boolean isMy;
	
	public Boolean getIsMy() {
		return isMy;
	}
	public void setIsMy(Boolean isMy) {
		this.isMy = isMy;
	}
	public String getQj_time() {
		return qj_time;
	}
	public void setQj_time(String qj_time) {
		this.qj_time = qj_time;
	}
	private String qj_time;
	public String getGroom_id() {
		return groom_id;
	}
	public void setGroom_id(String groom_id) {
		this.groom_id = groom_id;
	}
	public String getBride_id() {
		return bride_id;
	}
	public void setBride_id(String bride_id) {
		this.bride_id = bride_id;
	}
	/**
	 * 新郎id
	 */
	private String groom_id;
	/**
	 * 新娘id
	 */
	private String bride_id;
	public String getLocal_photop() {
		return local_photop;
	}
	public void setLocal_photop(String local_photop) {
		this.local_photop = local_photop;
	}
	private String local_photop;
	private String address;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	private String mark;
	/**
	 * Capitalised boxed Boolean that starts null; because the setter's parameter name differs in
	 * case, the setter can assign it without this.
	 */
	private Boolean IsDemo;
	
	public Boolean getIsDemo() {
		return IsDemo;
	}
	public void setIsDemo(Boolean isDemo) {
		IsDemo = isDemo;
	}
	public String getQj_id() {
		return qj_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}
	public String getInvitation_sum() {
		return invitation_sum;
	}
	public void setInvitation_sum(String invitation_sum) {
		this.invitation_sum = invitation_sum;
	}
	public String getQj_photo() {
		return qj_photo;
	}
	public void setQj_photo(String qj_photo) {
		this.qj_photo = qj_photo;
	}
	public String getQj_place() {
		return qj_place;
	}
	public void setQj_place(String qj_place) {
		this.qj_place = qj_place;
	}
	/**
	 * Kept as an int, unlike the String ids elsewhere in this class, so it reads 0 until set and
	 * needs no parsing.
	 */
	public int getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(int template_id) {
		this.template_id = template_id;
	}
	public String getWd_begintime() {
		return wd_begintime;
	}
	public void setWd_begintime(String wd_begintime) {
		this.wd_begintime = wd_begintime;
	}
	/**
	 * Longitude and latitude are stored as text, so any code that turns them into numbers must
	 * handle null or non-numeric strings itself.
	 */
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getQj_code() {
		return qj_code;
	}
	public void setQj_code(String qj_code) {
		this.qj_code = qj_code;
	}
	public String getBride() {
		return bride;
	}
	public void setBride(String bride) {
		this.bride = bride;
	}
	public String getGroom() {
		return groom;
	}
	public void setGroom(String groom) {
		this.groom = groom;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getConfirm_reply() {
		return confirm_reply;
	}
	public void setConfirm_reply(String confirm_reply) {
		this.confirm_reply = confirm_reply;
	}
}
