/*
 * Manages an invitation's live timeline: reading its entries, adding an entry, and uploading
 * photos for an entry. Reads use the current invitation from InvitationInfo. Both write methods
 * use getMyOwnInvitation, so new entries and photos go to the user's own invitation whichever one
 * is current. Results are parsed with fastjson and sent through sendActionMsg: code 0 for the
 * timeline list or a new entry, 1 for an uploaded photo set, and 3 for errors.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.entity.TimeAxisEntity;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeAxisAction extends BaseAction
{

    public TimeAxisAction(Handler handler)
    {
        super(handler);
    }

    public void getTimeAxis() {
        BaseRequest bq=new BaseRequest();
        // Passes the user id and the current invitation's qj_id as query parameters.
        bq.url ="live/live_timelist?uid="+ UserInfo.getInstance().getUserId() + "&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        bq.SetcallBack(new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("live_timelist",responseInfo.result);
                TimeAxisEntity timeAxisEntity = JSON.parseObject(responseInfo.result,TimeAxisEntity.class);
                // The timeline always ends with a fixed entry at the invitation time
                if ("1".equals(timeAxisEntity.getError_code())) {
                    // The extra entry has a null live_id, the invitation's qj_time as its begin
                    // time and a fixed name, and it is appended after the server's entries.
                    TimeAxisBean timeAxisBean = new TimeAxisBean();
                    timeAxisBean.setLive_id(null);
                    timeAxisBean.setLive_begintime(InvitationInfo.getInstance().getCurrentInvitation().getQj_time());
                    timeAxisBean.setLive_name("使用莲藕发送婚礼请柬。");
                    timeAxisEntity.getList().add(timeAxisBean);
                    sendActionMsg(0,timeAxisEntity.getList());
                }
                else {
                    // When the server reports no success, the list holds only that fixed entry, so
                    // onSuccess always sends code 0 with a list of at least one item.
                    List<TimeAxisBean> TimeAxisBeans = new ArrayList<>();
                    TimeAxisBean timeAxisBean = new TimeAxisBean();
                    timeAxisBean.setLive_id(null);
                    timeAxisBean.setLive_begintime(InvitationInfo.getInstance().getCurrentInvitation().getQj_time());
                    timeAxisBean.setLive_name("使用莲藕发送婚礼请柬。");
                    TimeAxisBeans.add(timeAxisBean);
                    sendActionMsg(0,TimeAxisBeans);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure is only logged; no message is sent for it.
                LogUtil.log("live_timelist_error",""+error.getExceptionCode());
            }
        });
        bq.doSignGet();
    }
    /**
     * image_list is turned into a JSONArray only for the log. The request itself repeats the
     * img_list[] body field once per path, in list order.
     */
    public void AddTimeAxisPhoto(String live_id, List<String> image_list) {
        JSONArray jsonArray= (JSONArray) JSONArray.toJSON(image_list);
        LogUtil.log("text",jsonArray.toString());
        BaseRequest bq = new BaseRequest();
        bq.url = "live/live_upload";
        bq.params.addBodyParameter("uid","" + UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("live_id",live_id);
        bq.params.addBodyParameter("qj_id",InvitationInfo.getInstance().getMyOwnInvitation().getQj_id());
        bq.params.addBodyParameter("is_cover","1");
        for(int i=0;i<image_list.size();++i)
        {
            LogUtil.log("image_path",image_list.get(i));
            bq.params.addBodyParameter("img_list[]",image_list.get(i));
        }
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtil.log("add_timeaxisPhoto",responseInfo.result);
                TimeAxisBean timeAxisBean = JSON.parseObject(responseInfo.result,TimeAxisBean.class);
                // A successful upload is sent with code 1, unlike the code 0 used by AddTimeAxis,
                // so a receiver of both can tell them apart.
                if ("1".equals(timeAxisBean.getError_code())) sendActionMsg(1,timeAxisBean);
                else sendActionMsg(3,"网络错误");
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                LogUtil.log("add_timeaxisPhoto_error",""+error.getExceptionCode());
                sendActionMsg(3,"网络错误。");
            }
        });
        bq.doSignPost();
    }

    /**
     * Posts a new entry with time, name and address passed through unchanged. On success the
     * parsed TimeAxisBean is the code-0 payload, and any other error_code or a transport failure
     * sends code 3.
     */
    public void AddTimeAxis(String time, String live_name,String live_address) {
        BaseRequest bq=new BaseRequest();
        bq.url="live/liveadd";
        bq.params.addBodyParameter("uid",""+ UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("qj_id",InvitationInfo.getInstance().getMyOwnInvitation().getQj_id());
        bq.params.addBodyParameter("time",time);
        bq.params.addBodyParameter("live_name",live_name);
        bq.params.addBodyParameter("live_address",live_address);
        bq.SetcallBack(new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("add_timeaxis",responseInfo.result);
                TimeAxisBean timeAxisBean = JSON.parseObject(responseInfo.result,TimeAxisBean.class);
                if ("1".equals(timeAxisBean.getError_code()))
                    sendActionMsg(0,timeAxisBean);
                else
                    sendActionMsg(3,"网络错误。");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("add_timeaxis_error",""+error.getExceptionCode());
                sendActionMsg(3,"网络错误。");
            }
        });
        bq.doSignPost();
    }
}
