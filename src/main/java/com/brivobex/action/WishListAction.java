/*
 * Wraps the wish-list server calls. Each public method builds a fresh BaseRequest, fills its url
 * or body parameters, attaches a RequestCallBack and sends it with a signed GET or POST, so no
 * state is shared between calls. Results come back asynchronously, only as sendActionMsg messages
 * to the Handler given to the constructor. Codes pair up per call: 0/3 for list, add and detail,
 * 1/4 for delete and withdrawal, 2/5 for order and remark, and 2 alone for push. Every network
 * failure here sends 404, and two calls with matching codes (getData and addData both use 0)
 * cannot be told apart by code alone.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.bean.WishListResponse;

public class WishListAction extends BaseAction {

	/**
	 * The handler is handed to BaseAction. The results of every call below reach the caller only
	 * as messages sent through sendActionMsg.
	 */
	public WishListAction(Handler handler) {
		super(handler);
	}


	/**
	 * 获取心愿单
	 * @param uid
	 * @param qjId
	 */
	public void getData(final int uid,final String qjId) {
		BaseRequest request = new BaseRequest();

		// The query is built by plain concatenation. uid 7 and qjId "12" give
		// wish/wish_list?uid=7&qj_id=12, and a null qjId is sent as the text null.
		request.url = "wish/wish_list"+"?uid="+String.valueOf(uid)+"&qj_id="+qjId;
		request.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {				
				new WishListResponse();
				// The JSON body is mapped onto WishListResponse, and only its error_code field
				// decides the outcome below.
				WishListResponse mresponse = JSONObject.parseObject(arg0.result, WishListResponse.class);

				String errCode = mresponse.error_code;
				if(AppConfig.isDeug){
				Log.v("TAG`", "添加心愿单  "+arg0.result);
				}
				
				// With the constant on the left, a missing error_code (null) takes the failure
				// branch instead of throwing, and sends 3 with a null object.
				if ("1".equals(errCode)) {
					// Success passes the whole parsed response, so the receiver gets the list
					// data. Failure passes only the code string.
					sendActionMsg(0, mresponse);
				} else {
					sendActionMsg(3, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", arg0.getMessage()+" arg1= "+arg1+" code="+arg0.getExceptionCode());
				
				}
				// Any transport failure, whatever its exception code, reaches the caller as 404
				// with a fixed text, so the detail is visible only in the debug log.
				sendActionMsg(404, "网络出错");
			}
		});

		request.doSignGet();
	}
	

	/**
	 * 添加心愿单
	 * @param userId
	 * @param qjId
	 * @param wishName
	 * @param wishMoney
	 * @param wishNum
	 * @param wishMoneyOne
	 * @param wishInfo
	 * @param imgs
	 */
	public void addData(final int userId,String qjId,String wishName,String wishMoney,String wishNum,String wishMoneyOne,String wishInfo,String imgs) {
		
		BaseRequest request = new BaseRequest();
		request.url = "wish/wish_add";
		request.params.addBodyParameter("uid", String.valueOf(userId));
		// qjId is already a String, so String.valueOf only changes a null, which becomes the text
		// null.
		request.params.addBodyParameter("qj_id", String.valueOf(qjId));
		request.params.addBodyParameter("wish_name", wishName);
		request.params.addBodyParameter("wish_money", wishMoney);
		request.params.addBodyParameter("wish_moneyone", wishMoneyOne);
		request.params.addBodyParameter("wish_num", wishNum);
		request.params.addBodyParameter("wish_instructions", wishInfo);
		// imgs goes as one value under img_list[], and is left out entirely when it is null or
		// empty.
		if(!TextUtils.isEmpty(imgs)){
		request.params.addBodyParameter("img_list[]", imgs);
		}
		
		request.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> msg) {
			
				new WishListResponse();
				WishListResponse mresponse = JSONObject.parseObject(msg.result, WishListResponse.class);
				String errCode = mresponse.error_code;
				if ("1".equals(errCode)) {
					sendActionMsg(0, mresponse);
				} else {
					sendActionMsg(3, errCode);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
				Log.e("TAG", "code="+arg0.getExceptionCode()+" message="+arg1);
				}
				sendActionMsg(404, "网络出错");
		
			}
		});
			// Parameters must all be added before this call, since the request is sent here.
			request.doSignPost();
	}


	/**
	 * 获取心愿单详情
	 * @param uid
	 * @param qj_id
	 * @param wish_id
	 */
	public void getDataOfDetail(int uid,String qj_id,String wish_id) {
		BaseRequest request = new BaseRequest();
		// The int uid is concatenated directly. uid 7, qj_id "3" and wish_id "9" give
		// wish/wish_listone?uid=7&qj_id=3&wish_id=9.
		request.url = "wish/wish_listone"+"?uid="+uid+"&qj_id="+qj_id+"&wish_id="+wish_id;
		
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
				new WishListResponse();
				WishListResponse mresponse = JSONObject.parseObject(arg0.result, WishListResponse.class);
				
				String errCode = mresponse.error_code;
				if(AppConfig.isDeug){
					Log.v("TAG", "心愿单详情  "+arg0.result);
				}
								
				// Same 0/3 pairing as getData, so a receiver that issues both calls must track
				// which one is pending.
				if ("1".equals(errCode)) {
					sendActionMsg(0, mresponse);
				} else {
					sendActionMsg(3, errCode);
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", "code="+arg0.getExceptionCode()+"message="+arg1);
				}
				sendActionMsg(404, "网络出错");
	
			}
		});
		
		request.doSignGet();
	}


	/**
	 * 删除心愿单
	 * @param uid
	 * @param qj_id
	 * @param wish_id
	 */
	public void delete(int uid,String qj_id,String wish_id) {
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", String.valueOf(uid));
		request.params.addBodyParameter("qj_id", String.valueOf(qj_id));
		request.params.addBodyParameter("wish_id", wish_id);
		request.url = "wish/wishdelete";
		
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
				// The reply is read as a generic JSONObject rather than a bean, because only
				// error_code is needed.
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				String errCode = jsonobject.getString("error_code");
				if(AppConfig.isDeug){
					Log.v("TAG", "result="+arg0.result);
				}
							
				if ("1".equals(errCode)) {
					// Success reports 1 with the code string "1", not with data, so the receiver
					// only learns that the wish was removed.
					sendActionMsg(1, errCode);
				} else {
					sendActionMsg(4, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", "code="+arg0.getExceptionCode()+"message="+arg1);
				}
				sendActionMsg(404, "网络出错");

			}
		});

		request.doSignPost();
	}


	/**
	 * 提现
	 * @param uid
	 * @param wish_id
	 * @param alipay_num
	 * @param name
	 * @param price
	 */
	public void achieve(int uid,int wish_id,String alipay_num,String name,String price) {
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", String.valueOf(uid));
		// wish_id is an int here but a String in the other wish calls, so it is converted before
		// sending.
		request.params.addBodyParameter("wish_id", String.valueOf(wish_id));
		request.params.addBodyParameter("alipay_num", alipay_num);
		request.params.addBodyParameter("name", name);
		request.params.addBodyParameter("price", price);
		request.url = "wish/wishalipay";
		request.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "心愿单提现" + arg0.result);
				}
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				String errCode = jsonobject.getString("error_code");
				if ("1".equals(errCode)) {
					// The withdrawal shares the 1/4 codes with delete.
					sendActionMsg(1, errCode);
				} else {
					sendActionMsg(4, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// This failure path prints the exception code to standard output without checking
				// AppConfig.isDeug, then sends 404 like the others.
				System.out.println(arg0.getExceptionCode());
				sendActionMsg(404, "网络出错");

			}
		});
		request.doSignPost();
	}
	
	/**
	 * 生成心愿单订单
	 * @param uid
	 * @param qj_id
	 * @param wish_id
	 * @param price
	 * @param order_name
	 */
	public void getPayOrder(int uid,String qj_id,String wish_id,String price,String order_name){
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", String.valueOf(uid));
		request.params.addBodyParameter("qj_id", String.valueOf(qj_id));
		request.params.addBodyParameter("wish_id", wish_id);
		request.params.addBodyParameter("price", price);
		request.params.addBodyParameter("order_name", order_name);
		// This log line runs whether or not AppConfig.isDeug is set, and prints every order field.
		Log.v("TAG","uid="+uid+"qj_id="+qj_id+"wish_id="+wish_id+"price="+price+"order_name"+order_name);
		request.url = "wish/wishorder";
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
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				String errCode = jsonobject.getString("error_code");
				// order_number is read before the check. On success it becomes the message object,
				// so the receiver gets the new order's number, or null if the reply lacks the
				// field.
				String order_number = jsonobject.getString("order_number");
				if(AppConfig.isDeug){
					Log.v("TAG", "生成订单  "+arg0.result);
				}
							
				if ("1".equals(errCode)) {
					sendActionMsg(2, order_number);
				} else {
					sendActionMsg(5, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(AppConfig.isDeug){
					Log.e("TAG", "code="+arg0.getExceptionCode()+"message="+arg1);
				}
				sendActionMsg(404, "网络出错");

			}
		});

		request.doSignPost();
	
	}	

	/**
	 * 添加订单备注
	 * @param uid
	 * @param order_id
	 * @param content
	 */
	public void remark(int uid,String order_id,String content){
		BaseRequest request = new BaseRequest();
		request.params.addBodyParameter("uid", String.valueOf(uid));
		request.params.addBodyParameter("order_id", order_id);
		request.params.addBodyParameter("content", content);
		request.url = "wish/wishnote_update";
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
				JSONObject jsonobject = JSONObject.parseObject(arg0.result);
				// This reads the key errCode, where the other calls read error_code. A reply
				// without that key yields null and reports 5.
				String errCode = jsonobject.getString("errCode");							
				if ("1".equals(errCode)) {
					// Success reports 2 with the text "1"; no data from the reply is passed on.
					sendActionMsg(2, errCode);
				} else {
					sendActionMsg(5, errCode);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
				}
		});
		request.doSignPost();
		
	}
	
	
	/**
	 * 心愿单推送
	 * @param uid
	 * @param to_uid
	 * @param money
	 */
	public void push(String uid,String to_uid,String money) {
		BaseRequest baseRequest = new BaseRequest();
		StringBuffer sb=new StringBuffer("umengpush/wishpush");
	    // uid, to_uid and money are appended as given, so money "5.00" yields ...&money=5.00.
	    sb.append("?uid="+uid);
	    sb.append("&to_uid="+to_uid);
	    sb.append("&money="+money);
	    baseRequest.url = sb.toString();
		
	    // The callback is untyped, so result is an Object and toString turns it into text for the
	    // log.
	    baseRequest.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				if(AppConfig.isDeug){
				Log.v("TAG", "心愿单推送="+responseInfo.result.toString());
				}
				// Any HTTP success reports 2 with a null object without reading the body, so an
				// error code in the reply is never seen here.
				sendActionMsg(2, null);
				
	         }

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure reports what 404 with a fixed text, as the other requests do.
				sendActionMsg(404, "网络出错");
				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + error.getExceptionCode()+ "message=" + msg);

				}
				
			}
		});
	    baseRequest.doSignGet();
	}
}
