/*
 * Sends the invitation create, edit and wedding-photo upload requests, and keeps the shared
 * invitation state in step with the replies. Each method builds a fresh BaseRequest, fills its
 * body fields and posts it with doSignPost. Its callback parses the JSON reply into
 * InvitationDetail or InvitationPhotosEntity and reports the outcome through sendActionMsg with an
 * ActionType code. On a successful create or edit, the reply becomes the user's own and current
 * invitation in the InvitationInfo singleton and is placed in its invitation list. Edit methods
 * read uid from the stored own invitation, create methods read it from UserInfo, and the photo
 * upload reads qj_id from the current invitation.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.InvitationPhotosEntity;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 创建請柬的接口请求
 */
public class CreateInvitationAction extends BaseAction {


    /**
     * mainHandler is handed to BaseAction; each request's result is reported with sendActionMsg.
     */
    public CreateInvitationAction(Handler mainHandler) {
        super(mainHandler);
    }


    // 修改請柬
    public void EditInvtion(String qj_id, String groom, String bride, String time, String place, String photo_file_path, int template_id, String photo_position, String address, String groupid,
                            String qj_code, String music_path, String music_id, String music_name, String qj_time) {
        // A new BaseRequest per call keeps the params of one request out of the next.
        BaseRequest bq = new BaseRequest();
        LogUtil.log("" + qj_code);
        bq.url = "invitation/edit";

        bq.params.addBodyParameter("qj_id", qj_id);

        // Concatenation with "" turns a null groupid into the text "null" rather than leaving the
        // field out; music_id below is handled the same way.
        bq.params.addBodyParameter("groupid", "" + groupid);
        LogUtil.log("groupid", groupid);
        // qj_code is sent only when non-empty; null and "" both leave the field out.
        if (!TextUtils.isEmpty(qj_code)) {
            bq.params.addBodyParameter("qj_code", qj_code);
        }
        // uid comes from the stored own invitation, so getMyOwnInvitation() must be non-null
        // before an edit, or this line throws NullPointerException.
        bq.params.addBodyParameter("uid", "" + InvitationInfo.getInstance().getMyOwnInvitation().getUid());

        bq.params.addBodyParameter("groom", groom);
        bq.params.addBodyParameter("qj_time", qj_time);
        bq.params.addBodyParameter("bride", bride);
        // time is already a String, so String.valueOf only changes a null into "null".
        bq.params.addBodyParameter("wd_begintime", String.valueOf(time));
        bq.params.addBodyParameter("place", place);
        bq.params.addBodyParameter("address", address);
        bq.params.addBodyParameter("music_path", music_path);
        bq.params.addBodyParameter("music_id", "" + music_id);
        bq.params.addBodyParameter("music_name", music_name);
        // The background photo goes as a multipart file named file1; photo_file_path must not be
        // null, since new File(null) throws NullPointerException.
        bq.params.addBodyParameter("file1", new File(photo_file_path), "image/jpeg");
        bq.params.addBodyParameter("template_id", String.valueOf(template_id));
        bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failures are logged only when AppConfig.isDeug is set, but they are always
                // reported as MSG_INTERNET_ERROR with the network message.
                if (AppConfig.isDeug) {
                    LogUtil.log("create fail", "" + arg0.getExceptionCode());
                }
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> restult) {
                LogUtil.log("修改请柬", restult.result);
                // A null result means the reply couldn't be read as InvitationDetail; that case
                // and any error_code other than "0" or "1" end in the generic error below.
                InvitationDetail MyDetail = JSON.parseObject(restult.result.toString(), InvitationDetail.class);
                if (MyDetail != null) {
                    // These flags are set before error_code is checked, but they only matter on
                    // the success path, where the object is stored.
                    MyDetail.setIsDemo(false);
                    MyDetail.setIsMy(true);
                    if ("1".equals(MyDetail.error_code)) {
                        // The success message goes out before InvitationInfo is updated on the
                        // lines below.
                        sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, MyDetail);
                        InvitationInfo.getInstance().setMyOwnInvitation(MyDetail);
                        InvitationInfo.getInstance().setHasMyOwnIn(true);
                        InvitationInfo.getInstance().setCurrentInvitation(MyDetail);
                        // GetStation gives where this invitation sits in the list; a negative
                        // result leaves the list unchanged.
                        int positon = InvitationInfo.getInstance().GetStation(MyDetail);
                        if (positon >= 0) {
                            // Inserting and then removing swaps the old entry for the reply in
                            // place: with [A, B, C] and position 1, add gives [A, new, B, C] and
                            // remove(2) drops B, leaving [A, new, C].
                            InvitationInfo.getInstance().getInvitationDetails().add(positon, MyDetail);
                            InvitationInfo.getInstance().getInvitationDetails().remove(positon + 1);
                        }

                    } else if ("0".equals(MyDetail.error_code)) {
                        // error_code "0" reports a fixed failure text rather than the server's
                        // msg.
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, "请柬创建失败");
                    } else {
                        // The text here is the code itself, so the receiver gets "404".
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                    }
                } else {
                    sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                }

            }

        });
        bq.doSignPost();
    }




    // 修改請柬
    public void EditUpyunInvtion(String qj_id, String groom, String bride, String time, String place, String qj_photo, int template_id, String photo_position, String address, String groupid,
                                 String qj_code, String music_path, String music_id, String music_name, String city) {
        // This follows the same flow as EditInvtion, but the photo is sent as the qj_photo text
        // instead of an uploaded file. city is added only when non-empty, qj_time is not sent, and
        // failures are logged whether or not AppConfig.isDeug is set.
        BaseRequest bq = new BaseRequest();
        bq.url = "invitation/edit";

        bq.params.addBodyParameter("qj_id", qj_id);

        bq.params.addBodyParameter("groupid", "" + groupid);
        if (!TextUtils.isEmpty(qj_code)) {
            bq.params.addBodyParameter("qj_code", qj_code);
        }
        // The same precondition as in EditInvtion holds: the own invitation must already be
        // stored.
        bq.params.addBodyParameter("uid", "" + InvitationInfo.getInstance().getMyOwnInvitation().getUid());
        if (!TextUtils.isEmpty(city)) {
            bq.params.addBodyParameter("city", city);
        }
        bq.params.addBodyParameter("groom", groom);
        bq.params.addBodyParameter("bride", bride);
        bq.params.addBodyParameter("wd_begintime", String.valueOf(time));
        bq.params.addBodyParameter("place", place);
        bq.params.addBodyParameter("address", address);
        bq.params.addBodyParameter("music_path", music_path);
        bq.params.addBodyParameter("music_id", "" + music_id);
        bq.params.addBodyParameter("music_name", music_name);
        bq.params.addBodyParameter("qj_photo", qj_photo);
        bq.params.addBodyParameter("template_id", String.valueOf(template_id));
        bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.log("create fail", "" + arg0.getExceptionCode());
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> restult) {
                LogUtil.log("修改请柬", restult.result);
                InvitationDetail MyDetail = JSON.parseObject(restult.result.toString(), InvitationDetail.class);
                if (MyDetail != null) {
                    MyDetail.setIsDemo(false);
                    MyDetail.setIsMy(true);
                    if ("1".equals(MyDetail.error_code)) {
                        sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, MyDetail);
                        InvitationInfo.getInstance().setMyOwnInvitation(MyDetail);
                        InvitationInfo.getInstance().setHasMyOwnIn(true);
                        InvitationInfo.getInstance().setCurrentInvitation(MyDetail);
                        // This replaces the old list entry in place, the same way as in
                        // EditInvtion.
                        int positon = InvitationInfo.getInstance().GetStation(MyDetail);
                        if (positon >= 0) {
                            InvitationInfo.getInstance().getInvitationDetails().add(positon, MyDetail);
                            InvitationInfo.getInstance().getInvitationDetails().remove(positon + 1);
                        }

                    } else if ("0".equals(MyDetail.error_code)) {
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, "请柬创建失败");
                    } else {
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                    }
                } else {
                    sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                }

            }

        });
        bq.doSignPost();
    }

    // 创建请柬，背景图以文件上传
    public void CreateInvition(String groom, String bride, String time, String place, String photo_file_path, int template_id, String photo_position, String address, String music_path,
                               String music_id, String music_name) {
        // This creates a new invitation. Unlike the edit methods, it sends no qj_id, groupid or
        // qj_code, and it takes uid from UserInfo.
        BaseRequest bq = new BaseRequest();
        bq.url = "invitation/add";
        bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("groom", groom);
        bq.params.addBodyParameter("bride", bride);
        bq.params.addBodyParameter("wd_begintime", String.valueOf(time));
        bq.params.addBodyParameter("place", place);
        bq.params.addBodyParameter("address", address);
        // As in EditInvtion, a null photo_file_path makes new File throw NullPointerException
        // before any request is sent.
        bq.params.addBodyParameter("file1", new File(photo_file_path), "image/jpeg");
        bq.params.addBodyParameter("music_path", music_path);
        bq.params.addBodyParameter("music_id", music_id);
        bq.params.addBodyParameter("music_name", music_name);
        bq.params.addBodyParameter("template_id", String.valueOf(template_id));
        bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (AppConfig.isDeug) {
                    LogUtil.log("创建请柬失败", "" + arg0.getExceptionCode());
                }
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> restult) {
                // The raw reply is logged only when AppConfig.isDeug is set.
                if (AppConfig.isDeug) {
                    LogUtil.log("create", restult.result.toString());
                }
                InvitationDetail MyDetail = JSON.parseObject(restult.result.toString(), InvitationDetail.class);
                if (MyDetail != null) {
                    MyDetail.setIsDemo(false);
                    MyDetail.setIsMy(true);
                    if ("1".equals(MyDetail.error_code)) {
                        sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, MyDetail);
                        InvitationInfo.getInstance().setMyOwnInvitation(MyDetail);
                        InvitationInfo.getInstance().setHasMyOwnIn(true);
                        // A new invitation goes to index 0, so the newest is first; no existing
                        // entry is replaced, unlike the edit path.
                        InvitationInfo.getInstance().getInvitationDetails().add(0, MyDetail);
                        InvitationInfo.getInstance().setCurrentInvitation(MyDetail);
                    } else if ("0".equals(MyDetail.error_code)) {
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, "请柬创建失败");
                    } else {
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                    }
                } else {
                    sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                }

            }

        });
        bq.doSignPost();
    }

    // 创建请柬，背景图以又拍云地址传入
    public void CreateUpyunInvition(String groom, String bride, String time, String place, String qj_photo, int template_id, String photo_position, String address, String music_path,
                                    String music_id, String music_name, String city) {
        // This is the same as CreateInvition, but the background is passed as the qj_photo string
        // and city is added only when non-empty.
        BaseRequest bq = new BaseRequest();
        bq.url = "invitation/add";
        bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
        bq.params.addBodyParameter("groom", groom);
        bq.params.addBodyParameter("bride", bride);
        if (!TextUtils.isEmpty(city)) {
            bq.params.addBodyParameter("city", city);
        }
        bq.params.addBodyParameter("wd_begintime", String.valueOf(time));
        bq.params.addBodyParameter("place", place);
        bq.params.addBodyParameter("address", address);
        bq.params.addBodyParameter("qj_photo", qj_photo);
        bq.params.addBodyParameter("music_path", music_path);
        bq.params.addBodyParameter("music_id", music_id);
        bq.params.addBodyParameter("music_name", music_name);
        bq.params.addBodyParameter("template_id", String.valueOf(template_id));
        bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.log("创建请柬失败", "" + arg0.getExceptionCode());
                sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> restult) {

                LogUtil.log("create", restult.result.toString());

                InvitationDetail MyDetail = JSON.parseObject(restult.result.toString(), InvitationDetail.class);
                if (MyDetail != null) {
                    MyDetail.setIsDemo(false);
                    MyDetail.setIsMy(true);
                    if ("1".equals(MyDetail.error_code)) {
                        sendActionMsg(ActionType.MSG_RESPONSE_SUCESS, MyDetail);
                        InvitationInfo.getInstance().setMyOwnInvitation(MyDetail);
                        InvitationInfo.getInstance().setHasMyOwnIn(true);
                        InvitationInfo.getInstance().getInvitationDetails().add(0, MyDetail);
                        InvitationInfo.getInstance().setCurrentInvitation(MyDetail);
                    } else if ("0".equals(MyDetail.error_code)) {

                        // Unlike the other three methods, error_code "0" here forwards the
                        // server's msg text.
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, MyDetail.msg);
                    } else {
                        sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                    }
                } else {
                    sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_ERROR + "");
                }

            }

        });
        bq.doSignPost();
    }

    // 添加婚礼照片
    public void addInvitationPhoto(List<String> photos) {
        // Uploads photo paths for the current invitation; getCurrentInvitation() must be set
        // before this call, since its qj_id is read below.
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/wdphotoupload";

        bq.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
        LogUtil.log("uid", UserInfo.getInstance().getUserId() + "");
        LogUtil.log("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "");
        LogUtil.log("type", "1");
        LogUtil.log("content", "请柬照片");
        bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
        // type and content are fixed for every call from this method.
        bq.params.addBodyParameter("type", "1");
        bq.params.addBodyParameter("content", "请柬照片");

        // Each path is added under the same img_list[] key, one entry per photo; an empty list
        // sends no img_list field at all.
        for (int i = 0; i < photos.size(); i++) {
            bq.params.addBodyParameter("img_list[]", photos.get(i));
            LogUtil.log("path", photos.get(i));
        }

        bq.SetcallBack(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.log("responseInfo", responseInfo.result);
                InvitationPhotosEntity ie = JSON.parseObject(responseInfo.result, InvitationPhotosEntity.class);
                // This reply uses codes 6 and 8, distinct from the 0 and 404 of the create and
                // edit callbacks; any error_code other than "1" counts as failure.
                if ("1".equals(ie.getError_code())) {
                    sendActionMsg(ActionType.MSG_RESPONSE_SUCESS_THREE, "上传成功");
                } else {
                    sendActionMsg(ActionType.MSG_RESPONSE_ERROR_THREE, "处理图片失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.log("responseInfo)error", "" + error.getExceptionCode());
                // A transport failure gets the same code and text as a rejected upload.
                sendActionMsg(ActionType.MSG_RESPONSE_ERROR_THREE, "处理图片失败");

            }
        });
        bq.doSignPost();

    }

}
