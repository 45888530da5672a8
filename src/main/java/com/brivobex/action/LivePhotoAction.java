/*
 * Drives the live photo stream of the current invitation: creating a live unit, paging its photos,
 * uploading images, loading one photo's detail, commenting and liking. Each method builds a signed
 * GET or POST around UserInfo's user id and maps the reply onto a sendActionMsg code. AddLive,
 * GetLiveList and addLivePic also read the current invitation's qj_id from InvitationInfo.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.LiveShowBean;
import com.brivobex.entity.LiveShow;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现场直播
 *
 */
public class LivePhotoAction extends BaseAction {

	public LivePhotoAction(Handler handler) {
		super(handler);
	}

	/**
	 * 创建现场直播单元
	 */
	public void AddLive() {
		BaseRequest bq = new BaseRequest();
		bq.url = "live/liveadd";
		bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId()
				+ "");
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id());
		// The unit's time is the current invitation's wedding begin time, sent as text.
		bq.params.addBodyParameter("time",
				InvitationInfo.getInstance().getCurrentInvitation()
						.getWd_begintime()
						+ "");
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(AppConfig.isDeug){LogUtil.log("创建现场直播", result.result);}
				// This uses org.json, whose getInt throws a checked JSONException. When live_id is
				// missing, the stack trace is printed and the handler gets the 404 error message.
				JSONObject object = Common.StringToJson(result.result);
				try {
					int live_id = object.getInt("live_id");
					sendActionMsg(0, live_id);
				} catch (JSONException e) {
					e.printStackTrace();
					sendActionMsg(404, "网络出错");
				}

			}
		});
		bq.doSignPost();
	}
	public void GetLiveList(String live_id,int page){
		BaseRequest bq = new BaseRequest();
		// The query carries the user, the current invitation, the live unit and the page number,
		// all appended as plain text.
		bq.url = "live/live_list"+"?uid="+UserInfo.getInstance().getUserId()+
				"&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
				+"&live_id="+live_id+"&page="+page;
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.log("获取现场直播列表",arg0.result);
				LiveShowBean liveShowBean = JSON.parseObject(arg0.result, LiveShowBean.class);
				if(liveShowBean!=null){
					// Error code "0" sends the server's msg with code 3; every other code counts
					// as success and sends the whole bean with code 1 after each photo's lp_url is
					// logged. A null parse result sends nothing.
					if("0".equals(liveShowBean.getError_code())){
						sendActionMsg(3,
								liveShowBean.getMsg());
					}else {
						for(int i =0;i<liveShowBean.getReg().size();i++)
						{
							LogUtil.log("path", liveShowBean.getReg().get(i).getLp_url());
						}
						sendActionMsg(1,
								liveShowBean);
					}
				}
			}
		});
		bq.doSignGet();
	}
	/**
	 * 上传现场直播
	 */
	public void addLivePic(String live_id,List<String> image_path){
		BaseRequest bq = new BaseRequest();
		bq.url = "live/live_upload";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("live_id",String.valueOf(live_id));
		// Each path becomes its own body entry under the same img_list[] key; an empty list sends
		// the request with no images.
		for ( int i = 0; i < image_path.size(); i++) 
			bq.params.addBodyParameter("img_list[]", image_path.get(i));
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.log("上传现场直播成功", arg0.result);
				// Success clears the shared Bimp.tempSelectBitmap selection and sends code 2 with
				// no payload, whatever the reply body says.
				Bimp.tempSelectBitmap.clear();
				sendActionMsg(2, null);
			}
		});
		bq.doSignPost();
	}
	public void getLiveDetail(int liveId){
		//现场直播详情
		BaseRequest bq = new BaseRequest();
		// 定义Url
		bq.url = "live/livelistone" + "?uid="+ UserInfo.getInstance().getUserId()
				+"&photo_id="+liveId;
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
				if(AppConfig.isDeug){Log.e("TAG", "message="+arg1+"code="+arg0.getExceptionCode());}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(AppConfig.isDeug){
					Log.v("TAG","现场直播详情  "+arg0.result);
				}
				LiveShow ld =JSON.parseObject(arg0.result,LiveShow.class);
				// Only error code "1" sends the LiveShow with code 0; other codes send no message.
				if("1".equals(ld.error_code)){
					sendActionMsg(0, ld);
				}
			}
		});
		bq.doSignGet();
	}
	public void addComment(String lp_id,String content){
		//添加评论
		BaseRequest bq = new BaseRequest();
		// 定义Url
		bq.url = "live/live_comment";
		bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId()+"");
		bq.params.addBodyParameter("lp_id", lp_id);
		bq.params.addBodyParameter("content", content);

		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
				if(AppConfig.isDeug){Log.e("TAG", "message="+arg1+"code="+arg0.getExceptionCode());}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(AppConfig.isDeug){Log.v("TAG","添加现场直播 "+arg0.result);}
				// Only error code "1" sends code 1 with no payload.
				if("1".equals(JSON.parseObject(arg0.result).getString("error_code"))){
					sendActionMsg(1, null);
				}
			}
		});
		bq.doSignPost();
	}
	public void praiseComment(final String lp_id){
		//点赞评论
		BaseRequest bq = new BaseRequest();
		// 定义Url
		bq.url = "live/live_zan";
		bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId()+"");
		bq.params.addBodyParameter("lp_id", lp_id);
		// The current user's name goes along with the like.
		bq.params.addBodyParameter("name", UserInfo.getInstance().getUserName());
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
				if(AppConfig.isDeug){Log.e("TAG", "message="+arg1+"code="+arg0.getExceptionCode());}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(AppConfig.isDeug){Log.v("TAG","点赞现场直播 "+arg0.result);}
				// fastjson's JSONObject is named in full because the imported JSONObject in this
				// class is org.json's.
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(arg0.result);
				// Code "1" sends code 2 and code "2" sends code 5, each with the error code string
				// as payload; any other code sends nothing.
				if("1".equals(jsonObject.getString("error_code"))){
					sendActionMsg(2, jsonObject.getString("error_code"));
				}else if("2".equals(jsonObject.getString("error_code"))){
					sendActionMsg(5, jsonObject.getString("error_code"));
				}
			}
		});
		bq.doSignPost();
	}


}
