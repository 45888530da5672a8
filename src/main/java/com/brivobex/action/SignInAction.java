/*
 * Handles check-in for an invitation: posting a sign-in, listing who has signed in, reading the
 * current user's sign-in state, and setting a friend's sign-in authority. Changes go out as signed
 * POSTs with body fields. Reads are signed GETs that build their query strings from the UserInfo
 * and InvitationInfo singletons, so a current invitation must be selected before they run.
 * Responses are parsed with fastjson, and an error_code of "1" means success. Results go out
 * through sendActionMsg with code 0 on success and 3 on any failure.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.HXUser;
import com.brivobex.bean.UserBean;
import com.brivobex.entity.SignEntity;
import com.brivobex.utils.LogUtil;

public class SignInAction extends BaseAction
{

    public SignInAction(Handler handler)
    {
        super(handler);
    }

    /**
     * Posts a sign-in for the given uid and qj_id. On success the server's own msg is forwarded
     * with code 0; otherwise a fixed failure text goes out with code 3.
     */
    public void SingIn(String uid, String qj_id) {
        BaseRequest bq=new BaseRequest();
        bq.url = "invitation/sign";
        bq.params.addBodyParameter("uid",uid);
        bq.params.addBodyParameter("qj_id",qj_id);
        bq.SetcallBack(new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("sign_in",responseInfo.result);
                SignEntity signEntity = JSON.parseObject(responseInfo.result,SignEntity.class);
                if ("1".equals(signEntity.getError_code()))
                    sendActionMsg(0,signEntity.getMsg());
                else sendActionMsg(3,"签到失败");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(3,"签到失败");
            }
        });
        bq.doSignPost();
    }

    public void getSignPerson()
    {
        BaseRequest bq=new BaseRequest();
        // The query carries the user id plus the current invitation's qj_id, owner uid and
        // bride_id. getCurrentInvitation is read three times, so it must return the same
        // invitation for all three.
        bq.url="invitation/groupmember?uid="+ UserInfo.getInstance().getUserId()+"&qj_id="+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
        +"&owner_id="+InvitationInfo.getInstance().getCurrentInvitation().getUid() + "&bride_id="+InvitationInfo.getInstance().getCurrentInvitation().getBride_id();
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtil.log(responseInfo.result);
                UserBean userBean = JSON.parseObject(responseInfo.result,UserBean.class);
                // The code-0 payload is the parsed UserBean itself, not a message string, so
                // receivers must cast by code: 0 carries a UserBean and 3 carries a String.
                if ("1".equals(userBean.error_code))
                   sendActionMsg(0,userBean);
                else
                    sendActionMsg(3,"暂无人员签到");
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                LogUtil.log("error",""+error.getExceptionCode());
                sendActionMsg(3,"暂无人员签到");
            }
        });
        bq.doSignGet();
    }

    public void getMySignState() {
        BaseRequest bq=new BaseRequest();
        // Reads the current user's sign-in record for the current invitation. On success the whole
        // SignEntity is sent with code 0; otherwise the server's msg is forwarded with code 3.
        bq.url="invitation/sign_info?uid="+ UserInfo.getInstance().getUserId()+"&qj_id="+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtil.log("log_error",responseInfo.result);
                SignEntity signEntity = JSON.parseObject(responseInfo.result,SignEntity.class);
                if ("1".equals(signEntity.getError_code()))
                    sendActionMsg(0,signEntity);
                else sendActionMsg(3,signEntity.getMsg());
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                LogUtil.log("log_error",""+error.getExceptionCode());
                sendActionMsg(3,"获取群组失败");
            }
        });
        bq.doSignGet();
    }

    /**
     * Posts the current user's sign_auth value for friends_id exactly as given. The parsed HXUser
     * becomes the code-0 payload, and on a non-"1" code the server's msg is sent with code 3.
     */
    public void SignAuth(String friends_id,String sign_auth) {
        BaseRequest bq=new BaseRequest();
        bq.url="invitation/sign_auth";
        LogUtil.log("SignAuth", "" + UserInfo.getInstance().getUserId());
        LogUtil.log("SignAuth",friends_id);
        LogUtil.log("sign_auth",sign_auth);
        bq.params.addBodyParameter("uid",""+ UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("friends_id",friends_id);
        bq.params.addBodyParameter("sign_auth",sign_auth);
        bq.SetcallBack(new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HXUser user = JSON.parseObject(responseInfo.result,HXUser.class);
                LogUtil.log("SignAuth",responseInfo.result);
                if ("1".equals(user.getError_code()))
                    sendActionMsg(0,user);
                else
                    sendActionMsg(3,user.getMsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("SignAuth",""+error.getExceptionCode());
                sendActionMsg(3,"授权失败");
            }
        });
        bq.doSignPost();
    }
}
