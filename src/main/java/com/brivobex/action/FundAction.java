/*
 * Fetches the current user's fund record with a signed GET, with the user id in the query string.
 * Error_code "1" passes on the whole FundeEntity with code 0. Other codes and request failures
 * both send code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.FundeEntity;

public class FundAction extends BaseAction {

	public FundAction(Handler handler) {
		super(handler);
	}

	public void getFund() {
		final BaseRequest bq = new BaseRequest();
		bq.url = "user/wedding_fnud?uid=" + UserInfo.getInstance().getUserId();
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				// The callback has no type argument, so result is an Object and is made into text
				// with toString before parsing.
				FundeEntity fundeEntity = JSONObject.parseObject(responseInfo.result.toString(),
						FundeEntity.class);
				if ("1".equals(fundeEntity.getError_code())) {
					sendActionMsg(0, fundeEntity);
				} else {
					sendActionMsg(3, "获取份子钱基金错误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "获取份子钱基金错误");

			}
		});
		bq.doSignGet();

	}
}
