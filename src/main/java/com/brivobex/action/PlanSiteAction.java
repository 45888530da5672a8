/*
 * Fetches the seating layout of the current invitation and sends seat assignments back to the
 * server. Each method builds a BaseRequest from the signed-in user's id (UserInfo) and the current
 * invitation's qj_id (InvitationInfo), attaches a callback, and fires the request. Results reach
 * the caller only through sendActionMsg codes: getTableList reports 0 or 404, AddTable reports 1
 * or 4, and AddSeat reports 0 or 404. Because getTableList and AddSeat share codes 0 and 404, a
 * handler that issues both must track which request it sent.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SiteDetail;
import com.brivobex.entity.SiteList;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排座位业务类
 */
public class PlanSiteAction extends BaseAction {

	public PlanSiteAction(Handler handler) {
		super(handler);
	}

	/***
	 * 获取桌子列表
	 */
	public void getTableList() {
		// The user id and qj_id go in the query string of a signed GET, so a current invitation
		// must already be selected before this call.
		BaseRequest bq = new BaseRequest();
		bq.url = "location/tablelist?uid=" + UserInfo.getInstance().getUserId()
				+ "&qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The list is filled completely before anything is sent, so the caller gets either
				// every table (code 0) or only the 404 text, never a partial list.
				List<SiteDetail> siteDetails = new ArrayList<SiteDetail>();
				JSONObject object = Common.StringToJson(arg0.result);
				try {
					// A missing "reg" array or a missing table field jumps to the outer catch and
					// drops the whole list. The handler then gets 404 with a message.
					JSONArray joa = object.getJSONArray("reg");
					for (int i = 0; i < joa.length(); i++) {
						JSONObject jod = joa.getJSONObject(i);
						SiteDetail sd = new SiteDetail();
						// All five table fields are required; getInt and getString throw when a
						// key is absent or has the wrong type.
						sd.setTable_id(jod.getInt("table_id"));
						sd.setTable_ramadhin(jod.getInt("table_ramadhin"));
						sd.setTable_hnum(jod.getInt("table_hnum"));
						sd.setTable_number(jod.getInt("table_number"));
						sd.setTable_note(jod.getString("table_note"));
						// Each table gets its own seat list, so seats from one table never leak
						// into the next.
						List<SiteList> siteLists = new ArrayList<SiteList>();
						try {
							// Worked case: "reg" holds two tables and the second lacks "seatlist".
							// getJSONArray throws only inside this inner try, so both tables still
							// reach siteDetails, and the second has an empty list.
							JSONArray seatlist = jod.getJSONArray("seatlist");
							if (seatlist.length() >= 0) {
								for (int j = 0; j < seatlist.length(); j++) {
									JSONObject sld = seatlist.getJSONObject(j);
									SiteList siteList = new SiteList();
									siteList.setFriends_name(sld
											.getString("friends_name"));
									siteList.setLoc_seat(sld.getInt("loc_seat"));
									siteList.setFriends_id(sld
											.getString("friends_id"));
									siteList.setNum(sld.getInt("num"));
									siteLists.add(siteList);
								}
								sd.setSiteList(siteLists);
							}
						} catch (JSONException e) {
							// 没有座位列表时使用空列表
							sd.setSiteList(siteLists);
						}
						siteDetails.add(sd);
					}
					// An empty "reg" array still reports code 0, with an empty list.
					sendActionMsg(0, siteDetails);
				} catch (JSONException e) {
					sendActionMsg(404, "网络出错");
					e.printStackTrace();
				}

			}
		});
		bq.doSignGet();
	}

	/***
	 * 添加桌子
	 * 
	 * @param table_ramadhin
	 */
	public void AddTable(String table_ramadhin) {
		BaseRequest bq = new BaseRequest();
		// The same user and invitation ids go as POST body fields here, not in the query string.
		bq.url = "location/tableadd";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance()
				.getUserId()));
		bq.params.addBodyParameter("qj_id",InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("table_ramadhin", table_ramadhin);
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(4, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject object = Common.StringToJson(arg0.result);
				try {
					// On success the new table_id is sent as a String with code 1. A reply without
					// table_id reports code 4, the same code as a network failure.
					String s = object.getString("table_id");
					sendActionMsg(1, s);
				} catch (JSONException e) {
					sendActionMsg(4, null);// 请求失败
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}

	/***
	 * 添加通兑人员座位号
	 * 
	 * @param table_id
	 *            桌子ID
	 * @param table_note
	 *            桌子备注
	 * @param info
	 *            桌子安排人员信息
	 */
	public void AddSeat(String table_id, String table_note, String info) {
		BaseRequest bq = new BaseRequest();
		// Body fields are uid, table_note, qj_id, table_id and info; info is passed through as the
		// caller built it.
		bq.url = "location/addseat";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance()
				.getUserId()));
		bq.params.addBodyParameter("table_note", table_note);
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("table_id", table_id);
		LogUtil.log("table_id", table_id);
		bq.params.addBodyParameter("info", info.toString());
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure is logged and reported to the handler as 404.
				LogUtil.log("error", "" + arg0.getExceptionCode());
				sendActionMsg(404, null);// 请求失败
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.log("sucess", arg0.result);
				JSONObject object = Common.StringToJson(arg0.result);
				try {
					// A reply without error_code is reported as 404, the same as a rejected request.
					String error_code = object.getString("error_code");
					// The reply's error_code picks between code 0 and 404, and both carry a null
					// payload.
					if ("1".endsWith(error_code)) {
						sendActionMsg(0, null);
					} else {
						sendActionMsg(404, null);// 请求失败
					}
				} catch (JSONException e) {
					sendActionMsg(404, null);// 请求失败
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}
}
