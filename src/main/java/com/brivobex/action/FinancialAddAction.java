/*
 * Uploads a new budget entry as a signed POST to the budget add endpoint. The image at the given
 * path is passed through ImageUtil.OptimizingMyBitmap and attached as a JPEG part. The handler
 * gets code 0 when error_code is "1", code 3 with the code otherwise, and code 404 on a network
 * failure.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.ImageUtil;

import java.io.File;

public class FinancialAddAction extends BaseAction {

    public FinancialAddAction(Handler mHandler) {
        super(mHandler);
    }
    public void addData(int uId, String wId, String name, String money ,String time, String remark, String img){
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("uid",String.valueOf(uId));
        bq.params.addBodyParameter("qj_id",String.valueOf(wId));
        bq.params.addBodyParameter("budget_title",name);
        bq.params.addBodyParameter("budget_money",money);
        // OptimizingMyBitmap runs on the calling thread inside addData, before the request is
        // sent, and the file part uses whatever path it returns.
        bq.params.addBodyParameter("file1",new File(ImageUtil.OptimizingMyBitmap(img)),"image/jpeg");
        bq.params.addBodyParameter("budget_note",remark);
        bq.params.addBodyParameter("budget_time",time);

        bq.url = "budget/budget_add";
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
                String myResult = result.result;

                // A body that is not valid JSON makes parseObject throw inside the callback, so no
                // message reaches the handler.
                String errCode =JSONObject.parseObject(myResult).getString("error_code");
                if("1".equals(errCode)){
                    // On success only the code string "1" is passed on; no record data comes back
                    // to the caller.
                    sendActionMsg(0,errCode);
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
