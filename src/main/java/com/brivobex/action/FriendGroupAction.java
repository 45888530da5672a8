/*
 * Runs two signed GET requests and reports each result to the handler through sendActionMsg, with
 * code 404 for network failures. getData loads one page of the circle list for a user and a qj_id.
 * GetSiteDetail takes the user id and qj_id from the UserInfo and InvitationInfo singletons and
 * loads table detail into ShowSiteDetail. The two methods read error_code in opposite ways:
 * getData treats "1" as success, while GetSiteDetail treats "0" as failure.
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
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.utils.LogUtil;

public class FriendGroupAction extends BaseAction {
    public FriendGroupAction(Handler mHandler) {
        super(mHandler);
    }

    /**
     * mPage is final because the anonymous callback reads it after getData has returned.
     */
    public void getData(int uId, String wId, final int mPage){


        BaseRequest bq = new BaseRequest();
        // For example, uId 7, wId "3" and mPage 2 give "circle/circlelist?uid=7&qj_id=3&page=2".
        bq.url = "circle/circlelist?uid=" + String.valueOf(uId) + "&qj_id=" + wId+ "&page=" + String.valueOf(mPage);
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

                // If parsing throws, the trace is printed and this freshly built bean is kept, so
                // its own error_code decides the branch below.
                FriendGroupResponse bean = new FriendGroupResponse();
                String myResult=result.result;
                if(AppConfig.isDeug) {
                    Log.v("TAG", myResult + "=restult");
                }
                try {
                    bean = JSONObject.parseObject(myResult, FriendGroupResponse.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                String errCode = bean.error_code;
                if ("1".equals(errCode)) {
                    // Page 1 is reported as code 0 and any other page as code 1, so the receiver
                    // can tell a first load from a later page.
                    if(mPage==1) {
                        sendActionMsg(0, bean);
                    }else{
                        sendActionMsg(1,bean);
                    }
                } else {
                    // Any error_code other than "1" sends code 3 with a fixed text, so the
                    // server's code is not passed on.
                    sendActionMsg(3,"服务器没有数据");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(AppConfig.isDeug) {
                    Log.e("TAG", error.getExceptionCode() + "=code=" + msg);
                }
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignGet();
    }

    public void GetSiteDetail(){
        BaseRequest bq = new BaseRequest();
        // Both ids are read from the singletons when the method is called, so the request uses
        // whichever user and invitation are current at that moment.
        bq.url = "location/tabledetail?uid="+UserInfo.getInstance().getUserId()+"&qj_id="+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        bq.SetcallBack(new RequestCallBack<String>() {
            // A network failure is logged here and reported to the handler as code 404.
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.log("请求座位详情",""+e.getExceptionCode());
                sendActionMsg(404,"网络出错");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("请求座位详情",responseInfo.result);
                ShowSiteDetail ssd= JSONObject.parseObject(responseInfo.result, ShowSiteDetail.class);
                // A null parse result sends code 404 with a fixed text. Otherwise only error_code
                // "0" counts as failure, reported as 404 with the server's msg. Any other value,
                // including a null code, counts as success and sends code 0 with the
                // ShowSiteDetail.
                if(ssd!=null) {
                    if ("0".equals(ssd.getError_code())) {
                        sendActionMsg(404, ssd.getMsg());

                    } else {

                        sendActionMsg(0,ssd );
                    }
                }else sendActionMsg(404,"获取桌位错误");
            }
        });
        bq.doSignGet();
    }
}
