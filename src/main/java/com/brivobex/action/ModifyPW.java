/*
 * Resets the password for a phone number using an SMS code, by posting phone, password and code to
 * user/update. When the reply's error_code is "1", the account details from the reply are stored
 * in the UserInfo singleton and the whole ResponseInfo is sent as code 0. Other replies send the
 * server's msg as code 3, and transport failures send code 404.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;

import org.json.JSONObject;

public class ModifyPW extends BaseAction {

    public ModifyPW(Handler uihandler) {
        super(uihandler);
    }

    /** Sets the phone's password; the server first checks the SMS code sent to that phone. */
    public void modifyPw(final String phone, final String pw, String code) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("phone", phone);
        // The password goes into the body unchanged, exactly as the caller passed it.
        String md5Pw = pw;
        bq.params.addBodyParameter("password", md5Pw);
        bq.params.addBodyParameter("code", code);
        bq.url = "user/update";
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
                String errCode = null;
                String msg = null;
                String uid = null;
                String userName = null;
                JSONObject json = Common.StringToJson(result.result);
                // org.json throws on the first missing key, so every field after it stays null;
                // for example, a reply lacking msg also leaves uid and userName null.
                try {
                    errCode = json.getString("error_code");
                    msg = json.getString("msg");
                    uid = json.getString("uid");
                    userName = json.getString("user_name");
                    json.getString("wd_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("1".equals(errCode)) {
                    try {
                        UserInfo.getInstance().setAccount(phone);
                        UserInfo.getInstance().setPassword(pw);
                        UserInfo.getInstance().setMyUserName(userName);
                        // If uid is null or not numeric, parseInt throws after the account,
                        // password and name are already stored, so the user id stays unchanged.
                        UserInfo.getInstance().setUserId(Integer.parseInt(uid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendActionMsg(0, result);
                } else {
                    sendActionMsg(3, msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404, "网络出错");
            }
        });
        bq.doSignPost();
    }


}
