/*
 * Sends the add, list, delete, status-change and update requests for memorial days and reports
 * each outcome to the Handler given at construction. Every method builds its own BaseRequest, sets
 * its URL and parameters, registers a RequestCallBack and only then sends the request with
 * doSignPost or doSignGet. The callback turns the reply into a sendActionMsg call. A transport
 * failure always sends code 404. Add, list and delete answer 0 on success and 3 on a server error.
 * Change and update answer 1 and 4 instead.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.MemorialDay;

/**
 * 请求纪念日的Action
 *
 */
public class MomorialAction extends BaseAction {

    /**
     * The Handler goes to BaseAction, whose sendActionMsg each callback below uses to deliver its
     * result code and payload.
     */
    public MomorialAction(Handler handler) {
        super(handler);
    }

    /**
     * 添加纪念日
     *
     * @param qj_id
     * @param uid
     * @param content
     * @param title
     * @param titime
     * @param time
     */
    public void addMomorial(String qj_id, String uid, String content, String title, String titime, String time) {
        // A fresh request per call keeps parameters and callbacks from leaking between overlapping
        // requests.
        BaseRequest br = new BaseRequest();
        br.url = "memorial/add";
        br.params.addBodyParameter("qj_id", qj_id);
        br.params.addBodyParameter("uid", uid);
        br.params.addBodyParameter("content", content);
        br.params.addBodyParameter("title", title);
        br.params.addBodyParameter("titime", titime);
        br.params.addBodyParameter("time", time);
        // The callback is registered before doSignPost runs, so the reply from that send is
        // handled here.
        br.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (AppConfig.isDeug) {
                    Log.e("TAG", "Code=" + error.getExceptionCode() + "message=" + arg1);
                }
                // Code 404 marks a failed HTTP exchange, separate from code 3, which means the
                // server answered with an error.
                sendActionMsg(404, null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    Log.v("TAG", "添加纪念日 result=" + result.result);
                }
                JSONObject jsonObject = JSON.parseObject(result.result);
                // Only an error_code of "1" counts as success and sends 0 with no payload; any
                // other value sends 3.
                if (jsonObject.getString("error_code").equals("1")) {
                    sendActionMsg(0, null);
                } else {
                    sendActionMsg(3, null);

                }
            }
        });
        br.doSignPost();
    }

    /**
     * 获取纪念日列表
     */
    public void getMemorialDayList() {
        BaseRequest br = new BaseRequest();
        // The query string is built by concatenation; for example, qj_id 5 and user id 7 give
        // "memorial/list?qj_id=5&uid=7".
        String qj_id = "qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        String uid = "&uid=" + UserInfo.getInstance().getUserId();
        br.url = "memorial/list?" + qj_id + uid;
        br.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (AppConfig.isDeug) {
                    Log.e("TAG", "Code=" + error.getExceptionCode() + "message=" + arg1);
                }
                sendActionMsg(404, null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    Log.v("TAG", "获得纪念日列表 result=" + result.result);
                }
                // The whole reply is mapped onto MemorialDay. Because the check is "1".equals, a
                // missing error_code falls to the failure branch.
                MemorialDay memorialDay = JSON.parseObject(result.result, MemorialDay.class);
                if ("1".equals(memorialDay.error_code)) {
                    sendActionMsg(0, memorialDay);
                } else {
                    // On failure the server's msg text is sent instead of the parsed object.
                    sendActionMsg(3, memorialDay.msg);
                }
            }
        });
        // The list is fetched with a GET, since its parameters sit in the URL rather than in body
        // parameters.
        br.doSignGet();
    }

    /**
     * 删除纪念日
     *
     * @param id
     */
    public void deteleMemorialDay(String id, final int index) {
        // index is final so the callback can capture it. It is never sent to the server.
        BaseRequest br = new BaseRequest();
        br.url = "memorial/delete";
        br.params.addBodyParameter("id", id);
        br.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (AppConfig.isDeug) {
                    Log.e("TAG", "Code=" + error.getExceptionCode() + "message=" + arg1);
                }
                sendActionMsg(404, null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    Log.v("TAG", "删除纪念日 result=" + result.result);
                }
                JSONObject jsonObject = JSON.parseObject(result.result);
                if (jsonObject.getString("error_code").equals("1")) {
                    // On success the caller's index is echoed back, so the handler can tell which
                    // entry was deleted.
                    sendActionMsg(0, index);
                } else {
                    sendActionMsg(3, null);

                }
            }
        });
        br.doSignPost();

    }

    /**
     * 修改纪念日状态
     *
     * @param id
     * @param type
     * @param index
     */
    public void changeStatusMemorialDay(String id, String type, final int index) {
        // Besides the id, this call sends type. It uses codes 1 and 4 rather than 0 and 3, so a
        // handler shared with add or delete can tell the results apart.
        BaseRequest br = new BaseRequest();
        br.url = "memorial/change";
        br.params.addBodyParameter("id", id);
        br.params.addBodyParameter("type", type);
        br.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (AppConfig.isDeug) {
                    Log.e("TAG", "Code=" + error.getExceptionCode() + "message=" + arg1);
                }
                sendActionMsg(404, null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    Log.v("TAG", "修改纪念日状态 result=" + result.result);
                }
                JSONObject jsonObject = JSON.parseObject(result.result);
                if (jsonObject.getString("error_code").equals("1")) {
                    // Success carries the captured index, just as delete does.
                    sendActionMsg(1, index);
                } else {
                    sendActionMsg(4, null);

                }
            }
        });
        br.doSignPost();

    }

    /**
     * 修改纪念日
     *
     * @param id
     * @param content
     * @param title
     * @param titime
     * @param time
     */
    public void updateMemorialDay(String id, String content, String title, String titime, String time) {
        // Update names the record only by id and sends no qj_id or uid, unlike add.
        BaseRequest br = new BaseRequest();
        br.url = "memorial/update";
        br.params.addBodyParameter("id", id);
        br.params.addBodyParameter("content", content);
        br.params.addBodyParameter("title", title);
        br.params.addBodyParameter("titime", titime);
        br.params.addBodyParameter("time", time);
        br.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (AppConfig.isDeug) {
                    Log.e("TAG", "Code=" + error.getExceptionCode() + "message=" + arg1);
                }
                sendActionMsg(404, null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (AppConfig.isDeug) {
                    Log.v("TAG", "修改纪念日 result=" + result.result);
                }
                JSONObject jsonObject = JSON.parseObject(result.result);
                if (jsonObject.getString("error_code").equals("1")) {
                    // Update shares codes 1 and 4 with status change but sends a null payload,
                    // while change sends the index.
                    sendActionMsg(1, null);
                } else {
                    sendActionMsg(4, null);

                }
            }
        });
        br.doSignPost();
    }

}
