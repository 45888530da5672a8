/*
 * Requests a time-capsule list and submits a new time capsule through BaseRequest, reporting each
 * outcome through sendActionMsg on the Handler given to the constructor. Both requests share one
 * reply path. A transport failure sends code 404 with an empty string. A reply is parsed with
 * fastjson into TimeCapsule and forwarded with code 0 only when its error_code is "1".
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.entity.TimeCapsule;

public class TimeCapsuleAction extends BaseAction {
    public TimeCapsuleAction(Handler mHandler) {
        super(mHandler);
    }

    public void getTimeCapsule(String uid,String qj_id){
        BaseRequest bq = new BaseRequest();
        // uid and qj_id are concatenated into the query string as given, with no encoding, so a
        // null argument becomes the text "null".
        bq.url = "timecapsule/list?uid="+uid+"&qj_id="+qj_id;
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (AppConfig.isDeug == true){
                    Log.e("TAG", "code="+e.getExceptionCode()+"message="+s);
                }
                sendActionMsg(404,"");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    Log.v("TAG", "获取时间胶囊列表="+responseInfo.result);
                }
                // parseObject maps the reply's JSON fields onto TimeCapsule by name; when
                // error_code is anything other than "1", no message is sent at all, so the caller
                // hears nothing in that case.
                TimeCapsule timeCapsule = JSON.parseObject(responseInfo.result, TimeCapsule.class);
                if ("1".equals(timeCapsule.error_code)){
                    sendActionMsg(0,timeCapsule);
                }
            }
        });
        bq.doSignGet();
    }

    public void addTimeCapsule(String type,String qjid,String uid,
                               String content,String time
                                ,String imagepath,String tid){
        BaseRequest bq = new BaseRequest();
        // This log line runs whatever AppConfig.isDeug holds, unlike the logging inside the
        // callbacks.
        Log.v("TAG","type="+type+"qj_id="+qjid+"uid="+uid+"content="+content+"time="+time+"tid="+tid);
        bq.url = "timecapsule/add";
        bq.params.addBodyParameter("type",type);
        bq.params.addBodyParameter("qj_id",qjid);
        bq.params.addBodyParameter("uid",uid);
        bq.params.addBodyParameter("content",content);
        // The time argument is sent under the field name timelen, and imagepath goes out under
        // jnphoto below; the server field names differ from the parameter names.
        bq.params.addBodyParameter("timelen",time);
        bq.params.addBodyParameter("tid",(tid));
        bq.params.addBodyParameter("jnphoto",(imagepath));
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (AppConfig.isDeug == true){
                    Log.e("TAG", "code="+e.getExceptionCode()+"message="+s);
                }
                sendActionMsg(404,"");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    Log.v("TAG", "添加时间胶囊="+responseInfo.result);
                }
                TimeCapsule timeCapsule = JSON.parseObject(responseInfo.result, TimeCapsule.class);
                if ("1".equals(timeCapsule.error_code)){
                    sendActionMsg(0,timeCapsule);
                }
            }
        });
        bq.doSignPost();

    }
}
