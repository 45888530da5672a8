/*
 * Builds one signed POST to circle/CircleAdd with user fields, a content string and image file
 * parts, then reports a network failure to the UI Handler given at construction. The request
 * collects its url and body parameters and gets a callback, and only then is sent with doSignPost.
 * A successful reply sends no message.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 测试action
 * 
 * 
 */
public class TestAction extends BaseAction {
	public TestAction(Handler uiHandler) {
		super(uiHandler);
	}

	public void add() {
		long start = System.currentTimeMillis();
		// 测试8张图片的上传
		BaseRequest bq = new BaseRequest();
		// This url is replaced below, so the request goes to circle/CircleAdd, while circle_id
		// stays in the body alongside the later fields.
		bq.url = "circle/CircleDetail";
		bq.params.addBodyParameter("circle_id","10");

		bq.url = "circle/CircleAdd";
		bq.params.addBodyParameter("user_name", "sdfasd");
		bq.params.addBodyParameter("user_id", "3");
		bq.params.addBodyParameter("wd_id", "3");
		bq.params.addBodyParameter("circle_content", "fsdfasdfsadf");
		// Each part reads the same local image path and is labelled image/jpeg, and the part names
		// key the uploads.
		bq.params.addBodyParameter("file1", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file2", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file3", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file4", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file5", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file6", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file7", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");
		bq.params.addBodyParameter("file7", new File(
				"/storage/emulated/0/DCIM/Camera/hehe.jpg"), "image/jpeg");

		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure is reported with what 404 and a fixed message, whatever
				// error and msg hold.
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
			}

		});
		bq.doSignPost();

	}

}
