/*
 * Posts circle entries to the server as signed BaseRequest posts and reports the outcome to the
 * handler passed to the constructor. PublishPic compresses each path in Bimp.tempSelectBitmap on a
 * worker thread and attaches the results as JPEG file parts. The worker then signals back to the
 * calling thread, which sends the request. PublishText sends only text fields and posts at once.
 * Both report code 0 with the server error_code on a response, or code 3 on a transport failure.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.ImageUtil;

import java.io.File;

import org.json.JSONObject;

public class PublishPicAction extends BaseAction {

	public PublishPicAction(Handler h) {
		super(h);
	}

	public void PublishPic(String user_name, int userId, String circle_content,
			String qj_id) {

		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("user_name", user_name);
		bq.params.addBodyParameter("user_id", String.valueOf(userId));
		bq.params.addBodyParameter("circle_content", circle_content);
		bq.params.addBodyParameter("qj_id", String.valueOf(qj_id));
		// This handler is created on the thread that calls PublishPic, so doSignPost runs on that
		// thread once the worker signals, not on the worker thread.
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				bq.doSignPost();
			}
		};

		// 在后台线程压缩图片，完成后通过 Handler 发起请求
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Parts are numbered from 1: two selected paths become file1 and file2, each
				// pointing at the optimized copy whose path ImageUtil.OptimizingMyBitmap returns.
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					String path = Bimp.tempSelectBitmap.get(i);
					File f = new File(ImageUtil.OptimizingMyBitmap(path));
					bq.params.addBodyParameter("file"+(i+1),f,"image/jpeg");
				}
				// The signal is sent only after every image part has been added, so the request
				// goes out with all files attached.
				h.sendEmptyMessage(0);
			}
		}).start();

		bq.url = "circle/CircleAdd";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject json = Common.StringToJson(arg0.result);
				String error_code = null;
				try {
					// If the body is not JSON or lacks error_code, the exception is swallowed and
					// error_code stays null, and that null is still sent with code 0.
					error_code = json.getString("error_code");
					json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendActionMsg(0, error_code);
				// The selection is emptied only after a response arrives; after onFailure the same
				// paths remain for another attempt.
				Bimp.tempSelectBitmap.clear();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "请求失败");
			}
		});
	}

	public void PublishText(String user_name, int userId, String circle_content,
			String wd_id) {

		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("user_name", user_name);
		bq.params.addBodyParameter("user_id", String.valueOf(userId));
		bq.params.addBodyParameter("circle_content", circle_content);
		bq.params.addBodyParameter("wd_id", String.valueOf(wd_id));
		bq.url = "circle/circleAdd";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject json = Common.StringToJson(arg0.result);
				String error_code = null;
				try {
					error_code = json.getString("error_code");
					json.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendActionMsg(0, error_code);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "请求失败");
			}
		});
		// There is no image work here, so the post is sent straight away on the calling thread.
		bq.doSignPost();
	}
}
