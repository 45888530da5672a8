/*
 * Sends profile field updates (sex, real name, marital status) as signed POSTs and reports each
 * result through sendActionMsg: code 0 when the HTTP call succeeds, 404 when it fails. Each field
 * has two methods. One posts for the logged-in user, whose id comes from the UserInfo singleton,
 * and after success also writes the new value into that singleton. The Part method posts for a uid
 * the caller gives and leaves the local profile alone. Every call builds its own BaseRequest, so
 * the only state the methods share is UserInfo.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.LogUtil;

public class SetInfoAction extends BaseAction
{

    public SetInfoAction(Handler handler)
    {
        super(handler);
    }

    /**
     * Posts the current user's sex. The uid is the UserInfo id turned into a string by
     * concatenating it with "", so an id of 42 is sent as "42".
     */
    public void SetSex(String sex) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/sex";
        bq.params.addBodyParameter("uid",""+ UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("sex",sex);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // The cached profile changes only after the request succeeds, so a failed call
                // leaves UserInfo at its old value. The response body is never read, so any
                // successful HTTP response counts as an update.
                UserInfo.getInstance().setSex(sex);
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }

    /**
     * Same endpoint as SetSex, but for a uid passed in as a string. UserInfo is not touched, so
     * the local profile keeps its value whichever uid is sent.
     */
    public void SetPartSex(String uid,String sex) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/sex";
        bq.params.addBodyParameter("uid",uid);
        bq.params.addBodyParameter("sex",sex);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }

    public void SetTrueName(String truename) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/truename";
        bq.params.addBodyParameter("uid",""+UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("truename",truename);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // The callback uses the raw RequestCallBack type, so result is an Object and needs
                // toString before it can be logged.
                UserInfo.getInstance().setRealName(truename);
                LogUtil.log("sucess",responseInfo.result.toString());
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }

    public void SetPartTrueName(String uid,String truename) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/truename";
        bq.params.addBodyParameter("uid",uid);
        bq.params.addBodyParameter("truename",truename);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }

    /**
     * MaritalStatus is final because the anonymous callback captures it. The same value is posted
     * and, once the request succeeds, stored in UserInfo.
     */
    public void SetMaritalState(final String MaritalStatus) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/marital_status";
        bq.params.addBodyParameter("uid",""+UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("marital_status",MaritalStatus);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                UserInfo.getInstance().setMaritalStatus(MaritalStatus);
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }

    /**
     * Posts the marital status for the given uid and only reports the outcome, as the other Part
     * methods do.
     */
    public void SetParttMaritalState(String uid,String MaritalStatus) {
        BaseRequest bq=new BaseRequest();
        bq.url="user/marital_status";
        bq.params.addBodyParameter("uid",uid);
        bq.params.addBodyParameter("marital_status",MaritalStatus);
        bq.SetcallBack(new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                sendActionMsg(0,"更新正确");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"更新信息错误");
            }
        });
        bq.doSignPost();
    }
}
