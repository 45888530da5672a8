/*
 * Fetches and posts barrage entries for a live id, both against the live/barrage path. barrageList
 * builds a query string with the current user id from UserInfo, sends it by signed GET and parses
 * the reply into a BarrageList with fastjson. addBarrage sends the same user id, the live id and
 * the content as form fields by signed POST. Each reply goes to the Handler through sendActionMsg,
 * and network failures become the shared internet-error message.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.BarrageList;

/**
 *实现弹幕的控制类
 */
public class BarrageAction extends BaseAction{
	
	public BarrageAction(Handler _handler) {
		super(_handler);
	}
	
	//获得弹幕列表
	public void barrageList(String live_id)
	{
		BaseRequest br =new BaseRequest();
		StringBuffer urlBuffer = new StringBuffer("live/barrage");
		// The user id is read from the UserInfo singleton at call time rather than passed in.
		urlBuffer.append("?uid="+UserInfo.getInstance().getUserId());
		urlBuffer.append("&live_id=" + live_id);
		br.url=urlBuffer.toString();
		br.SetcallBack(new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "弹幕列表="+responseInfo.result);
				}
				//对返回的Json结果进行解析
				BarrageList bl=JSON.parseObject(responseInfo.result, BarrageList.class);
				// On success the whole BarrageList is handed on; otherwise only its msg text is
				// sent.
				if("1".equals(bl.error_code))
				{
					sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, bl);
				}else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, bl.msg);
				}
			}
			
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode()+"message="+msg);
				}
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			
			}
		});
		br.doSignGet();
	}
	
	//发送添加弹幕的请求
	public void addBarrage(String content,String live_id)
	{
		BaseRequest br = new BaseRequest();
		br.url="live/barrage";
		// Concatenating with an empty string turns the user id into the String the form field
		// takes.
		br.params.addBodyParameter("uid",""+UserInfo.getInstance().getUserId());
		br.params.addBodyParameter("live_id",live_id);
		br.params.addBodyParameter("content",content);
		br.SetcallBack(new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "添加弹幕="+responseInfo.result);
				}
				JSONObject jsonObject=JSON.parseObject(responseInfo.result);
				String error_code=jsonObject.getString("error_code");
				if("1".equals(error_code)){
					sendActionMsg(ActionType.MSG_RESPONSE_SUCESS_ONE, null);
				}else {
					// Failure is reported as MSG_RESPONSE_ERROR plus one, a different message type
					// from the list's error, and no payload is attached.
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR+1, null);//发送弹幕失败
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode()+"message="+msg);
				}
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		br.doSignPost();
	}
	
}
