/*
 * Queries the invitation/has_invited endpoint for a given uid and qj_id and reports the parsed
 * result. An error_code of "0" sends code 3 with the message, and "1" sends code 0 with the list.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.bean.InvitationSataeBaen;

public class GetInvitationStateAction extends BaseAction {

    public GetInvitationStateAction(Handler mHandle) {
        super(mHandle);

    }

    public void GetInvitationState(String uid, String qj_id) {
        BaseRequest bq = new BaseRequest();
        // uid and qj_id are put into the query exactly as given, with no encoding.
        bq.url = "invitation/has_invited?uid=" + uid + "&qj_id=" + qj_id;
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404, "网络出错");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug)
                    System.out.println("请柬管理" + result.result.toString());
                InvitationSataeBaen stateBean = JSON.parseObject(
                        result.result, InvitationSataeBaen.class);
                if ("0".equals(stateBean.error_code)) {
                    sendActionMsg(3, stateBean.msg);

                }

                // Any other error_code, including null, sends nothing; a network failure sends
                // 404.
                if ("1".equals(stateBean.error_code)) {
                    sendActionMsg(0, stateBean.list);
                }

            }
        });
        bq.doSignGet();
    }

}
