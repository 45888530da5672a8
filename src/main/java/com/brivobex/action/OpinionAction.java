/*
 * Submits user feedback, with or without images, and fetches the current user's feedback list,
 * reporting results through sendActionMsg on the constructor's Handler. Each method fills a
 * BaseRequest with body fields or query parameters, sets a callback and starts a signed POST or
 * GET. Network failures report code 404 with a fixed text. The image path defers its POST until
 * the image fields have been attached on the calling thread's Looper.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CallBackEntity;
import com.brivobex.utils.Common;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Feedback requests report 0 with the ResponseInfo (the list: its CallBackEntity) on success and 3
 * with the error_code otherwise.
 */
public class OpinionAction extends BaseAction {
	public OpinionAction(Handler handler) {
		super(handler);
	}

	/**
	 *  发送意见反馈
	 */
	public void request(String userId,String content,String phone,final List<String> imageList){
		final BaseRequest bq=new BaseRequest();
		bq.params.addBodyParameter("uid", userId);
		bq.params.addBodyParameter("content", content);
		bq.params.addBodyParameter("phone", phone);
		// This Handler binds to the calling thread's Looper, so request must run on a thread that
		// has one; the message sent after the images are attached is what starts the POST.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				bq.doSignPost();
			}
		};
		// The posted Runnable runs only after this method returns to the Looper, so the url and
		// callback set below are already in place when doSignPost is triggered.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<imageList.size();i++){
					// Images become fields file1, file2 and so on in list order; with an empty
					// list the message is still sent and the POST carries only the three text
					// fields.
					bq.params.addBodyParameter("file"+(i+1),new File(ImageUtil.OptimizingMyBitmap(imageList.get(i))));
					LogUtil.log("file"+(i+1), ImageUtil.OptimizingMyBitmap(imageList.get(i)));
				}
				handler.sendEmptyMessage(1);
			}
		});
		bq.url="feedback/feedbackadd";
		bq.SetcallBack(new RequestCallBack<String>() {


			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("result",result.result);
				String errCode=null;
				JSONObject object=Common.StringToJson(result.result);
				try {
					// Any exception here, such as a missing error_code key, is swallowed and
					// leaves errCode null, so the else branch reports code 3 with a null payload.
					errCode=object.getString("error_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if("1".equals(errCode)){
					sendActionMsg(0, result);
				}else{
					sendActionMsg(3, errCode);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("error_arg0",""+error.getExceptionCode());
				sendActionMsg(404, "网络出错");

			}
		});
	}

	/**
	 *  无图片发送意见反馈
	 */
	public void requestNoPic(String userId,String content,String phone){
		BaseRequest bq=new BaseRequest();
		bq.params.addBodyParameter("uid", userId);
		bq.params.addBodyParameter("content", content);
		bq.params.addBodyParameter("phone", phone);
		// file1 goes as an empty text value rather than a file part, so no image preparation is
		// needed and the POST starts at once.
		bq.params.addBodyParameter("file1", "");
		bq.url="feedback/feedbackadd";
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
				String errCode=null;
				JSONObject object=Common.StringToJson(result.result);
				try {
					errCode=object.getString("error_code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if("1".equals(errCode)){
					sendActionMsg(0, result);
				}else{
					sendActionMsg(3, errCode);
				}

			}

			// With no pictures, a network failure is also reported as 404.
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("error_arg0",""+error.getExceptionCode());
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignPost();
	}

	/**
	 *  获取反馈列表
	 */
	public void GetCallBackList(){
		BaseRequest bq=new BaseRequest();
		bq.url="feedback/list?uid="+ UserInfo.getInstance().getUserId();
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				LogUtil.log("responseInfo", responseInfo.result.toString());
				// CallBackBean has getters only: its fields are filled directly
				CallBackEntity entity = JSON.parseObject(responseInfo.result.toString(), CallBackEntity.class,
						Feature.SupportNonPublicField);
				if (entity != null && "1".equals(entity.getError_code())) {
					sendActionMsg(0, entity);
				} else {
					// A reply that fastjson parses to null reports code 3 with a null payload
					// instead of throwing.
					sendActionMsg(3, entity != null ? entity.getError_code() : null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("responseInfo_error",""+error.getExceptionCode());
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();
	}
}
