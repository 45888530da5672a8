/*
 * Sends a signed POST that creates a group from uid, qj_id, bride and groom, then reports the
 * result through sendActionMsg on the handler given to the constructor. The reply is parsed as
 * ChatEntity: an error_code of "1" sends code 0 with the group id. Any other code, or a transport
 * failure, sends code 3 with a message string.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.entity.ChatEntity;
import com.brivobex.utils.LogUtil;

public class ChatAction extends BaseAction {

	public ChatAction(Handler handler) {
		super(handler);
	}

	public void CreateGroups(String uid, String qj_id, String groom, String bride) {
		final BaseRequest bq = new BaseRequest();
		bq.url = "invitation/creategroups";
		bq.params.addBodyParameter("uid", uid);
		bq.params.addBodyParameter("qj_id", qj_id);
		bq.params.addBodyParameter("bride", bride);
		bq.params.addBodyParameter("groom", groom);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("responseInfo", responseInfo.result);
				ChatEntity chatEntity = JSON.parseObject(responseInfo.result, ChatEntity.class);

				// Putting the literal first means a null error_code takes the failure branch
				// instead of throwing.
				if ("1".equals(chatEntity.getError_code())) {
					sendActionMsg(0, chatEntity.getGroupid());
				} else {
					sendActionMsg(3, "获取群租信息失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("responseInfo_error", "" + error.getExceptionCode());
				sendActionMsg(3, "获取群租信息失败");
			}
		});
		bq.doSignPost();
	}
}
