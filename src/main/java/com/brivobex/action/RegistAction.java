/*
 * Sends the registration form as one signed post and reports back through the handler. On success
 * the handler gets code 0 with the whole ResponseInfo; otherwise it gets code 3 with either the
 * server error_code or the number 500.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;

import org.json.JSONObject;

/**
 * Registers a user with the SMS code sent to the phone, which the server checks. Only on
 * error_code "1" are the account, password, nickname and uid stored in UserInfo.
 */
public class RegistAction extends BaseAction {

	public RegistAction(Handler h) {
		super(h);
	}

	public void Regist(final String phone, final String password,
			final int gender, final String nickName, final String code) {

		BaseRequest br = new BaseRequest();
		br.params.addBodyParameter("phone", phone);
		br.params.addBodyParameter("password", password);
		br.params.addBodyParameter("sex", "" + gender);
		br.params.addBodyParameter("nickname", nickName);
		br.params.addBodyParameter("code", code);

		br.url = "user/register";
		br.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (AppConfig.isDeug) {
					Log.v("TAG", arg0.result);
				}
				JSONObject json = Common.StringToJson(arg0.result);
				String error_code = null;
				// Stays -1 if uid is absent. Because error_code is read first, a reply with
				// error_code "1" but no uid still stores -1 as the user id.
				int uid = -1;
				try {
					error_code = json.getString("error_code");
					uid = json.getInt("uid");
					json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Calling equals on the literal avoids a null check: a missing error_code falls
				// through to the else branch and sends code 3 with null.
				if ("1".equals(error_code)) {
					UserInfo.getInstance().setAccount(phone);
					UserInfo.getInstance().setPassword(password);
					UserInfo.getInstance().setMyUserName(nickName);
					UserInfo.getInstance().setUserId(uid);
					// Here the listener receives the raw ResponseInfo rather than a string, unlike
					// both failure paths.
					sendActionMsg(0, arg0);
				} else
					sendActionMsg(3, error_code);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + arg0.getExceptionCode() + "message="
							+ arg1);
				}
				// A transport failure carries the Integer 500 rather than a message, so code 3 can
				// arrive with either a String or an Integer.
				sendActionMsg(3, 500);
			}
		});
		br.doSignPost();
	}
}
