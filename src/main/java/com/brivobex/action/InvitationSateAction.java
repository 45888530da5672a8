/*
 * Fetches who has been invited for the current invitation and reports it to the handler passed to
 * the constructor. GetInvistaionState reads the user id and qj_id from the UserInfo and
 * InvitationInfo singletons, so a current invitation must be set first. The signed POST answers
 * asynchronously: a network failure sends code 404, error_code "0" sends code 4 with null, and any
 * other code sends code 0 with the parsed list.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.HasInvited;
import com.brivobex.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationSateAction extends BaseAction {
	public InvitationSateAction(Handler handler) {
		super(handler);
	}
	
	public void  GetInvistaionState()
	{
		BaseRequest bq=new BaseRequest();
		bq.url="wedding/hasinvited";
		bq.params.addBodyParameter("uid", UserInfo.getInstance().getUserId()+"");
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jo = Common.StringToJson(arg0.result);
				try {
					String errCode=jo.getString("error_code");
					if("0".equals(errCode))
					{
						sendActionMsg(4, null);
					}else{
						// Each element of the "reg" array becomes one HasInvited, taking four
						// string fields in array order.
						List<HasInvited> hinvitedList=new ArrayList<HasInvited>();
						
						JSONArray ja=jo.getJSONArray("reg");
						for(int i=0;i<ja.length();i++)
						{
							JSONObject jos=ja.getJSONObject(i);
							HasInvited hasInvited=new HasInvited();
							hasInvited.setUser_id(jos.getString("user_id"));
							hasInvited.setFriends_phone(jos.getString("friends_phone"));
							hasInvited.setFriends_name(jos.getString("friends_name"));
							hasInvited.setFriends_id(jos.getString("friends_id"));
							hinvitedList.add(hasInvited);
						}
						sendActionMsg(0, hinvitedList);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		bq.doSignPost();
	}

}
