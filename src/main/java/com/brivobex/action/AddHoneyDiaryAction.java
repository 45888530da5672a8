/*
 * Sends a new diary entry to the server and reports back through the Handler. senDiary puts five
 * form fields into a BaseRequest for diary/diary_add, sets a callback and sends it signed by POST.
 * On a reply the callback checks error_code, and on a transport failure it posts the shared
 * internet-error message.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHoneyDiaryAction extends BaseAction{
	public AddHoneyDiaryAction(Handler _handler) {
		super(_handler);
	}

	//实现添加甜蜜日记的功能
	public void senDiary(String uid,String qj_id,String mood,String content,String type)
	{
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid",uid);
		bq.params.addBodyParameter("qj_id",qj_id);
		bq.params.addBodyParameter("mood",mood);
		bq.params.addBodyParameter("content",content);
		bq.params.addBodyParameter("type",type);
		bq.url = "diary/diary_add";
		//发送添加甜蜜日记信息
		bq.SetcallBack(new RequestCallBack<String>() {
			
			public void onStart() {
				super.onStart();
			}
			
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			public void onSuccess(ResponseInfo<String> result) {
				//解析返回的json，判断返回的状态码，符合1时，表示发送成功
				JSONObject object = Common.StringToJson(result.result);
				String errCode = null;
				// The raw JSON is logged only when AppConfig.isDeug is set.
				if(AppConfig.isDeug){
					Log.v("TAG", "tianmiriji json="+result.result);
				}
				try {
					errCode=object.getString("error_code");
					// The msg value is read but not kept. If it is missing, a JSONException is
					// thrown, but errCode was already assigned, so the outcome is unchanged.
					object.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("1".equals(errCode))
				{
					// Both branches pass errCode itself as the payload: "1" on success, or the
					// server's other code (or null) on error.
					sendActionMsg(ActionType.MSG_RESPONSE_SUCESS,errCode);
				}else{
					sendActionMsg(ActionType.MSG_RESPONSE_ERROR,errCode);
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
