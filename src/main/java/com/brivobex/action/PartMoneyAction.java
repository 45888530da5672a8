/*
 * Sends the part-money requests and reports each result through sendActionMsg on the constructor's
 * Handler. The requests add a payment, list received money, record a return gift, withdraw, read
 * one invitation's totals, push a notice and list withdrawals. Each method fills a BaseRequest,
 * attaches a callback and starts a signed POST or GET; most replies are accepted only when
 * error_code is "1". Several methods read the user id from UserInfo and qj_id from
 * InvitationInfo's current invitation, so both must be set before calling. Message codes differ
 * per method, and request logging happens only when AppConfig.isDeug is set.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.InvitedPartMoney;
import com.brivobex.bean.PartMonetyBean;
import com.brivobex.bean.PartMoney;
import com.brivobex.entity.PartMonetyEntity;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PartMoneyAction extends BaseAction {

	public PartMoneyAction(Handler handler) {
		super(handler);
	}
	
	/** 添加份子钱
	 * @param money
	 * @param benison
	 * @param fnud
	 */
	public void addPartMoney(String money, String benison,double fnud) {
		BaseRequest bq = new BaseRequest();
		bq.url = "partmoney/partmoneyadd";
		bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		// qj_id and the receiving uid are read from the current invitation, so a null current
		// invitation throws here before any request is sent.
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("partmoney", money);
		bq.params.addBodyParameter("received_uid", InvitationInfo.getInstance().getCurrentInvitation().getUid());
		bq.params.addBodyParameter("benison", benison);
		// fnud is cast to int, which truncates toward zero: 12.9 is sent as "12" and -0.5 as "0".
		bq.params.addBodyParameter("fnud", String.valueOf((int)fnud));
		
		bq.SetcallBack(new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode() + "message=" + msg);
				}
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "份子钱支付 result="+ result.result);
				}
				
				JSONObject object = JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					// On success the payload is the order_num string from the reply; any other
					// error_code reports 3 with an empty text.
					sendActionMsg(0, object.getString("order_num"));
				}else{
					sendActionMsg(3, "");
				}
			}
			
		});
		
		bq.doSignPost();
	}
	
	/** 份子钱列表
	 */
	public void getPartMoneyList() {
			
		
		BaseRequest bq=new BaseRequest();
		bq.url="partmoney/partmoneylist?uid="+UserInfo.getInstance().getUserId()+"&qj_id="+  InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		bq.SetcallBack(new RequestCallBack<String>(){
				
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG","code=" + error.getExceptionCode() + "message=" + msg);
					}
					sendActionMsg(404, "网络出错");
					} 
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "份子钱列表 result"+result.result);
				}
				PartMoney pm = JSON.parseObject(result.result,PartMoney.class);
				// The comparison is made on the field itself, so the reply must carry error_code;
				// success hands over the whole PartMoney, a rejection only its msg.
				if (pm.error_code.equals("1")) {
					sendActionMsg(0, pm);
				}else{
					sendActionMsg(3,pm.msg);

				}
			}
			});
			bq.doSignGet();
	}
	
	
	
	/** 添加修改回礼
	 * @param id
	 * @param back_money
	 * @param back_remark
	 */
	public void partMoneyBack(String id, String back_money, String back_remark) {
		BaseRequest bq = new BaseRequest();
		bq.url = "partmoney/partmoneyback";
		bq.params.addBodyParameter("id", id);
		bq.params.addBodyParameter("back_money", back_money);
		bq.params.addBodyParameter("back_remark", back_remark);
		
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode() + "message=" + msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "添加修改回礼 result="+ result.result);
				}
				
				JSONObject object = JSON.parseObject(result.result);
				// Success and rejection are reported as 0 and 3, each with an empty payload.
				if ("1".equals(object.getString("error_code"))) {
					sendActionMsg(0, "");
				}else{
					sendActionMsg(3, "");
				}
			}
			
		});
		
		bq.doSignPost();
	}
	
	/** 提现
	 * @param qj_id
	 * @param userid
	 * @param cash_money
	 * @param alipay_account
	 * @param true_name
	 */
	public void partMoneyCash(String qj_id, String userid,
			String cash_money, String alipay_account, String true_name) {
		BaseRequest bq = new BaseRequest();
		bq.url = "partmoney/partmoneycash";
		bq.params.addBodyParameter("qj_id", qj_id);
		bq.params.addBodyParameter("uid", userid);
		bq.params.addBodyParameter("cash_money", cash_money);
		bq.params.addBodyParameter("alipay_account", alipay_account);
		bq.params.addBodyParameter("true_name", true_name);
		
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode() + "message=" + msg);
				}
				// A network failure reports code 3, the same as a rejected withdrawal, so the
				// receiver cannot tell the two apart.
				sendActionMsg(3, "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "提现 result="+ result.result);
				}
				
				JSONObject object = JSON.parseObject(result.result);
				if ("1".equals(object.getString("error_code"))) {
					sendActionMsg(0, "");
				}else{
					sendActionMsg(3, "");
				}
			}
			
		});
		
		bq.doSignPost();
	}
	

	/** 受邀的请柬份子钱详情
	 * @param qj_id
	 * @param uid
	 */
	public void partMoneyCashOne(String qj_id,String uid) {
		BaseRequest bq = new BaseRequest();
		// Both ids come from the arguments here, not from UserInfo or InvitationInfo.
		bq.url = "partmoney/partmoneycashone?qj_id="+qj_id+"&uid="+uid;
		
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code="+error.getExceptionCode() + "message=" + msg);
				}
				sendActionMsg(404, "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", " 受邀的请柬份子钱 result="+ result.result);
				}
				
				InvitedPartMoney ipm = JSON.parseObject(result.result, InvitedPartMoney.class);
				if ("1".equals(ipm.error_code)) {
					// Success uses code 1 with the parsed InvitedPartMoney; rejections and network
					// failures both report 404 with an empty text.
					sendActionMsg(1, ipm);
				}else{
					sendActionMsg(404, "");
				}
			}
			
		});
		
		bq.doSignGet();
	}


	/**
	 * 份子钱推送
	 */
	public void push(String uid,String to_uid,String money){
			BaseRequest br=new BaseRequest();
			StringBuffer sb=new StringBuffer("umengpush/partmoney_push");
			sb.append("?uid="+uid);
			sb.append("&to_uid="+to_uid);
			sb.append("&money="+money);
			br.url=sb.toString();
			br.SetcallBack(new RequestCallBack(){

				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					if(AppConfig.isDeug){
						Log.v("TAG", "份子钱推送="+responseInfo.result.toString());
					}
					// Code 2 is sent for any reply that arrives, whatever its error_code, because
					// the body is never parsed.
					sendActionMsg(2,null);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					sendActionMsg(404, "网络出错");
					if(AppConfig.isDeug){
						Log.e("TAG", "code="+error.getExceptionCode() + "message=" + msg);
					}
				}
			});
			br.doSignGet();
	}
	/**
	 * 获取份子钱提现记录列表
	 */
	public void PickUpPartMonetyDetatil(){
		BaseRequest bq=new BaseRequest();
		bq.url="partmoney/cashlist?uid="+UserInfo.getInstance().getUserId()+"&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		bq.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				LogUtil.log("responseInfo", responseInfo.result.toString());
				PartMonetyEntity partMonetyEntity= JSON.parseObject(responseInfo.result.toString(),PartMonetyEntity.class);
				if("1".equals(partMonetyEntity.getError_code())){
					List<PartMonetyBean> PartMonetyEntitys= partMonetyEntity.getList();
					// A success reply without a list still yields an empty ArrayList, so the
					// receiver of code 6 can iterate without a null check.
					if(PartMonetyEntitys==null){
						PartMonetyEntitys=new ArrayList<PartMonetyBean>();
					}
					sendActionMsg(6,PartMonetyEntitys);
				}else {
					// Code 8 with this text covers both a rejected request and a network failure.
					sendActionMsg(8,"暂无提现记录");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("responseInfo_error",""+error.getExceptionCode());
				sendActionMsg(8,"暂无提现记录");
			}
		});
		bq.doSignGet();
	}

}
