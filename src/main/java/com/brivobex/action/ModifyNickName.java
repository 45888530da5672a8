/*
 * Changes a user's nickname: request posts uid and the new name to user/username. The success
 * callback parses error_code from the JSON reply and reports code 1 when it equals "1" and code 4
 * otherwise, passing the error code along in both cases. Transport failures report code 404.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.utils.LogUtil;

public class ModifyNickName extends BaseAction {

    public ModifyNickName(Handler uihandler) {
        super(uihandler);
    }

    public void request(int userId, String newNickName) {
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("uid", String.valueOf(userId));
        bq.params.addBodyParameter("username", newNickName);
        bq.url = "user/username";
        bq.SetcallBack(new RequestCallBack<String>() {

            // The start and loading overrides only defer to the base callback and add no
            // behaviour.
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
                if (AppConfig.isDeug) {
                    LogUtil.log("修改昵称", result.result);
                }
                // fastjson returns null for a missing error_code, which then takes the code 4
                // branch with a null payload.
                errCode = JSONObject.parseObject(result.result).getString("error_code");
                if ("1".equals(errCode)) {
                    sendActionMsg(1, errCode);
                } else {
                    sendActionMsg(4, errCode);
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
