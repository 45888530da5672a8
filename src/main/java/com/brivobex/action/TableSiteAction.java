/*
 * Loads and edits seating data: a paged circle list, the seat detail for the current user in the
 * current invitation, the detail of one table, and a table note update. Reads are signed GETs with
 * their parameters in the URL, and the update is a signed POST. Responses are parsed with
 * fastjson. The list call treats error_code "1" as success, while the table calls treat only "0"
 * as a server error and accept any other value. Results go out through sendActionMsg, and the
 * message code tells the receiver which payload type to expect.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.entity.ShowSiteDetail;
import com.brivobex.entity.SiteDetail;
import com.brivobex.utils.LogUtil;

public class TableSiteAction extends BaseAction
{
    public TableSiteAction(Handler handler)
    {
        super(handler);
    }

    /**
     * Fetches one page of the list. pageNumber is final so the callback can use it to pick the
     * message code and to work out the next page.
     */
    public void getData(final int userId, String weddingId, final int pageNumber)
    {
        BaseRequest bq=new BaseRequest();
        bq.url = "circle/circlelist?uid="+String.valueOf(userId)+"&qj_id="+weddingId+
                "&page="+String.valueOf(pageNumber);
        bq.SetcallBack(new RequestCallBack<String>()
        {
            // onStart and onLoading only pass through to the base callback.
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result)
            {
                // The bean starts out empty. A parse exception is caught and printed, and the null
                // check covers fastjson returning null for empty text, so every response ends in
                // one of the two messages.
                FriendGroupResponse bean = new FriendGroupResponse();
                String json = result.result;
                if (AppConfig.isDeug) Log.v("TAG", json + "=restult");
                try
                {
                    bean = JSONObject.parseObject(json,
                            FriendGroupResponse.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (bean != null && "1".equals(bean.error_code))
                {
                    // First page replaces the list, later pages append
                    if (pageNumber == 1){
                        // The third argument is the next page to ask for: loading page 1 sends
                        // code 0 with 2, and loading page 3 sends code 1 with 4.
                        sendActionMsg(0,bean,pageNumber+1);
                    }
                    else
                    {
                        sendActionMsg(1,bean,pageNumber+1);
                    }
                }
                else
                {
                    // Reached both when the bean is null and when error_code is anything other
                    // than "1".
                    sendActionMsg(3,"服务器没有数据");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                sendActionMsg(404,"网络出错");
            }
        });
        bq.doSignGet();
    }

    public void GetSiteDetail()
    {
        BaseRequest bq=new BaseRequest();
        bq.url ="location/tabledetail?uid="+ UserInfo.getInstance().getUserId() + "&qj_id="+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                LogUtil.log("请求座位详情",""+error.getExceptionCode());
                sendActionMsg(404,"获取桌位错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> resulte)
            {
                LogUtil.log("请求座位详情",resulte.result);
                ShowSiteDetail ssd = JSONObject.parseObject(resulte.result,ShowSiteDetail.class);
                if (ssd != null)
                {
                    // Only an explicit "0" counts as a failure and sends the server's msg with
                    // 404. A missing or different code sends the whole ShowSiteDetail with code 0.
                    if("0".equals(ssd.getError_code()))
                        sendActionMsg(404,ssd.getMsg());
                    else sendActionMsg(0,ssd);
                }
                else sendActionMsg(404,"获取桌位错误");
            }
        });
        bq.doSignGet();
    }

    public void GetTableDetail(int table_id,int table_ramadhin) {
        BaseRequest bq=new BaseRequest();
        // The table is identified by both table_id and table_ramadhin in the query string.
        bq.url="location/tabledetail_id?table_id="+table_id+"&table_ramadhin="+table_ramadhin;
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                sendActionMsg(3,"获取桌位信息错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> resulte)
            {
                ShowSiteDetail ssd = JSONObject.parseObject(resulte.result,ShowSiteDetail.class);
                // The list size is logged only when both the response and its list are present.
                if (ssd != null && ssd.getList() != null)
                    LogUtil.log("ssd",""+ssd.getList().size());

                LogUtil.log("resulte",resulte.result);
                if (ssd != null)
                {
                    if("0".equals(ssd.getError_code()))
                        sendActionMsg(3,"获取桌位信息错误");
                    else sendActionMsg(0,ssd);
                }
                else sendActionMsg(3,"获取桌位信息错误");
            }
        });
        bq.doSignGet();
    }

    /**
     * Posts the new note for the table identified by table_id and table_ramadhin, with both ints
     * sent as decimal strings.
     */
    public void UpdateTableNote(int table_id,int table_ramadhin,String table_note)
    {
        BaseRequest bq=new BaseRequest();
        bq.params.addBodyParameter("table_id",""+table_id);
        bq.params.addBodyParameter("table_ramadhin",""+table_ramadhin);
        bq.params.addBodyParameter("table_note",table_note);
        bq.url="location/updatetable";
        bq.SetcallBack(new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                LogUtil.log("result",""+error.getExceptionCode());
                sendActionMsg(5,"修改备注失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> resulte)
            {
                LogUtil.log("result",resulte.result);
                SiteDetail siteDetail = JSONObject.parseObject(resulte.result,SiteDetail.class);
                // Only a failure is reported, with code 5 on both the error_code "0" path and the
                // transport-failure path; a response with any other error_code sends no message.
                if ("0".equals(siteDetail.getError_code()))
                    sendActionMsg(5,"修改备注失败");
            }
        });
        bq.doSignPost();
    }
}
