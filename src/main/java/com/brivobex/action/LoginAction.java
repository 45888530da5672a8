/*
 * Sends the login-related requests to the server and reports each outcome through sendActionMsg on
 * the Handler given to the constructor. Each method builds a BaseRequest with a relative url,
 * attaches a RequestCallBack and starts it with a signed POST or GET. The reply is parsed into a
 * UserInfoEntity, and only an error_code of "1" counts as success. The three login paths fill the
 * shared UserInfo singleton before reporting code 0 with the raw JSON, and report code 3 with a
 * text otherwise; the SMS request reports 1 or 4 and leaves UserInfo untouched.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.UserInfoEntity;
import com.brivobex.utils.LogUtil;

public class LoginAction extends BaseAction{

	public LoginAction(Handler handler) {
		super(handler);
	}

	/**
	 * Phone, device id and SMS code go as POST body fields; phone is final because the callback
	 * stores it as the account once the server accepts.
	 */
	public void Login(final String phone, String imie,String code){
		
		BaseRequest bq=new BaseRequest();
		bq.url="user/digits_login";
		bq.params.addBodyParameter("phone", phone);
		bq.params.addBodyParameter("imei", imie);
		bq.params.addBodyParameter("code", code);
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				
				UserInfoEntity userInfoEntity=JSONObject.parseObject(result.result, UserInfoEntity.class);
				// Only the exact string "1" passes; a missing error_code, or any other value,
				// falls to the else branch and forwards the server's msg with code 3.
				if("1".equals(userInfoEntity.getError_code())){
					UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
					UserInfo.getInstance().setAccount(phone);
					UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
					// The uid arrives as a string; one that is not a decimal integer makes
					// parseInt throw NumberFormatException inside the callback, before any message
					// is sent.
					UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
					UserInfo.getInstance().setPassword("123456");
					UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
					UserInfo.getInstance().setSex(userInfoEntity.getSex());
					UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
					UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
					// UserInfo is filled before this message goes out, so the receiver already
					// sees the new profile when it handles code 0.
					sendActionMsg(0, result.result);
				}else{
					sendActionMsg(3, userInfoEntity.getMsg());
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "验证失败。");
			}
		});
		bq.doSignPost();
	}
	
	/** 动态口令登录
	 * @param watchcode
	 */
	public void CodeLogin(final String watchcode){
				
		BaseRequest bq=new BaseRequest();
		bq.url="user/watchcode";
		bq.params.addBodyParameter("watchcode", watchcode);
		bq.SetcallBack(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.v("TAG", "动态口令  ="+ result.result);
				UserInfoEntity userInfoEntity=JSONObject.parseObject(result.result, UserInfoEntity.class);
				if("1".equals(userInfoEntity.getError_code())){
					UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
					// This request carries only the watch code, so the account is taken from the
					// phone in the reply, and a rejection reports a fixed text rather than the
					// server's msg.
					UserInfo.getInstance().setAccount(userInfoEntity.getPhone());
					UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
					UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
					UserInfo.getInstance().setPassword("123456");
					UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
					UserInfo.getInstance().setSex(userInfoEntity.getSex());
					UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
					UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
					sendActionMsg(0, result.result);
				}else{
					sendActionMsg(3, "登录失败");
				}	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "验证失败。");
			}
			
		
		});
		bq.doSignPost();
	}

	
	
	/** 是否更换绑定手机号码
	 * @param phone
	 * @param imei
	 */
	public void isRegBound(final String phone,String imei){
		
		
		BaseRequest bq=new BaseRequest();
		// Parameters travel in the query string instead of body fields because this request is
		// sent with doSignGet below.
		bq.url="user/is_reg?phone="+phone+"&imei="+imei;
		bq.SetcallBack(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.v("TAG", "是否更换手机"+result.result);
				UserInfoEntity userInfoEntity=JSONObject.parseObject(result.result, UserInfoEntity.class);
				if("1".equals(userInfoEntity.getError_code())){
					UserInfo.getInstance().setMyHeadimg(userInfoEntity.getHeadimg());
					UserInfo.getInstance().setAccount(phone);
					UserInfo.getInstance().setMyUserName(userInfoEntity.getUser_name());
					UserInfo.getInstance().setUserId(Integer.parseInt(userInfoEntity.getUid()));
					UserInfo.getInstance().setPassword("123456");
					UserInfo.getInstance().setBrivoBexCode(userInfoEntity.getLh_num());
					UserInfo.getInstance().setSex(userInfoEntity.getSex());
					UserInfo.getInstance().setMaritalStatus(userInfoEntity.getMarital_status());
					UserInfo.getInstance().setRealName(userInfoEntity.getTruename());
					sendActionMsg(0, result.result);
				}else{
					sendActionMsg(3, "登录失败");
				}
		
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, "验证失败。");
			}
		});
			
		bq.doSignGet();
	}
	
	
	/**
	 * 发送短信验证码
	 */
	public void SendMessage(String phone){
		
		BaseRequest bq=new BaseRequest();
		bq.url="user/sendsms?phone="+phone;
		bq.SetcallBack(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("ResponseInfo", result.result);
				UserInfoEntity userInfoEntity=JSON.parseObject(result.result, UserInfoEntity.class);
				// Codes 1 and 4 differ from the 0 and 3 used by the login calls, so one Handler
				// can tell an SMS result from a login result.
				if("1".equals(userInfoEntity.getError_code())){
					sendActionMsg(1, "短信验证码发送成功");
				}else{
					sendActionMsg(4, "获取短信验证码失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is logged and reported with the same code 4 as a rejected
				// request.
				LogUtil.log("error", ""+error.getExceptionCode());
				sendActionMsg(4, "获取短信验证码失败");
			}
			
		});
		bq.doSignGet();
	}
}
