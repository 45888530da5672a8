/*
 * Deletes one of the user's circle posts by posting uid and circle_id to circle/Circledelete as a
 * signed request. It then reports the server's error_code to the Handler: success only when the
 * code equals "1", the plain error type otherwise, and the shared internet-error message when the
 * request itself fails.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 *实现贴子的删除
 */
public class DeleteMyCircleNews extends BaseAction{
	
	public DeleteMyCircleNews(Handler _handler) {
		super(_handler);
	}

	public void deleteCircleNews(int uid,String circle_id)
	{
		BaseRequest bq = new BaseRequest();
		// The id is sent under the key uid, not user_id as in CircleSupportAction's delete on the
		// same path.
		bq.params.addBodyParameter("uid", String.valueOf(uid));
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
				/**对获得的json进行处理*/
				String myResult = result.result;//声明一个字符串来接受返回的结果
				String errCode = null;
				errCode = JSONObject.parseObject(myResult).getString("error_code");//字符串类对象的解析
				if("1".equals(errCode))
				{
				    sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, errCode);
				}else{
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR, errCode);
				}
			}
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR,ActionType.MSG_INTERNET_MESSAGE);
				
			}
		});
		bq.doSignPost();
	}
}
