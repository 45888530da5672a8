/*
 * Posts the two account requests, open-auth login and phone binding. Each signs its body
 * parameters and reports through sendActionMsg: 0 with a User on success and 3 otherwise. wxLogin
 * sends null on every failure, while bindTel passes a text message.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.User;

public class WxLoginAction extends BaseAction {

	public WxLoginAction(Handler handler) {
		super(handler);
	}

	public void wxLogin(String openid, String access_token, String imei) {
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("openid", openid);
		request.params.addBodyParameter("access_token", access_token);
		request.params.addBodyParameter("imei", imei);
		request.url = "user/open_auth";
		request.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure sends the same 3 with null as a refusal, so the receiver
				// cannot tell them apart.
				sendActionMsg(3, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				User user = null;
				user = JSON.parseObject(arg0.result, User.class);
				// The whole reply is mapped onto User, and only error_code "1" counts as success.
				// The constant on the left keeps a null code on the failure path.
				if ("1".equals(user.getError_code())) {
					sendActionMsg(0, user);
				} else {
					sendActionMsg(3, null);
				}
			}
		});
		request.doSignPost();
	}

	/***
	 * 绑定手机
	 *
	 * @param uid
	 * @param phone
	 * @param unionid
	 * @param code
	 */
	public void bindTel(String uid, String phone, String unionid, String code) {
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", uid);
		request.params.addBodyParameter("phone", phone);
		request.params.addBodyParameter("code", code);
		// unionid is sent only when it has text, and is omitted when null or empty.
		if (!TextUtils.isEmpty(unionid)) {
			request.params.addBodyParameter("unionid", unionid);
		}
		request.url = "user/user_phone";
		request.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "get info error...");

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The reply is logged whatever the debug setting.
				Log.v("TAG", "wx bind phone=" + arg0.result);
				JSONObject object = JSON.parseObject(arg0.result);

				if ("1".equals(object.getString("error_code"))) {
					// Success builds a User that holds only the phone and uid returned by the
					// server.
					User uer = new User();
					uer.setPhone(object.getString("phone"));
					uer.setUid(object.getString("uid"));
					sendActionMsg(0, uer);
				} else {
					// A refusal passes the server's msg text, which may be null if the reply has
					// none.
					sendActionMsg(3, object.getString("msg"));
				}
			}
		});
		request.doSignPost();
	}
}
