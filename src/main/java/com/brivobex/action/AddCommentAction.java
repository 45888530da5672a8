/*
 * Posts a comment on a circle entry and reports the outcome to the caller's Handler. addComment
 * fills a BaseRequest with four form fields and a relative url, then attaches a callback before
 * sending the request with doSignPost. When the reply arrives, the callback turns the server's
 * error_code into one of three message types through sendActionMsg.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONObject;

public class AddCommentAction extends BaseAction{

	
	public AddCommentAction(Handler _handler) {
		super(_handler);
	}
	//发送评论
	public void addComment(String user_name,String user_id,String circle_id, String cc_content)
	{
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("user_name", user_name);
		bq.params.addBodyParameter("user_id", user_id);
		bq.params.addBodyParameter("circle_id", circle_id);
		bq.params.addBodyParameter("cc_content", cc_content);
		bq.url = "circle/CircleAddComment";
		bq.SetcallBack(new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();
			}
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			public void onSuccess(ResponseInfo<String> result) {
				String errCode = null;
				JSONObject object = Common.StringToJson(result.result);
				try {
					// Any failure reading error_code is caught here, which leaves errCode null so
					// the error branch below is taken.
					errCode=object.getString("error_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the string "1" counts as success, and in that case the raw response body is
				// passed on whole.
				if("1".equals(errCode))
				{
					    sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, result.result);
				}
				else {
								sendActionMsg(ActionType.MSG_RESPONSE_ERROR, "评论失败");
				}
						
			}
			public void onFailure(HttpException error, String msg) {
					
					sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}

		});
		bq.doSignPost();

	}

}
