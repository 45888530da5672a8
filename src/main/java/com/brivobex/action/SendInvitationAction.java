/*
 * Builds one JSON "info" document from the selected contacts and the current invitation, then
 * posts it signed to wedding/qj_send. The handler gets 0 with the raw body, 404 on transport
 * failure, or 3 if the JSON cannot be built.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SortModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInvitationAction extends BaseAction {

	public SendInvitationAction(Handler h) {
		super(h);
	}

	public void SendInvitation(List<SortModel> sortItems) {

		BaseRequest bq = new BaseRequest();

		bq.url = "wedding/qj_send";

		try {
			JSONObject namejo = new JSONObject();
			for (int i = 0; i < sortItems.size(); i++) {
				// Only contacts whose state is true are sent. Names are the keys, so if two
				// selected contacts share a name, only the later number is kept.
				if (sortItems.get(i).getState()) {
					// Removes spaces, the +86 prefix and dashes, so "+86 12-34" becomes "1234".
					namejo.put(sortItems.get(i).getName(), sortItems.get(i)
							.getNumber().trim().replace(" ", "")
							.replace("+86", "").replace("-", ""));
				}
			}
			JSONObject jo = new JSONObject();
			jo.put("uid", UserInfo.getInstance().getUserId());
			jo.put("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
			// wd_id carries the same qj_id text as a number, so "42" is sent as 42.
			jo.put("wd_id", Integer.parseInt(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
			jo.put("item", namejo);
			bq.params.addBodyParameter("info", jo.toString());
		} catch (JSONException e) {
			sendActionMsg(3, "发送请柬信息错误");
			e.printStackTrace();
			// Returning here keeps the request from being sent without the info field.
			return;
		}

		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				sendActionMsg(0, arg0.result);
			}
		});
		bq.doSignPost();
	}
}
