/*
 * Emails the current invitation to the given address with a signed POST of qj_id and email. The
 * response body is never read: any reply that reaches onSuccess sends code 0, and only a transport
 * failure sends code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.utils.LogUtil;

public class SendEmailAction extends BaseAction {

	public SendEmailAction(Handler handler) {
		super(handler);
	}

	public void SendEmail(String EmailAddress) {
		final BaseRequest bq = new BaseRequest();
		bq.url = "mail/sendmail";
		// String.valueOf turns qj_id into text, and getCurrentInvitation has no null check, so an
		// invitation must be current first.
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("email", EmailAddress);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "发送邮件错误。");
				LogUtil.log("send_errod", "发送邮件错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sendActionMsg(0, "发送邮件成功。");
				LogUtil.log("send_sucess", "发送邮件成功");
				
			}
		});
		bq.doSignPost();
	}
}
