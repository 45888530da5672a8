/*
 * Posts a user id and a wd_id to the task list endpoint and reports the outcome to the Handler
 * given to the constructor through sendActionMsg. The handler gets code 0 with the raw
 * ResponseInfo when error_code is "1", code 3 with the error code otherwise, and code 404 on a
 * network failure. The request gets its callback first and is only sent by doSignPost.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListViewAction extends BaseAction {
    public ExpandableListViewAction(Handler mHandler) {
        super(mHandler);
    }
    public  void getData(String uId, String wdId){
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("user_id",uId);
        bq.params.addBodyParameter("wd_id",wdId);
        bq.url = "task/tasklist";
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
                // If "error_code" is missing or unreadable, getString throws, the trace is printed
                // and errCode stays null, so the response falls through to code 3 with a null
                // payload.
                JSONObject json = Common.StringToJson(result.result);
                String errCode = null;
                try {
                    errCode = json.getString("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("1".equals(errCode)) {
                    // The whole ResponseInfo is sent, not a parsed object, so the receiver must
                    // read result.result itself.
                    sendActionMsg(0, result);
                }else {
                    sendActionMsg(3,errCode);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignPost();
    }
}
