/*
 * Handles the seating of the current invitation: deleting one seat assignment and loading the
 * grouped seat members. DeleteSite posts its identifiers to location/deleteseat, while
 * getSietGroup queries invitation/groupmember. Both read the qj_id from the current invitation in
 * InvitationInfo, which must be set beforehand.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SiteDetailEntity;
import com.brivobex.utils.LogUtil;

public class GetSiteGroupAction extends BaseAction {

	public GetSiteGroupAction(Handler mHandle) {
		super(mHandle);

	}

	public void DeleteSite(String loc_table, String friends_id, String loc_id) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("loc_table", loc_table);
		bq.params.addBodyParameter("friends_id", friends_id);
		bq.params.addBodyParameter("loc_id", loc_id);
		bq.url = "location/deleteseat";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("删除座位错误", error.getExceptionCode() + msg);
				sendActionMsg(3, "error");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("删除座位成功", result.result);
				// Any HTTP success reports code 0; the reply body is only logged, not parsed or
				// checked.
				sendActionMsg(0, "suecess");

			}
		});
		bq.doSignPost();
	}

	public void getSietGroup() {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/groupmember?uid=" + UserInfo.getInstance().getUserId() + "&qj_id="
				+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "&owner_id="
				+ InvitationInfo.getInstance().getCurrentInvitation().getGroom_id();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged, and no code is sent.
				LogUtil.log("site_detail", "" + error.getExceptionCode());
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("site_detail", result.result);
				SiteDetailEntity siteDetailEntity = JSON.parseObject(result.result, SiteDetailEntity.class);
				// A reply with error_code "1" sends code 2 with the list, or code 5 with null when
				// the list is missing. Any other code sends nothing.
				if ("1".equals(siteDetailEntity.getError_code())) {
					if (siteDetailEntity.getList() != null) {
						sendActionMsg(2, siteDetailEntity.getList());
					} else {
						sendActionMsg(5, siteDetailEntity.getList());
					}
				}
			}
		});
		bq.doSignGet();
	}
}
