/*
 * Changes the current invitation's background image on the server. On success it writes the
 * returned theme_photo back into the in-memory invitation data. It updates the current invitation
 * object and, when a list position is set, the matching entry in the invitation list as well, then
 * reports code 0 with "设定成功". A network failure reports 404.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePhotoAction extends BaseAction {

	public ThemePhotoAction(Handler handler) {
		super(handler);
	}

	/**
	 * 更改背景图
	 * 
	 * @param theme_photo
	 */
	public void UpdateThemePhoto(String theme_photo) {
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/theme_photo";
		bq.params.addBodyParameter("uid",
				String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("theme_photo", theme_photo);
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
				if (AppConfig.isDeug) {
					LogUtil.log("更改背景图", arg0.getExceptionCode() + "");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (AppConfig.isDeug) {
					LogUtil.log("更改背景图", arg0.result);
				}
				JSONObject jo = Common.StringToJson(arg0.result);
				try {
					// Only error_code "1" updates the data and sends code 0; any other value sends
					// no message, and a JSONException is only printed.
					if (jo.getString("error_code").equals("1")) {
						String theme_photo = jo.getString("theme_photo");
						InvitationInfo.getInstance().getCurrentInvitation()
								.setTheme_photo(theme_photo);
						// A negative station means the current invitation has no position in the
						// detail list, so only the current invitation object is updated; otherwise
						// both copies get the same photo value.
						if (InvitationInfo.getInstance().GetCurrentStation() >= 0)
							InvitationInfo.getInstance().getInvitationDetails()
									.get(InvitationInfo.getInstance().GetCurrentStation()).setTheme_photo(theme_photo);
						sendActionMsg(0, "设定成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}

}
