/*
 * Loads and stores the user's invitations: listing all of them, adding one by invitation code, and
 * fetching photos of the current one. Each method fills a BaseRequest, sets a callback and starts
 * it with doSignGet or doSignPost. Responses are parsed with fastjson, and results go out through
 * sendActionMsg, using 404 or 8 for network errors. Besides reporting, the callbacks update the
 * shared InvitationInfo singleton: the user's own invitation, the hidden list, the invitation list
 * and the current invitation. getInvitationPhotos reads the current invitation, so one must be set
 * first, for example by GetInvitationByCode.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.InvitationsPhotosBeans;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.InvitationList;
import com.brivobex.entity.InvitationPhotosEntity;
import com.brivobex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetInvitationAction extends BaseAction {

    public GetInvitationAction(Handler mHandle) {
        super(mHandle);

    }

    /**
     * 显示我所有的请柬
     */
    public void GetIvitations() {
        BaseRequest bq = new BaseRequest();
        // The list is fetched by the logged-in user's id from UserInfo, not by any invitation's
        // uid.
        bq.url = "invitation/select_qj?uid=" + UserInfo.getInstance().getUserId();
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("getInvitation", "" + error.getExceptionCode());
                sendActionMsg(404, "网络出错");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogUtil.log("TAG", result.result);
                InvitationList invitationList = JSON.parseObject(
                        result.result.toString(), InvitationList.class);
                if (invitationList != null
                        && invitationList.error_code.equals("1")) {
                    // Each item is reset to not demo and not playing. Items with mark "1" are the
                    // user's own and are stored as InvitationInfo's own invitation; if several
                    // carry that mark, the last one wins. Other items whose status is not 0 are
                    // appended to the hidden list, which this method does not clear first.
                    for (int i = 0; i < invitationList.getList().size(); i++) {
                        invitationList.getList().get(i).setIsDemo(false);
                        invitationList.getList().get(i).setIsPlaying(false);
                        if (invitationList.getList().get(i).getMark().equals("1")) {
                            invitationList.getList().get(i).setIsMy(true);
                            InvitationInfo.getInstance().setMyOwnInvitation(
                                    invitationList.getList().get(i));
                            InvitationInfo.getInstance().setHasMyOwnIn(true);
                        } else {
                            invitationList.getList().get(i).setIsMy(false);
                            if (invitationList.getList().get(i).getStatus() != 0)
                                InvitationInfo.getInstance()
                                        .getHideInvitationDetails()
                                        .add(invitationList.getList().get(i));
                        }
                    }
                    sendActionMsg(0, invitationList.getList());

                } else {
                    // Code 3 carries the server message, or null when the body did not parse.
                    sendActionMsg(3, invitationList != null ? invitationList.msg : null);
                }
            }
        });
        bq.doSignGet();
    }

    /**
     * 根据邀请码获取请柬
     */
    public void GetInvitationByCode(String invicode) {
        BaseRequest bq = new BaseRequest();
        bq.url = "user/invitation";
        // The invitation code travels in the POST body together with the user's id and account.
        bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId() + "");
        bq.params.addBodyParameter("invicode", invicode);
        bq.params.addBodyParameter("phone", UserInfo.getInstance().getUserAccount());
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure what 404 carries a network error message to the caller.
                if (AppConfig.isDeug)
                    LogUtil.log("" + error.getExceptionCode());
                sendActionMsg(404, "网络出错");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogUtil.log(result.result);
                InvitationDetail MyDetail = JSON.parseObject(result.result,
                        InvitationDetail.class);
                // A body that parses to null sends no message at all.
                if (MyDetail != null) {
                    if (MyDetail.error_code.equals("1")) {
                        // The numeric user id is turned into a string before comparing, so id 42
                        // becomes "42" and can match the string uid from the reply. A code for the
                        // user's own invitation is refused with code 5.
                        if (( UserInfo.getInstance().getUserId() + "").equals(MyDetail.getUid())) {
                            sendActionMsg(5, "自己不能邀请自己");
                            return;
                        }
                        // An invitation already held is not added again, but it still becomes
                        // current, with its flags reset the same way as a new one.
                        if (InvitationInfo.getInstance().Contains(MyDetail)) {
                            MyDetail.setIsMy(false);
                            MyDetail.setConfirm_reply("0");
                            MyDetail.setIsPlaying(false);
                            InvitationInfo.getInstance().setCurrentInvitation(
                                    MyDetail);
                            sendActionMsg(5, "已添加过此请柬");
                            return;
                        } else {
                            MyDetail.setIsMy(false);
                            MyDetail.setConfirm_reply("0");
                            MyDetail.setIsPlaying(false);
                            // Code 2 is sent before the detail is appended to the invitation list
                            // and made current.
                            sendActionMsg(2, MyDetail);
                            InvitationInfo.getInstance().getInvitationDetails()
                                    .add(MyDetail);
                            InvitationInfo.getInstance().setCurrentInvitation(MyDetail);
                        }
                    } else {
                        sendActionMsg(5, MyDetail.msg);
                    }
                }
            }
        });
        bq.doSignPost();

    }

    /**
     * 展示婚礼照片接口
     */
    public void getInvitationPhotos() {
        BaseRequest bq = new BaseRequest();
        // The photos are selected by the current invitation's qj_id together with the user's id.
        bq.url = "weddingphotos/qjimglist?uid=" + UserInfo.getInstance().getUserId()
                + "&qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("responseInfo", responseInfo.result);
                InvitationPhotosEntity invitationPhotosEntity = JSON.parseObject(responseInfo.result,
                        InvitationPhotosEntity.class);
                // "1".equals tolerates a null error_code. A null list becomes an empty one, so
                // what 6 always carries a non-null list. Failure sends what 8.
                if ("1".equals(invitationPhotosEntity.getError_code())) {
                    List<InvitationsPhotosBeans> invitationsPhotosBeanses;
                    if (invitationPhotosEntity.getList() != null) {
                        invitationsPhotosBeanses = invitationPhotosEntity.getList();
                    } else {
                        invitationsPhotosBeanses = new ArrayList<InvitationsPhotosBeans>();
                    }
                    sendActionMsg(6, invitationsPhotosBeanses);
                } else {
                    sendActionMsg(8, "获取信息错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.log("responseInfo_error", "" + e.getExceptionCode());
                sendActionMsg(8, "网络出错");
            }
        });
        bq.doSignGet();
    }
}
