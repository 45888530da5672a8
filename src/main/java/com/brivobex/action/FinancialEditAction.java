/*
 * Sends a signed POST to the budget update endpoint with the user id, the qj_id and a new total
 * under budget_num. The handler gets code 0 when error_code is "1", code 3 with the code
 * otherwise, and code 404 on a network failure. When AppConfig.isDeug is set, the raw response and
 * the failure code are also logged.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;

public class FinancialEditAction extends BaseAction {
    public FinancialEditAction(Handler mHandler) {
        super(mHandler);
    }

    public void submit(int uId, String wId, String myMoney){
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("uid",String.valueOf(uId));
        // String.valueOf on a String gives the same text, but a null wId becomes the literal text
        // "null" rather than failing.
        bq.params.addBodyParameter("qj_id",String.valueOf(wId));
        bq.params.addBodyParameter("budget_num",String.valueOf(myMoney));
        bq.url = "budget/budget_update";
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
                // The body is parsed before the debug log runs, so a malformed body throws before
                // it can be logged.
                String errCode = JSONObject.parseObject(result.result).getString("error_code");
                if(AppConfig.isDeug) {
                    Log.v("TAG", "财务管理   修改总额"+result.result);
                }
                if("1".equals(errCode)){
                    sendActionMsg(0,errCode);
                }else {
                    sendActionMsg(3,errCode);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(AppConfig.isDeug) {
                    Log.e("TAG", "code=" + error.getExceptionCode() + " message=" + msg);
                }
                sendActionMsg(404,"网络出错");

            }
        });
        bq.doSignPost();
    }
}
