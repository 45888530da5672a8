/*
 * Wraps the shop endpoints: listing shops, fetching one shop's detail from a full link, listing
 * shops by type, and following or unfollowing a shop. Each method builds a BaseRequest with a
 * relative URL, attaches a callback, then starts it with doBussinessGet. The callback parses the
 * JSON body with fastjson and reports a result code plus payload through sendActionMsg. The URLs
 * that carry user_id read it from the current invitation in InvitationInfo, so one must be set
 * before those methods are called.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.BussinessDetail;
import com.brivobex.entity.GetBussinessByCode;
import com.brivobex.entity.MyBussinessDetail;
import com.brivobex.entity.ShopIsQyEntity;
import com.brivobex.utils.LogUtil;

import java.util.List;

/**
 * 获取商家信息
 * @ClassName:GetBussinesslistAction
 */
public class GetBussinesslistAction extends BaseAction {


	public GetBussinesslistAction(Handler mHandle) {
		super(mHandle);

	}

	public void getBussinessList() {
		BaseRequest bq = new BaseRequest();
		// shoptype is fixed at 1 here, whereas getShopTypeList takes it as an argument.
		bq.url = "index.php?m=index&c=index&a=shop_list&user_id=" + InvitationInfo.getInstance().getCurrentInvitation().getUid() + "&shoptype=1";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("获取bussiness错误", error.getExceptionCode() + msg);
				sendActionMsg(3, "获取商家信息错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("bussiness", result.result);
				List<BussinessDetail> bussinessDetails = JSON.parseArray(result.result, BussinessDetail.class);
				sendActionMsg(0, bussinessDetails);
			}
		});
		bq.doBussinessGet();
	}

	/**
	 * 获取bussiness详情
	 */
	public void getBussinessDetail(String base_url) {
		BaseRequest bq = new BaseRequest();
		String str = base_url.replace("http://shop.example/", "");
		bq.url = str;
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("bussiness_error", "" + error.getExceptionCode());
				sendActionMsg(4, "邀请码有误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.d("TAG", result.result);
				GetBussinessByCode BussinessByCode = JSON.parseObject(result.result,
						GetBussinessByCode.class);
				if (BussinessByCode != null) {
					LogUtil.log("商家信息", BussinessByCode.getError());
					// Only an error field of exactly "1" counts as success and sends code 1 with
					// the data. Any other value sends code 4 with the server message, and a body
					// that parses to null sends code 4 with a fixed text.
					if ("1".equals(BussinessByCode.getError())) {
						sendActionMsg(1, BussinessByCode.getData());
					} else {
						sendActionMsg(4, BussinessByCode.getMessage());
					}
				} else {
					sendActionMsg(4, "邀请码有误");
				}
			}
		});
		bq.doBussinessGet();
	}
	
	/**
	 * 我关注的商家和我的粉丝接口
	 */
	public void getShopTypeList(String shoptype){
		BaseRequest bq=new BaseRequest();
		bq.url="/index.php?m=index&a=shop_info&shoptype="+shoptype+
				"&user_id="+InvitationInfo.getInstance().getCurrentInvitation().getUid();
		bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("bussiness_error", "" + error.getExceptionCode());
                //我关注的商家
                sendActionMsg(4, "暂无注册商家");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.d("TAG", result.result);
                List<MyBussinessDetail> bussinessDetails = JSON.parseArray(result.result,
                        MyBussinessDetail.class);
                if (bussinessDetails!=null){
                    sendActionMsg(0, bussinessDetails);
                }else{
                    sendActionMsg(4, "暂无注册商家");
                }

            }
        });
        bq.doBussinessGet();
	}
	/**
	 * 添加商家关注，取消商家关注
	 */
	public void setShopIsQy(final String userid, String is_qy, final int position){
		// position is not sent to the server; it is stored on the parsed reply so the receiver
		// knows which list row the result belongs to.
		BaseRequest bq=new BaseRequest();
		bq.url="/index.php?m=index&a=relationship&userid="+userid+"&user_id="+
				InvitationInfo.getInstance().getCurrentInvitation().getUid()+"&is_qy="+is_qy;
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("bussiness_error", "" + error.getExceptionCode());
                // Code 5 is used both for failure, with a String payload, and for success, with a
                // ShopIsQyEntity, so the receiver must tell them apart by payload type.
                sendActionMsg(5, "暂无注册商家");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("bussiness_sucess", result.result);
				ShopIsQyEntity shopIsQyEntity= JSON.parseObject(result.result, ShopIsQyEntity.class);
				shopIsQyEntity.setPosition(position);
				sendActionMsg(5, shopIsQyEntity);
			}
		});
		bq.doBussinessGet();
	}
}
