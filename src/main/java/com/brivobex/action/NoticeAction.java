/*
 * Asks the server to push a notice about the user's own invitation, taken from getMyOwnInvitation
 * rather than the current one. The reply body is only logged. Any response that reaches onSuccess
 * reports code 0, and only a transport failure reports code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

public class NoticeAction extends BaseAction {

	public NoticeAction(Handler handler) {
		super(handler);
	}

	/**
	 * 
	 * @description 通知朋友好友
	 */
	public void NoticeFriends() {
		final BaseRequest bq = new BaseRequest();
		// getMyOwnInvitation is dereferenced without a null check, so the user must already own an
		// invitation.
		bq.url = "umengpush/weddingpush?uid=" + UserInfo.getInstance().getUserId() + "&qj_id="
				+ InvitationInfo.getInstance().getMyOwnInvitation().getQj_id();

		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("umengpush", "umengpush_error" + error.getExceptionCode());
				sendActionMsg(3, "通知好友失败。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("umengpush", result.result);
				sendActionMsg(0, "通知好友成功。");
			}
		});
		bq.doSignGet();
		bq.doIosSignGet();
	}
}
