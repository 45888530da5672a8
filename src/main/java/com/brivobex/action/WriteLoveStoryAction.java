/*
 * Sends the love-story and diary requests for one uid and qj_id. Each call builds a fresh
 * BaseRequest with its own RequestCallBack and reports the outcome through sendActionMsg to the
 * constructor's Handler. GetData returns the parsed WriteLoveStoryBean with code 2 and refusals
 * with 5, while Update and loveStoryStart use 0 and 3. addLoveStory and updateLoveStory share one
 * rule: types 3 and 4 send no place or time. Both report refusals as 404, the same code as a
 * network failure. loveStoryStart reads the user and the current invitation from the UserInfo and
 * InvitationInfo singletons, so these must be filled before it is called.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.utils.LogUtil;

public class WriteLoveStoryAction extends BaseAction {
	public WriteLoveStoryAction(Handler handler) {
        super(handler);
    }
    
    public void GetData(String uid,String qj_id) {
    	BaseRequest request = new BaseRequest();
		// Built by concatenation: uid "7" and qj_id "3" give
		// lovestory/lovestory_list?uid=7&qj_id=3, and nulls are sent as the text null.
		request.url = "lovestory/lovestory_list?uid="+uid+"&qj_id="+qj_id;
		request.SetcallBack(new RequestCallBack<String>() {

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
				if(AppConfig.isDeug){
				Log.v("TAG", "爱情故事 ="+arg0.result);
				}
						
				WriteLoveStoryBean weditorBean = new WriteLoveStoryBean();
				weditorBean = JSONObject.parseObject(arg0.result, WriteLoveStoryBean.class);
				String errCode = weditorBean.error_code;
				
				if ("1".equals(errCode)) {
					// Success passes the whole bean, so the receiver gets the story data. Failure
					// passes only the code string, with 5.
					sendActionMsg(2, weditorBean);
				} else {
					sendActionMsg(5, errCode);	
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
				Log.e("TAG", "coade ="+arg0.getExceptionCode()+"message="+arg1);
				}
				sendActionMsg(404, "网络出错");

				}
		});
		
		request.doSignGet();
    }
    
    /**
     * 添加【甜蜜日记】
     */
    public void Update(String uid,String qj_id,String mit_time,String mit_place,String mit,String kiss_time,String kiss_place,String kiss,String movedgirl,
    		String movedboy,String marry_time,String marry_place,String marry) {
    	// All thirteen values go as body parameters under the server's field names: three groups
    	// of time, place and text (mit, kiss, marry) plus movedgirl and movedboy.
    	BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", uid);
		request.params.addBodyParameter("qj_id",qj_id);
		request.params.addBodyParameter("mit_time",mit_time);
		request.params.addBodyParameter("mit_place",mit_place);
		request.params.addBodyParameter("mit",mit);	
		request.params.addBodyParameter("kiss_time",kiss_time);
		request.params.addBodyParameter("kiss_place",kiss_place);
		request.params.addBodyParameter("kiss",kiss);
		request.params.addBodyParameter("movedgirl",movedgirl);
		request.params.addBodyParameter("movedboy",movedboy);
		request.params.addBodyParameter("marry_time",marry_time);
		request.params.addBodyParameter("marry_place",marry_place);
		request.params.addBodyParameter("marry",marry);
		request.url = "diary/diary_add";
		request.SetcallBack(new RequestCallBack<String>() {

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
				if(AppConfig.isDeug){
				Log.v("TAG", "add甜蜜日记 ="+arg0.result);
				}
				
				WriteLoveStoryBean weditorBean = new WriteLoveStoryBean();
				weditorBean = JSONObject.parseObject(arg0.result, WriteLoveStoryBean.class);
				String errCode = weditorBean.error_code;
				
				if ("1".equals(errCode)) {
					// Success sends 0 with the code string, not the bean, so only the fact of
					// saving reaches the receiver.
					sendActionMsg(0, errCode);
				} else {
					sendActionMsg(3, errCode);	
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", "coade ="+arg0.getExceptionCode()+"message="+arg1);
					}
				sendActionMsg(404, "网络出错");
				}
		});
		
		request.doSignPost();
    }
	/**
	 * type is final because the callback reads it after this method returns. It must not be null,
	 * since equals is called on it, and it decides both which fields are sent and the success
	 * code.
	 */
	public void addLoveStory(String userId, String familyId, String time, String content, String address,
			             String start, final String type){

		final BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", userId);
		request.params.addBodyParameter("qj_id",familyId);
		request.params.addBodyParameter("content",content);
		// types 3 and 4 carry no place or time
		if(!type.equals("3") && !type.equals("4")){
			request.params.addBodyParameter("place",address);
		    request.params.addBodyParameter("time",time);
		}
		// start and type are sent for every type, unlike place and time.
		request.params.addBodyParameter("start",start);
		request.params.addBodyParameter("type",type);
		
				
		request.url = "lovestory/lovestory_add";
		request.SetcallBack(new RequestCallBack<String>() {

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
				if(AppConfig.isDeug){
				Log.v("TAG", "add甜蜜日记 ="+ type+"   "+arg0.result);
				}
				
				WriteLoveStoryBean weditorBean = new WriteLoveStoryBean();
				weditorBean = JSONObject.parseObject(arg0.result, WriteLoveStoryBean.class);
				String errCode = weditorBean.error_code;
				
				if ("1".equals(errCode)) {
					// type must be a decimal number, or parseInt throws inside the callback. Its
					// value becomes what, so type "3" succeeds with what 3; a refusal therefore
					// reports 404, which no step takes for success.
					sendActionMsg(Integer.parseInt(type), type);
				} else {
					// A refusal and a network failure both arrive as 404, told apart only by the
					// object: the server code or the fixed text.
					sendActionMsg(404, errCode);	
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", "coade ="+arg0.getExceptionCode()+"message="+arg1);
					}
				sendActionMsg(404, "网络出错");

				}
		});
		
		request.doSignPost();
		
	}


	/**
	 * Uses the same field rule as addLoveStory, plus diary_id to name the entry to change. type
	 * must again be non-null and is read later by the callback.
	 */
	public void updateLoveStory(String userId, String familyId, String diaryId,String time,String content, String address,
			String startImgPath, final String type){

		final BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", userId);
		request.params.addBodyParameter("qj_id",familyId);
		request.params.addBodyParameter("diary_id",diaryId);
		request.params.addBodyParameter("content",content);
		// types 3 and 4 carry no place or time
		if(!type.equals("3") && !type.equals("4")){	
		    request.params.addBodyParameter("place",address);
		    request.params.addBodyParameter("time",time);
		}
		request.params.addBodyParameter("start",startImgPath);		
		request.params.addBodyParameter("type",type);
		request.url = "lovestory/lovestory_edit";
		// Every request field is logged through LogUtil before sending.
		LogUtil.log("TAG","userid="+userId+"qj_id="+familyId+"di="+diaryId+"time="+time+"content="+content+"place="+address+"start="+startImgPath+"type="+type);
		request.SetcallBack(new RequestCallBack<String>() {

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
				LogUtil.log("TAG", "update甜蜜日记 ="+type+"   "+arg0.result);
								
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				String errCode = jsonobject.getString("error_code");
				if ("1".equals(errCode)) {
					// Success always reports 0, whatever the type, and passes the type string as
					// the object so the receiver knows which kind was saved.
					sendActionMsg(0, type);
				} else {
					// Not 3: step three's page takes what 3 for its saved first half.
					sendActionMsg(404, errCode);	
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
					LogUtil.log("TAG", "coade ="+arg0.getExceptionCode()+"message="+arg1);
					sendActionMsg(404, "网络出错");
				}
		});
		
		request.doSignPost();
	}
	
	/**
	 * Takes uid and qj_id from the singletons rather than from arguments. If
	 * getCurrentInvitation() returns null, the call throws before any request is sent.
	 */
	public void loveStoryStart(){

		BaseRequest request = new BaseRequest();
		// Appending "" turns the user id into text for the body parameter.
		request.params.addBodyParameter("uid", UserInfo.getInstance().getUserId() + "");
		request.params.addBodyParameter("qj_id",InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		request.url = "lovestory/start";
		request.SetcallBack(new RequestCallBack<String>() {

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
				if (AppConfig.isDeug) {
					Log.v("TAG", "update爱情故事 =" + arg0.result);
				}
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				String errCode = jsonobject.getString("error_code");
				if ("1".equals(errCode)) {
					// Success reports 0 with the code string, and a refusal 3, the same pair as
					// Update.
					sendActionMsg(0, errCode);
				} else {
					sendActionMsg(3, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "coade =" + arg0.getExceptionCode() + "message=" + arg1);
				}
				sendActionMsg(404, "网络出错");
			}
              });

		request.doSignPost();
	}

}
