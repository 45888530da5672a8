/*
 * Posts a theme text for the current invitation to weddingphotos/wdphotoupdate, taking uid and
 * qj_id from the UserInfo and InvitationInfo singletons. It passes the raw reply string or a
 * network-failure message to the UI Handler.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;

/**
 * 婚纱页面
 * 
 * 
 */
public class WeddingShopAction extends BaseAction {

	public WeddingShopAction(Handler uiHandler) {
		super(uiHandler);
	}

	/**
	 * 设定主题
	 * 
	 * @param content 主题内容
	 */
	public void setWeddingShop(String content) {
		BaseRequest bq = new BaseRequest();
		bq.url = "weddingphotos/wdphotoupdate";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance()
				.getUserId()));
		// 传入请柬
		bq.params.addBodyParameter("qj_id", String
				.valueOf(InvitationInfo.getInstance().getCurrentInvitation()
						.getQj_id()));
		// 传入描述
		bq.params.addBodyParameter("content", content);

		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// A null body sends no message at all, so the UI hears nothing for that reply.
				if (responseInfo.result != null) {
					sendActionMsg(0, responseInfo.result);
				}
			}
		});
		bq.doSignPost();
	}

}
