/*
 * Loads a single budget record, selected by budget_id, with a signed GET and maps it onto
 * FinancialDetailBean. It reports with different codes from the list actions: 1 with the bean when
 * error_code is "1", 4 with the code otherwise, and 404 on a network failure. In debug builds the
 * three request values and any failure code are logged.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.utils.LogUtil;

public class FinancialShowAciton extends BaseAction {

    public FinancialShowAciton(Handler mHandler) {
        super(mHandler);
    }
    public void getData(int uId, String wId, String budgetId){

        BaseRequest bq = new BaseRequest();
        // The three inputs are logged before the URL is built, so a bad id can be seen even if the
        // request never returns.
        if(AppConfig.isDeug) {
            LogUtil.log("详细信息", "uid" + String.valueOf(uId));
            LogUtil.log("详细信息", "qj_id" + wId );
            LogUtil.log("详细信息", "budget_id" + budgetId);
        }
        // For example, uId 7, wId "3" and budgetId "12" give
        // "budget/budget_listone?uid=7&qj_id=3&budget_id=12".
        bq.url = "budget/budget_listone?uid=" + String.valueOf(uId) + "&qj_id=" +  wId+"&budget_id="+budgetId;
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
                String myResult=result.result;

                // The new instance is replaced by the parse result, so only the parsed bean is
                // sent.
                FinancialDetailBean bean = new FinancialDetailBean();

                bean = JSONObject.parseObject(myResult, FinancialDetailBean.class);

                String errCode = bean.error_code ;
                if("1".equals(errCode)){
                    // Success is code 1 and a server error is code 4, not 0 and 3, so the
                    // receiving handler must test these values for this action.
                    sendActionMsg(1,bean);
                }else {
                    sendActionMsg(4,errCode);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(AppConfig.isDeug) {
                    LogUtil.log("错误信息",""+error.getExceptionCode());
                    Log.e("TAG", error.getExceptionCode() + "=code=" + msg);
                }
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignGet();
    }
}
