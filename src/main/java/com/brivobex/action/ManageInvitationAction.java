/*
 * Asks the server to set an invitation's status, either for the current invitation held by
 * InvitationInfo or for a qj_id the caller gives. Both overloads build the same three-field body
 * (user id, qj_id, status) for invitation/status and post it with doSignPost. Each reports code
 * 404 through sendActionMsg on a transport failure and code 0 on any reply, without reading the
 * reply body.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

public class ManageInvitationAction extends BaseAction {

    public ManageInvitationAction(Handler uihandler) {
        super(uihandler);
    }

    /*
     * 管理当前请柬的状态
     */
    public void ManageInvitation(String status) {
        BaseRequest bq = new BaseRequest();
        bq.url = "invitation/status";
        bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
        // A current invitation must already be set in InvitationInfo, since its id is read here
        // when the request is built, not when the reply arrives.
        bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
        bq.params.addBodyParameter("status", status);
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (AppConfig.isDeug) {
                    LogUtil.log("隐藏请柬", "" + error.getExceptionCode());
                }
                sendActionMsg(404, "网络连接错误");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    LogUtil.log("隐藏请柬", result.result);
                }
                // Any HTTP reply is reported as code 0; the body is only logged when
                // AppConfig.isDeug is set.
                sendActionMsg(0, "sucess");
            }
        });
        bq.doSignPost();
    }


    /*
     * 管理指定请柬的状态
     */
    public void ManageInvitation(String status, String qj_id) {

        // Unlike the logging in the callbacks, these two lines run without the AppConfig.isDeug
        // check.
        LogUtil.log("隐藏请柬uid", "" + UserInfo.getInstance().getUserId());
        LogUtil.log("隐藏请柬qj_id", qj_id);
        BaseRequest bq = new BaseRequest();
        bq.url = "invitation/status";
        bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
        // The caller's qj_id is sent as given, so this overload does not depend on
        // InvitationInfo's current selection.
        bq.params.addBodyParameter("qj_id", qj_id);
        bq.params.addBodyParameter("status", status);
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (AppConfig.isDeug) {
                    LogUtil.log("隐藏请柬", "" + error.getExceptionCode());
                    LogUtil.log("隐藏请柬", msg);
                }
                sendActionMsg(404, "网络连接错误");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    LogUtil.log("隐藏请柬", result.result);
                }
                sendActionMsg(0, "sucess");
            }
        });
        bq.doSignPost();
    }
}
