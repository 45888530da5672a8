/*
 * Fetches the wedding home page for one wd_id and user with a signed POST to
 * wedding/wedding_index. It parses the JSON reply into a WeddingPageBean and forwards either the
 * bean or the error code to the UI Handler through sendActionMsg.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.WeddingPageBean;

/**
 * 婚纱主页
 * 
 * 
 */
public class WeddingPageAction extends BaseAction {

	public WeddingPageAction(Handler uiHandler) {
		super(uiHandler);
	}

	public void getData(int wd_id, int user_id) {
		BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("wd_id", String.valueOf(wd_id));
		bq.params.addBodyParameter("uid", String.valueOf(user_id));
		bq.url = "wedding/wedding_index";
		System.out.println(String.valueOf(wd_id) + "wdid");
		System.out.println(String.valueOf(user_id) + "userId");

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
			public void onSuccess(ResponseInfo<String> result) {
				System.out.println("返回的数据" + result.result);

				WeddingPageBean bean = new WeddingPageBean();
				bean = JSONObject.parseObject(result.result,
						WeddingPageBean.class);
				String errCode = bean.error_code;
				
				// Only error_code "1" counts as success and sends the bean with what 0. Any other
				// value sends what 3 with that code, for example "2" gives (3, "2"). A missing
				// code also takes this path, because the literal is the receiver.
				if ("1".equals(errCode)) {
					sendActionMsg(0, bean);
				} else {
					sendActionMsg(3, errCode);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignPost();
	}

}
