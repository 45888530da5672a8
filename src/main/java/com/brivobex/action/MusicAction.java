/*
 * Requests the current user's music list. When error_code is "1", only the list from MusicEntity
 * is passed on, with code 0. A bad code or a failed request sends code 404 with a message instead.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.MusicEntity;
import com.brivobex.utils.LogUtil;

public class MusicAction extends BaseAction {

	public MusicAction(Handler handler) {
		super(handler);
	}

	public void GetMusicList() {

		final BaseRequest bq = new BaseRequest();
		bq.url = "invitation/music_list?uid=" + UserInfo.getInstance().getUserId();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("music_list", responseInfo.result);

				MusicEntity model = JSONObject.parseObject(responseInfo.result, MusicEntity.class);
				if ("1".equals(model.getError_code())) {
					sendActionMsg(0, model.getList());
				} else {
					sendActionMsg(404, "获取音乐列表错误。");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("music_list", "" + error.getExceptionCode());
				sendActionMsg(404, "获取音乐列表错误。");
			}
		});
		// This request goes through doIosSignGet, not the doSignGet that the other GET actions
		// use.
		bq.doIosSignGet();
	}
}
