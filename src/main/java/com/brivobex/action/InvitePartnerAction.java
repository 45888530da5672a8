/*
 * Binds the current user to a partner by invitation code, reads the bound partner's info, and
 * removes the binding, each as one signed request whose callback reports through sendActionMsg. A
 * successful bind also writes the partner id into the locally cached copy of the user's own
 * invitation in InvitationInfo before the receiver is told. Server error codes from the bind are
 * turned into message codes with short user-facing texts.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.BundleOhterEntity;
import com.brivobex.entity.ParterInfo;
import com.brivobex.utils.LogUtil;

/**
 * 操作模块
 *
 */
public class InvitePartnerAction extends BaseAction {

	public InvitePartnerAction(Handler handler) {
		super(handler);
	}

	/**
	 * 用户绑定另一半
	 * 请求参数（POST）： uid：用户id invicode：邀请码(另一半)
	 */
	public void InvitePartner(String code) {
		BaseRequest bq = new BaseRequest();
		// 定义Url
		bq.url = "user/invitation";
		// The user id is sent as text via String.valueOf, next to the partner's invitation code.
		bq.params.addBodyParameter("uid",
				String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("invicode", code);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					LogUtil.log("绑定另一半错误信息", "" + arg0.getExceptionCode());
				}
				sendActionMsg(3, "网络连接错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(AppConfig.isDeug){LogUtil.log("绑定另一半", arg0.result);}
				BundleOhterEntity boe = JSONObject.parseObject(arg0.result,
						BundleOhterEntity.class);
				String errCode = boe.getError_code();

				// Error code "1" sends the parsed entity with code 2; "-3" sends code 4 so the
				// receiver can ask for an invitation to be created first; "-1", "-2", "-4" and any
				// unknown code send a text with code 3.
				if ("1".equals(errCode)) {
					// 邀请成功 主要进行本地的状态修改 再通知
					if (InvitationInfo.getInstance().getHasMyOwnIn()) {
						// 改变本地 的婚礼id
						int conunt = InvitationInfo.getInstance()
								.GetStation(
										InvitationInfo.getInstance()
												.getMyOwnInvitation());
						// GetStation gives the position of the user's own invitation in the
						// details list; the bounds test leaves the cache untouched when that
						// position is -1 or past the end.
						if (conunt != -1 && conunt >= 0
								&& conunt < InvitationInfo.getInstance()
										.getInvitationDetails().size()) {

							InvitationInfo.getInstance()
									.getInvitationDetails().get(conunt)
									.setBride_id(boe.getTheone_id());
						}
					}
					sendActionMsg(2, boe);

				} else if ("-2".equals(errCode)) {
					// 已经被邀请 提示语已经邀请
					sendActionMsg(3,
							"已经接受过邀请");
				} else if ("-1".equals(errCode)) {
					// 绑定数据检测失败 邀请数据错误
					sendActionMsg(3,
							"绑定数据");
				} else if ("-3".equals(errCode)) {
					// 本地自己没邀请函，先创建邀请函
					sendActionMsg(4,
							"请先创建请柬，再邀请另一半");

				} else if ("-4".equals(errCode)) {
					// 已经邀请过另一半
					sendActionMsg(3,
							"已经邀请过另一半");
				} else // 连接错误：网络未连接、或服务器数据错误
				{
					sendActionMsg(3,
							"网络连接错误");
				}
			}
		});
		bq.doSignPost();
	} 
	/**
	 * Sends the parsed ParterInfo with code 0 for any successful HTTP reply, without reading an
	 * error code.
	 */
	public void GetParterInfo() {
		BaseRequest bq = new BaseRequest();
		bq.url ="user/bound_other" + "?uid="+ UserInfo.getInstance().getUserId();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "网络连接错误");
				LogUtil.log("绑定了另一半错误信息", arg0.getExceptionCode() + "");
				sendActionMsg(404, "网络出错");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ParterInfo parterInfo = JSONObject.parseObject(arg0.result,
						ParterInfo.class);
				sendActionMsg(0, parterInfo);
			}
		});
		bq.doSignGet();
	}
	public void RemoveParter() {
		BaseRequest bq = new BaseRequest();
		bq.url = "user/cancel_bound";
		bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId()+"");
		// The qj_id comes from getMyOwnInvitation, so the user must own an invitation before this
		// call.
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getMyOwnInvitation().getQj_id()+"");
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.log("RemoveParter_erro", arg0.getLocalizedMessage());
				sendActionMsg(404, "网络连接错误。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("RemoveParter_success", result.result);
				BundleOhterEntity boe = JSONObject.parseObject(result.result,
						BundleOhterEntity.class);
				String errCode = boe.getError_code();

				// Error code "1" sends code 6; any other code sends code 8.
				if ("1".equals(errCode)) {
					// 解除成功
					sendActionMsg(6, "解除成功");
				} else {
					sendActionMsg(8, "网络错误");
				}
			}
		});
		bq.doSignPost();
	}
}
