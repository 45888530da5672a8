/*
 * Deletes one photo from the current invitation with a signed POST of user id, qj_id and photo id.
 * The reply is parsed as InvitationPhotosEntity only to read error_code: "1" sends code 0 with a
 * message, and anything else or a network failure sends code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationPhotosEntity;
import com.brivobex.utils.LogUtil;

public class InvationPhototAction extends BaseAction {

	public InvationPhototAction(Handler handler) {
		super(handler);
	}

	public void delectPhoto(String photo_id) {
		final BaseRequest bq = new BaseRequest();
		bq.url = "weddingphotos/wdphoto_delete";

		// Concatenating with an empty string turns the numeric user id into the String that the
		// body parameter takes.
		bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		// getCurrentInvitation is dereferenced without a null check, so an invitation must be
		// current before this call.
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_id());
		bq.params.addBodyParameter("photo_id", photo_id);
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				LogUtil.log("responseInfo", responseInfo.result.toString());
				InvitationPhotosEntity entity = JSON.parseObject(responseInfo.result.toString(),
						InvitationPhotosEntity.class);
				if ("1".equals(entity.getError_code())) {
					sendActionMsg(0, "删除成功");
				} else {
					sendActionMsg(3, "删除错误");

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "删除错误");

			}
		});
		bq.doSignPost();

	}

}
