/*
 * Sends a request to delete one wedding invitation by its qj_id and posts it with doSignPost; only
 * a network failure is reported, as code 404 through sendActionMsg, while a successful reply sends
 * no message.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ManageInvitation extends BaseAction {

    public ManageInvitation(Handler uihandler) {
        super(uihandler);
    }

    /*
     * 删除婚请柬
     */
    public void DeleteInvtaion(int qj_id) {
        BaseRequest bq = new BaseRequest();
        bq.url = "wedding/qj_delete";
        // The int id goes into the form body as its decimal string.
        bq.params.addBodyParameter("qj_id", String.valueOf(qj_id));
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404, "网络出错");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
            }
        });
        bq.doSignPost();
    }
}
