/*
 * Requests the diary list for a user id and qj_id and reports the outcome through sendActionMsg to
 * the handler given to the constructor.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.entity.HoneyDiaryResponse;

public class HoneyDiaryAction extends BaseAction {

	public HoneyDiaryAction(Handler handler) {
		super(handler);
	}

	public void getData(int uId, String wdId) {
		BaseRequest bq = new BaseRequest();
		bq.url = "diary/diary_list" + "?uid=" + uId + "&qj_id=" + wdId;
		
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				HoneyDiaryResponse bean = new HoneyDiaryResponse();
				String myResult = arg0.result;
				if (AppConfig.isDeug) {
					Log.v("TAG", "甜蜜日记 =" + myResult);
				}
				try {
					// If parsing throws, bean keeps the empty instance made above, so the code
					// check below still runs on that instance.
					bean = JSON.parseObject(myResult, HoneyDiaryResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only error_code "1" counts as success: code 0 carries the whole bean, and any
				// other value is sent as code 3 with just the error code.
				if ("1".equals(bean.error_code)) {
					sendActionMsg(0, bean);
				} else {
					sendActionMsg(3, bean.error_code);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "message=" + arg1 + "code=" + arg0);
				}
				// Any transport failure is reported as code 404 with a fixed message, whatever the
				// real HTTP status.
				sendActionMsg(404, "网络出错");
			}

		});
		bq.doSignGet();
	}
}
