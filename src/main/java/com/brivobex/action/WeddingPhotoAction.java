/*
 * Wraps the wedding-photo endpoints: liking a photo, commenting on it, loading one photo with its
 * comments, loading a page of the current invitation's photos, and uploading a new photo post.
 * Each method builds a BaseRequest, fills the URL and form fields, installs a RequestCallBack and
 * then issues a signed GET or POST. Results therefore arrive later and are handed to the Handler
 * through sendActionMsg with an integer code. The user id and name come from the UserInfo
 * singleton and the invitation id from InvitationInfo's current invitation, so both must be set
 * before these calls. The codes differ from method to method, so the receiver must interpret them
 * per request.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CommentDetail;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;
import com.brivobex.view.adapter.WeddingPhotoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingPhotoAction extends BaseAction {
    public WeddingPhotoAction(Handler mHandler) {
        super(mHandler);
    }
    /**
     * Likes a photo for the current user and forwards the raw reply text with code 2; transport
     * failures produce no message.
     */
    public void PraiseWd(String ap_id){
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/dphoto_zan";
        bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("ap_id",ap_id);
        bq.params.addBodyParameter("name", UserInfo.getInstance().getUserName());
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {}
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    Log.v("TAG",responseInfo.result);
                }
                sendActionMsg(2,responseInfo.result);
            }
        });
        bq.doSignPost();
    }

    /**
     * Sends the same like request as the one-argument form, but hands the row's ViewHolder back
     * with code 2 instead of the reply, so the receiver can update that row. The reply body is
     * only logged, and a failure sends 404.
     */
    public void PraiseWd(String ap_id, final WeddingPhotoAdapter.ViewHolder holder) {
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/dphoto_zan";
        bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("ap_id", ap_id);
        bq.params.addBodyParameter("name", UserInfo.getInstance().getUserName());
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(404, "网络出错");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true) {
                    Log.v("TAG", responseInfo.result);
                }

                sendActionMsg(2, holder);
            }

        });
        bq.doSignPost();
    }
    /**
     * Posts a comment by the current user on the photo photoid and forwards the unparsed reply
     * text with code 0.
     */
    public void CommentWeddPhoto(String photoid,String comment){
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/wdphoto_comment";
        bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("ap_id",photoid);
        bq.params.addBodyParameter("content",comment);
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(404, "网络出错");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sendActionMsg(0,responseInfo.result);
            }

        });
        bq.doSignPost();
    }
    /**
     * Loads one photo and can send two messages per reply: code 6 with the photo's ap_content
     * text, then code 1 with its comments as CommentDetail objects.
     */
    public void getWeddPhotosDetail(final String photo_id){
        BaseRequest bq = new BaseRequest();
        // uid and photo_id are placed both in the query string and in body parameters.
        bq.url = "weddingphotos/wdphotolistone?"+"uid="+String.valueOf(UserInfo.getInstance().getUserId())+
                "&photo_id="+photo_id;
        bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("photo_id", photo_id);
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                sendActionMsg(3,"网络获取失败。");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    LogUtil.log("单张信息",responseInfo.result);
                }
                List<CommentDetail> commentDetails = new ArrayList<>();
                JSONObject js = Common.StringToJson(responseInfo.result);
                // The two parts are parsed in separate try blocks. A missing ap_content therefore
                // does not stop the comment list from being read, and the reverse also holds. A
                // missing data object makes both fail, and nothing is sent.
                try {
                    String ap_content_detail = js.getJSONObject("data").getString("ap_content");
                    sendActionMsg(6,ap_content_detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jsa = js.getJSONObject("data").getJSONArray("comment_list");
                    // A comment missing a field, or with a non-numeric apc_id, user_id or
                    // apc_time, throws and drops the whole list, so code 1 is sent only when every
                    // entry parses. For an empty comment_list, code 1 carries an empty list.
                    for (int i=0;i<jsa.length();i++){
                        JSONObject jsitem = jsa.getJSONObject(i);
                        CommentDetail cd = new CommentDetail();
                        cd.setApc_id(jsitem.getInt("apc_id"));
                        cd.setApc_content(jsitem.getString("apc_content"));
                        cd.setHeaderimg(jsitem.getString("headerimg"));
                        cd.setUser_id(jsitem.getInt("user_id"));
                        cd.setUser_name(jsitem.getString("user_name"));
                        cd.setApc_time(jsitem.getLong("apc_time"));
                        commentDetails.add(cd);
                    }
                    sendActionMsg(1,commentDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        bq.doSignGet();
    }

    /**
     * Loads one page of photos for the current invitation; page is put into the URL as given.
     */
    public void getWeddPhotos(int page){
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/wdphotolist?uid="+ UserInfo.getInstance().getUserId()+
                "&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"&page="+page;
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (AppConfig.isDeug == true){
                    Log.e("TAG", "code="+e.getExceptionCode()+"message="+s);
                }
                sendActionMsg(3,"请求服务器失败。");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    Log.v("TAG", "婚纱摄影="+responseInfo.result);
                }
                JSONObject js = Common.StringToJson(responseInfo.result);
                List<WeddingPhotoDetail> weddingPhotoDetails = new ArrayList<>();
                try {
                        // Photos are read from the reg array, and each entry must have all nine
                        // fields. Otherwise the JSONException discards the entries already read
                        // and sends code 3 instead of code 0. With three valid entries, code 0
                        // carries a list of three in server order.
                        JSONArray jsArray = js.getJSONArray("reg");
                        for (int i = 0;i<jsArray.length();i++){
                            JSONObject jsd = jsArray.getJSONObject(i);
                            WeddingPhotoDetail wpd = new WeddingPhotoDetail();
                            wpd.setAlbum_content(jsd.getString("album_content"));
                            wpd.setAp_time(jsd.getLong("ap_time"));
                            wpd.setAp_name(jsd.getString("ap_name"));
                            wpd.setAp_content(jsd.getString("ap_content"));
                            wpd.setAp_id(jsd.getString("ap_id"));
                            wpd.setPraise_count(jsd.getInt("praise_count"));
                            wpd.setComment_count(jsd.getInt("comment_count"));
                            wpd.setPraise_start(jsd.getInt("praise_start"));
                            wpd.setAp_url(jsd.getString("ap_url"));
                            weddingPhotoDetails.add(wpd);
                        }
                    sendActionMsg(0,weddingPhotoDetails);
                } catch (JSONException e) {
                    sendActionMsg(3,"解析产生了错误");
                    e.printStackTrace();
                }

            }
        });
        bq.doSignGet();
    }
    /**
     * Uploads a post with text and image paths for the current user and invitation. It replies
     * with code 0 and the raw reply, or with code 3 and the failure message.
     */
    public void AddWeddingPhoto(String content, List<String> image_path){
        BaseRequest bq = new BaseRequest();
        bq.url = "weddingphotos/wdphotoupload";
        bq.params.addBodyParameter("uid",String.valueOf(UserInfo.getInstance().getUserId()));
        bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
        bq.params.addBodyParameter("content",content);
        // Each path is added under the same img_list[] key, one field per image; an empty list
        // sends the post with no image fields.
        for (int i=0;i<image_path.size();i++){
            bq.params.addBodyParameter("img_list[]",image_path.get(i));
        }
        bq.SetcallBack(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (AppConfig.isDeug == true){
                    Log.e("TAG", "code="+e.getExceptionCode()+" message="+s);
                }
                sendActionMsg(3,s.toString());
                // The shared bitmap selection in Bimp is cleared after both failure and success,
                // so it is emptied whatever the outcome; the clear runs after sendActionMsg.
                Bimp.tempSelectBitmap.clear();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (AppConfig.isDeug == true){
                    Log.e("TAG", "添加婚纱  "+responseInfo.result);
                }
                sendActionMsg(0,responseInfo.result);
                Bimp.tempSelectBitmap.clear();
            }
        });
        bq.doSignPost();
    }
}
