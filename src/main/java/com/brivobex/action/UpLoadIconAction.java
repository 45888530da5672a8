/*
 * Uploads a head image for a numeric user id and reports through sendActionMsg. It sends code 0
 * with the returned file_path when error_code is "1", code 3 with the error_code otherwise, and
 * 404 with a fixed message on transport failure.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.utils.Common;

import org.json.JSONObject;

public class UpLoadIconAction extends BaseAction {
    public UpLoadIconAction(Handler mHandler) {
        super(mHandler);
    }
    public void upLoadIcon(int uid,String pic_path){
        BaseRequest bq = new BaseRequest();
        bq.params.addBodyParameter("uid", String.valueOf(uid));
        bq.params.addBodyParameter("user_headimg",pic_path);
        bq.url = "user/user_img";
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
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String error_code=null;
                String file_path=null;
                JSONObject js = Common.StringToJson(responseInfo.result);
                // Both reads share one try block, so their order matters. If error_code is "1" but
                // file_path is absent, the exception leaves file_path null and code 0 is still
                // sent, carrying null. If error_code itself cannot be read, it stays null and code
                // 3 carries null.
                try {
                    error_code = js.getString("error_code");
                    file_path = js.getString("file_path");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if ("1".equals(error_code)){
                    sendActionMsg(0,file_path);
                }else {
                    sendActionMsg(3,error_code);
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignPost();
    }
}
