/*
 * Sends praise and delete requests for a circle entry and reports the results to the Handler. Each
 * method fills a BaseRequest with form fields, points it at a circle/ path, attaches a callback
 * and sends it by signed POST. The callback parses the reply with fastjson and maps the code to a
 * message type. Network failures in both methods produce the shared internet-error message.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 *实现留言的赞
 */
public class CircleSupportAction extends BaseAction{

	public CircleSupportAction(Handler _handler) {
		super(_handler);
	}
	
	/*留言支持的请求*/
	public void Request(int user_id,String user_name,String circle_id)
	{
		BaseRequest bq =new BaseRequest();
		// user_id arrives as an int and is turned into its decimal string for the form field.
		bq.params.addBodyParameter("user_id", String.valueOf(user_id));
		bq.params.addBodyParameter("user_name", user_name);
		bq.params.addBodyParameter("circle_id", circle_id);
		bq.url = "circle/CircleAddPraise";
		
		bq.SetcallBack(new RequestCallBack<String>() {
			public void onStart() {
				super.onStart();
			}
			public void onLoading(long total, long current, boolean isUploading) {
				
				super.onLoading(total, current, isUploading);
			}
			public void onSuccess(ResponseInfo<String> result) {
				String myResult = result.result;
				//对服务器端返回的结果进行解析
				String errCode = null;
				errCode = JSONObject.parseObject(myResult).getString("error_code");
				// The four codes "1", "0", "2" and "-2" are all reported as
				// MSG_RESPONSE_SUCESS_ONE with the code attached, which leaves the receiver to
				// tell them apart. Any other code, including a missing one that reads as null,
				// gives MSG_RESPONSE_ERROR_ONE.
				if("1".equals(errCode)||"0".equals(errCode)||"2".equals(errCode)||"-2".equals(errCode))
				{
					sendActionMsg(ActionType.MSG_RESPONSE_SUCESS_ONE, errCode);
				}else {
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR_ONE, errCode);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});	
		bq.doSignPost();
	}
	
	/*留言的删除*/
	public void CircleDeleteItem(int user_id,String circle_id)
	{
		BaseRequest bq =new BaseRequest();
		bq.params.addBodyParameter("user_id", String.valueOf(user_id));
		bq.params.addBodyParameter("circle_id", circle_id);
		bq.url = "circle/Circledelete";
		bq.SetcallBack(new RequestCallBack<String>() {
			public void onStart() {
				super.onStart();
			}
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			public void onSuccess(ResponseInfo<String> result) {
				String myResult = result.result;
				//对服务器端返回的结果进行解析
				String errCode = null;
				// Unlike the praise reply, this code is read from the errCode key, and only "1"
				// counts as success.
				errCode = JSONObject.parseObject(myResult).getString("errCode");
				if("1".equals(errCode))
				{
					sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, errCode);
				}else
				{
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, errCode);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		bq.doSignPost();
	}
}
