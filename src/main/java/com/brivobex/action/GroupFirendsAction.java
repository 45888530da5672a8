/*
 * Builds signed requests for a wedding invitation's circle: the member list, a user's nickname or
 * real name, and each member's role tag, and reports each outcome through sendActionMsg from
 * BaseAction. Every method fills a fresh BaseRequest with a relative path and either query or body
 * parameters, attaches a callback, and only then calls doSignGet or doSignPost. Several methods
 * read the current invitation from InvitationInfo and the user id from UserInfo, so those
 * singletons must already hold a current invitation. Success codes differ by method, while every
 * network failure sends code 404 with the same fixed text.
 */
package com.brivobex.action;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.easemob.chatuidemo.domain.ImUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.AppConfig;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.RoleJson;
import com.brivobex.bean.UserBean;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;

/**
 * 我的圈内好友列表请求类
 *
 */
public class GroupFirendsAction extends BaseAction {

	public GroupFirendsAction(Handler handler) {
		super(handler);
	}

	// 获取圈内好友列表，owner_id 取当前邀请函的所有者

	public void getFirends(String uid, String qj_id, String owner_id) {
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("invitation/groupmember");
		sb.append("?uid=" + uid);
		sb.append("&qj_id=" + qj_id);
		// The owner id placed in the query is the current invitation's uid, and the bride id falls
		// back to the text "0" when the current invitation has none.
		sb.append("&owner_id="
				+ InvitationInfo.getInstance().getCurrentInvitation().getUid());
		sb.append("&bride_id="
				+ (InvitationInfo.getInstance().getCurrentInvitation()
						.getBride_id() == null ? "0" : InvitationInfo
						.getInstance().getCurrentInvitation().getBride_id()));
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "圈内好友=" + result.result);
				}

				UserBean ub = JSONObject.parseObject(result.result,
						UserBean.class);
				// Error code "1" marks success and sends the parsed UserBean with code 0; any
				// other code sends the server's msg text with code 3.
				if (ub.error_code.equals("1")) {
					sendActionMsg(0, ub);
				} else {

					sendActionMsg(3,
							ub.msg);
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + e.getExceptionCode() + "message="
							+ arg1);

				}

				// Network failures are reported with code 404 so the receiver can tell them apart
				// from the server-side error sent with code 3.
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();

	}

	// 获取圈内好友列表

	public void getFirends(String uid, String qj_id, String owner_id,
			String bride_id) {
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("invitation/groupmember");
		sb.append("?uid=" + uid);
		sb.append("&qj_id=" + qj_id);
		// Here both ids are appended exactly as passed, so a null bride_id becomes the literal
		// text "null" in the query rather than "0".
		sb.append("&owner_id=" + owner_id);
		sb.append("&bride_id=" + bride_id);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// Logging goes through LogUtil here instead of the AppConfig.isDeug check used by
				// the three-argument form.
				LogUtil.log("tag", "圈内好友=" + result.result);

				UserBean ub = JSONObject.parseObject(result.result,
						UserBean.class);
				if (ub.error_code.equals("1")) {
					sendActionMsg(0, ub);
				} else {

					sendActionMsg(3,
							ub.msg);
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				LogUtil.log("tag",
						"code=" + e.getExceptionCode() + "message=" + arg1);

				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();

	}

	// 获取用户昵称

	public void getNickName(String from,
			final MessageAdapter.ViewHolder holder) {
		// The nickname is written into the caller's ViewHolder, and that same holder is sent back
		// with code 0, so the receiver knows which row the name belongs to.
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/nickname");
		sb.append("?uid=" + from);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("true_name", "获取用户姓名=" + result.result);
				JSONObject object = JSON.parseObject(result.result);
				// Any parsed reply sets the name, whatever else it holds; a reply without a
				// nickname field sets it to null.
				holder.name = object.getString("nickname");
				sendActionMsg(0, holder);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();
	}

	// 获取用户姓名

	public void getTrueName(String from,
			final MessageAdapter.ViewHolder holder) {
		// Works like getNickName but reads the truename field from the user/truename path, again
		// handing the filled holder back with code 0.
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/truename");
		sb.append("?uid=" + from);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject object = JSON.parseObject(result.result);
				LogUtil.log("truename", object.getString("truename"));
				LogUtil.log("truename_action", object.toString());
				holder.name = object.getString("truename");
				sendActionMsg(0, holder);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();
	}

	// 获取用户姓名，并填充联系人的首字母、名字和头像

	public void getTrueName(final ImUser from) {
		// The contact's eid is used as the uid, and the ImUser passed in is filled in place and
		// then sent with code 0.
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/truename");
		sb.append("?uid=" + from.getEid());
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "获取用户姓名=" + result.result);
				}

				JSONObject object = JSON.parseObject(result.result);
				String name = object.getString("truename");
				// The header letter is the first character of StringUtil.converterToSpell's
				// result, upper-cased; an empty result would make substring(0, 1) throw.
				String str = StringUtil.converterToSpell(name).substring(0, 1)
						.toUpperCase();
				from.setHeader(str);
				from.setUsername(name);
				// The avatar path joins the eid and its octal form plus "9.jpg", for example eid
				// "100" gives octal "144" and ".../headimg/100/1449.jpg". A non-numeric eid makes
				// Integer.parseInt throw, and the random query value makes each call produce a
				// different URL.
				from.setAvatar("/public/upload/headimg/" + from.getEid() + "/"
						+ Integer.toOctalString(Integer.parseInt(from.getEid()))
						+ "9.jpg?rand=" + Math.random());
				sendActionMsg(0, from);
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + e.getExceptionCode() + "message="
							+ arg1);

				}
				sendActionMsg(404, "网络出错");
			}
		});
		bq.doSignGet();
	}

	// 获取圈内好友标签

	public void getTag() {
		BaseRequest br = new BaseRequest();
		// Role tags are fetched for the logged-in user within the current invitation's qj_id.
		br.url = "invitation/user_role" + "?uid="
				+ UserInfo.getInstance().getUserId() + "&qj_id="
				+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		br.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				RoleJson json = JSONObject.parseObject(responseInfo.result
						.toString(), RoleJson.class);
				// Only error code "1" sends the RoleJson with code 0; any other code sends no
				// message at all.
				if ("1".equals(json.error_code)) {
					sendActionMsg(0, json);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + error.getExceptionCode()
							+ "message=" + msg);

				}
				sendActionMsg(404, "网络出错");
			}
		});
		br.doSignGet();
	}

	// 修改圈内好友标签

	public void setTag(String firend_id, String role_id, final String role_name) {
		BaseRequest br = new BaseRequest();
		// 请求参数（POST）： uid：用户id qj_id：邀请函id friends_id：好友id
		// role_id：修改的角色标签 role_name：添加的角色标签
		br.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
		br.params.addBodyParameter("qj_id", InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_id());
		br.params.addBodyParameter("friends_id", firend_id);
		br.params.addBodyParameter("role_id", role_id);
		br.params.addBodyParameter("role_name", role_name);
		Log.v("TAG", "uid=" + UserInfo.getInstance().getUserId() + "qj_id="
				+ InvitationInfo.getInstance().getCurrentInvitation().getQj_id()
				+ "friends_id=" + firend_id + "role_id=" + role_id
				+ "role_name=" + role_name);
		br.url = "invitation/role_name";

		br.SetcallBack(new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				if (AppConfig.isDeug) {
					Log.v("TAG", "修改关系=" + responseInfo.result);
				}
				JSONObject object = JSONObject
						.parseObject(responseInfo.result.toString());
				if ("1".equals(object.getString("error_code"))) {
					// role_name is final so the callback can send that same text with code 2 on
					// success; other error codes send nothing.
					sendActionMsg(2,
							role_name);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (AppConfig.isDeug) {
					Log.e("TAG", "code=" + error.getExceptionCode()
							+ "message=" + msg);

				}
				sendActionMsg(404, "网络出错");
			}
		});
		br.doSignPost();
	}

}
