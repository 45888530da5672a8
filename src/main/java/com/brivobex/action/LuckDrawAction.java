/*
 * Wraps three prize requests: a signed GET for the prize list, a signed POST that adds a prize,
 * and a signed POST that assigns a prize to a round. Each one parses its reply as LuckDrawEntity
 * and treats error_code "1" as success, then reports through sendActionMsg with a code and either
 * the entity or a message string. The methods share no state and can run in any order, but the
 * first two read qj_id from the current invitation, so one must be set.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LuckDrawEntity;
import com.brivobex.utils.LogUtil;

public class LuckDrawAction extends BaseAction {

	public LuckDrawAction(Handler handler) {
		super(handler);
	}

	public void GetLuckDrawList() {
		final BaseRequest bq = new BaseRequest();
		// qj_id and uid travel in the query string, so this request adds no body parameters.
		bq.url = "prize/prizelist?qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
				+ "&uid=" + UserInfo.getInstance().getUserId();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("lunckdrwalist", responseInfo.result);
				LuckDrawEntity luckDrawEntity = JSON.parseObject(responseInfo.result, LuckDrawEntity.class);
				if ("1".equals(luckDrawEntity.getError_code())) {

					sendActionMsg(0, luckDrawEntity);
				} else {
					// This failure also uses code 0, so a receiver can only tell the outcome by
					// the object type: LuckDrawEntity on success, String on failure.
					sendActionMsg(0, "获取列表失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(0, "获取列表失败");
			}
		});
		bq.doSignGet();
	}

	public void AddLuchDraw(String prize_name, String type, String count, String amount, String prize_img) {
		final BaseRequest bq = new BaseRequest();
		bq.url = "prize/prizeadd";

		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("prize_name", prize_name);
		// Every prize field, count and amount included, is sent as the String given; nothing here
		// checks or converts the values.
		bq.params.addBodyParameter("type", type);
		bq.params.addBodyParameter("count", count);
		bq.params.addBodyParameter("amount", amount);
		bq.params.addBodyParameter("prize_img", prize_img);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("lunckdrwalist", responseInfo.result);
				LuckDrawEntity luckDrawEntity = JSON.parseObject(responseInfo.result, LuckDrawEntity.class);
				if ("1".equals(luckDrawEntity.getError_code())) {

					sendActionMsg(0, "添加成功");
				} else {
					// A non-"1" error_code and a transport failure both report code 404.
					sendActionMsg(404, "添加信息错误");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(404, "添加信息错误");
			}
		});
		bq.doSignPost();
	}

	public void planLuckDraw(String prize_id, String round) {
		final BaseRequest bq = new BaseRequest();
		bq.url = "prize/set_round";
		// Only prize_id and round are sent; this method reads neither the user nor the current
		// invitation.
		bq.params.addBodyParameter("prize_id", prize_id);
		bq.params.addBodyParameter("round", round);
		LogUtil.log("prize_id", prize_id);
		LogUtil.log("round", round);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("planLuckDraw", responseInfo.result);
				LuckDrawEntity luckDrawEntity = JSON.parseObject(responseInfo.result, LuckDrawEntity.class);
				if ("1".equals(luckDrawEntity.getError_code())) {
					// Success is reported as what 1, not 0 as in AddLuchDraw. Failures are what 3,
					// not 404 as in AddLuchDraw.
					sendActionMsg(1, "添加成功");
				} else {
					sendActionMsg(3, "添加信息错误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "添加信息错误");
			}
		});
		bq.doSignPost();
	}
}
