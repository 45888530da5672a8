/*
 * Fetches one page of a user's personal home page feed and reports the parsed FriendGroupResponse
 * to the Handler passed in. getData builds a GET URL from the user id, qj_id and page number and
 * registers a callback before calling doSignGet. The callback sends code 0 for the first page and
 * code 1 for any later page. Server errors and transport failures both send code 3 with a message
 * string.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.bean.FriendGroupResponse;

/**
 * 获取个人主页的Action
 */
public class MyHomePageAction extends BaseAction {

    public MyHomePageAction(Handler handler) {
        super(handler);
    }

    /**
     * 获取数据
     *
     * @param userId
     * @param qj_id
     * @param pageNumber
     */
    public void getData(int userId, String qj_id, int pageNumber) {
        BaseRequest bq = new BaseRequest();
        // The page number is copied into a final local so the anonymous callback can read it when
        // the reply arrives.
        final int page = pageNumber;
        // For example, userId 12, qj_id "3" and page 2 give
        // "circle/personalhomepage?uid=12&qj_id=3&pagee=2".
        bq.url = "circle/personalhomepage?uid=" + String.valueOf(userId) + "&qj_id=" + qj_id +
                "&pagee=" + String.valueOf(pageNumber);
        bq.SetcallBack(new RequestCallBack<String>() {

            // onStart and onLoading only defer to the superclass.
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
                FriendGroupResponse bean = new FriendGroupResponse();
                String str = result.result;
                if (AppConfig.isDeug) {
                    Log.v("TAG", "个人主页=" + result.result);
                }
                // A parse error is caught and printed. bean then keeps the freshly constructed
                // instance and goes through the same error_code check.
                try {
                    bean = JSONObject.parseObject(str, FriendGroupResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if ("1".equals(bean.error_code)) {
                    // Page 1 sends code 0 and later pages send code 1, so the receiver can tell a
                    // first load from an additional page.
                    if (page == 1) {
                        sendActionMsg(0, bean);

                    } else {
                        sendActionMsg(1, bean);
                    }
                } else {
                    sendActionMsg(3, "服务器没有数据");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure uses the same code 3 as a server error and differs only in
                // its message text.
                sendActionMsg(3, "请求失败");
            }
        });
        bq.doSignGet();
    }

}
