/*
 * Compresses local images on a worker thread, then uploads each one to UpYun as a signed form POST
 * and collects the returned URLs. UpLoadPic stores each image under a timestamped key in the
 * current invitation's folder, while UpLoadHeadPic uses one key derived from the user id. Both
 * methods share the two list fields, and code 300 is sent once the number of URLs equals the
 * number of compressed files. Each failed upload sends code 301.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.UpyunEntity;
import com.brivobex.upyun.block.api.utils.UpYunUtils;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PicUpAction extends BaseAction {
	/**
	 * Holds the URLs of finished uploads; its size is compared with photo_file_paths to detect
	 * when a whole batch has returned.
	 */
	List<String> upyun_path = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Holds the paths of compressed copies written by the worker thread; the upload loop reads it,
	 * and after a full batch these files go to CommonUtils.delFile.
	 */
	List<String> photo_file_paths = new ArrayList<String>();

	public PicUpAction(Handler handler) {
		super(handler);
		upyun_path = new ArrayList<String>();
	}

	public void UpLoadPic(final List<String> photo_file_path, final String fileName) {

		// A no-argument Handler binds to the calling thread's Looper, so the caller must have one;
		// uploads then run on that thread only after compression ends.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				for (int i = 0; i < photo_file_paths.size(); i++) {
					BaseRequest bq = new BaseRequest();
					bq.SetcallBack(new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.log("upyun_sucess", responseInfo.result);
							UpyunEntity upyun_photos = JSON.parseObject(responseInfo.result,
									UpyunEntity.class);
							// Only code 200 with a non-empty url counts; any other reply adds
							// nothing, so the batch total is never reached and no 300 is sent.
							if (200 == upyun_photos.getCode() && !TextUtils.isEmpty(upyun_photos.getUrl())) {
								upyun_path.add(upyun_photos.getUrl());
								// For example, with three files the third URL makes both sizes 3,
								// so code 300 carries all three URLs.
								if (upyun_path.size() == photo_file_paths.size()) {
									sendActionMsg(300, upyun_path);
									LogUtil.log("size", "" + upyun_path.size());

									CommonUtils.delFile(photo_file_paths);
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.log("upyun_error", error.getExceptionCode() + msg);
							sendActionMsg(301, "处理图片失败");

						}
					});
					bq.url = "ty-brivobex";
					// For fileName "photo", qj_id 12, millis 1000, random 7 and index 0, the key is
					// /public/upload/photo/12/10007_0.jpg. The random part is 0 to 99 with no
					// padding.
					try {
						// 路径格式："/public/upload/fileName/请帖的id/时间毫秒数+随机数_序号.jpg"，还没有请柬时id为0
						InvitationDetail current = InvitationInfo.getInstance().getCurrentInvitation();
						String policy = UpYunUtils.getPolicy("/public/upload/" + fileName + "/"
								+ (current == null ? "0" : current.getQj_id()) + "/"
								+ System.currentTimeMillis() + new Random().nextInt(100) + "_" + i + ".jpg"
						);
						String signature = UpYunUtils.getSignature(policy);

						bq.params.addBodyParameter("policy", policy);
						bq.params.addBodyParameter("signature", signature);
						bq.params.addBodyParameter("file", new File(photo_file_paths.get(i)), "image/jpeg");
					} catch (Exception e) {
					}
					bq.doUpyunPost();

				}
			};
		};

		// Compressed paths are appended in input order, and only after the last one does the empty
		// message start the upload loop.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < photo_file_path.size(); i++) {
					photo_file_paths.add(ImageUtil.OptimizingMyBitmap(photo_file_path.get(i)));
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	public void UpLoadHeadPic(final List<String> photo_file_path, final String fileName) {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				for (int i = 0; i < photo_file_paths.size(); i++) {

					BaseRequest bq = new BaseRequest();
					bq.SetcallBack(new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.log("upyun_sucess", responseInfo.result);
							UpyunEntity upyun_photos = JSON.parseObject(responseInfo.result,
									UpyunEntity.class);
							if (200 == upyun_photos.getCode() && !TextUtils.isEmpty(upyun_photos.getUrl())) {
								upyun_path.add(upyun_photos.getUrl());
								if (upyun_path.size() == photo_file_paths.size()) {
									sendActionMsg(300, upyun_path);
									LogUtil.log("size", "" + upyun_path.size());

									CommonUtils.delFile(photo_file_paths);
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.log("upyun_error", error.getExceptionCode() + msg);
							sendActionMsg(301, "处理图片失败");

						}
					});
					bq.url = "ty-brivobex";
					// For fileName "head" and user id 10, octal 12 gives the key
					// /public/upload/head/10/129.jpg; with no time or index in it, every file in
					// the list gets that same key.
					try {
						// 路径格式："/public/upload/fileName/用户id/用户id的八进制+9.jpg"
						String policy = UpYunUtils.getPolicy("/public/upload/" + fileName + "/"
								+ UserInfo.getInstance().getUserId() + "/"
								+ Integer.toOctalString(UserInfo.getInstance().getUserId()) + "9"
								+ ".jpg"
						);
						String signature = UpYunUtils.getSignature(policy);

						bq.params.addBodyParameter("policy", policy);
						bq.params.addBodyParameter("signature", signature);
						bq.params.addBodyParameter("file", new File(photo_file_paths.get(i)), "image/jpeg");
					} catch (Exception e) {
					}
					bq.doUpyunPost();
				}

			};
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < photo_file_path.size(); i++) {
					photo_file_paths.add(ImageUtil.OptimizingMyBitmap(photo_file_path.get(i)));
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

	}
}
