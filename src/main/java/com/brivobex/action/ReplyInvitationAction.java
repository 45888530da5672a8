/*
 * Posts the signed-in user's reply to an invitation. The reply carries a mood, real name,
 * companion count, sex and marital status. On success the raw server body goes to the caller with
 * code 0, and on a network failure the library's message goes with code 3.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

/**
 * 接收请帖回复业务类
 */
public class ReplyInvitationAction extends BaseAction {

	public ReplyInvitationAction(Handler handler) {
		super(handler);
	}
	
	
	/**
	 *  提交帖子
	 * @param qj_id  签卷ID
	 * @param state  
	 * @param sentiment 我的心情
	 * @param name 真实姓名
	 * @param companion_num 同行人数
	 * @param sex
	 * @param marital_status
	 */
	public void submit(String qj_id,int state,String sentiment,String name,String companion_num,String sex,String marital_status){  
		
		
		LogUtil.log("companion_num",companion_num);
		BaseRequest bq=new BaseRequest();
		// The state argument is sent under the key "start". groupid comes from the current
		// invitation, while qj_id comes from the argument, so a current invitation must be set
		// even though qj_id is passed in.
		bq.url="invitation/reply";
		bq.params.addBodyParameter("uid",String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(qj_id));
		bq.params.addBodyParameter("phone", String.valueOf(UserInfo.getInstance().getUserAccount()));
		bq.params.addBodyParameter("start", String.valueOf(state));
		bq.params.addBodyParameter("sentiment", sentiment);
		bq.params.addBodyParameter("true_name", name);
		bq.params.addBodyParameter("companion_num", companion_num);
		bq.params.addBodyParameter("groupid", InvitationInfo.getInstance().getCurrentInvitation().getGroupid());
		bq.params.addBodyParameter("sex", sex);
		bq.params.addBodyParameter("marital_status", marital_status);
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String message) {
				if(AppConfig.isDeug){
					LogUtil.log("请柬回复", ""+arg0.getExceptionCode());
				}
				// Code 3 carries the failure text that the HTTP library gave.
				sendActionMsg(3, message.toString());
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){
					LogUtil.log("请柬回复", result.result);
				}
				// The body is not checked for an error code here, so the handler gets code 0 for
				// any HTTP success and must read the result itself.
				sendActionMsg(0, result.result);
			}
		});
		bq.doSignPost();
	}


	

	
}
