/*
 * Fetches the budget list for a user and a qj_id with a signed GET, with both values placed in the
 * query string. The body is mapped onto FinancialManagerResponse with fastjson. The handler gets
 * code 0 with the whole bean when error_code is "1", code 3 with the code otherwise, and code 404
 * on a network failure.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.bean.FinancialManagerResponse;

/**财务管理界面数据请求
 *
 */
public class FinancialManagerAction extends BaseAction {

    public FinancialManagerAction(Handler mHandler) {
        super(mHandler);
    }
    public void getData(String uId, String wId){

        BaseRequest bq = new BaseRequest();
        // The ids are concatenated as given; for example, uId "7" and wId "3" give
        // "budget/budget_list?uid=7&qj_id=3".
        bq.url = "budget/budget_list?uid=" + uId + "&qj_id=" + wId;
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

                // This instance is overwritten by the parse result a few lines below, so only the
                // parsed bean is ever sent.
                FinancialManagerResponse bean = new FinancialManagerResponse();
                String myResult=result.result;
                if(AppConfig.isDeug) {
                    Log.v("TAG", "财务管理=" + myResult);
                }
                bean = JSONObject.parseObject(myResult, FinancialManagerResponse.class);
                // The success check reads the bean's public error_code field, which fastjson fills
                // from the "error_code" key.
                String errCode = bean.error_code ;
                if("1".equals(errCode)){
                    sendActionMsg(0,bean);
                }else {
                    sendActionMsg(3,errCode);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if(AppConfig.isDeug) {
                    Log.e("TAG", "code=" + error.getExceptionCode() + "message=" + msg);
                }
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignGet();
    }
}
