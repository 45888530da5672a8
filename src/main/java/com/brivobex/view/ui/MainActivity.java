/*
 * Shows the login entry screen, which sends taps to the code, phone and business login screens and
 * runs a WeChat sign-in through ShareSDK. WeChat cancel and error callbacks post straight to
 * mHandler, while a completed authorization goes through WxLoginAction, which is given mHandler
 * and treats message 0 carrying a User as success. On success mHandler saves the user as JSON,
 * fills the UserInfo singleton, starts an Easemob chat login and asks GetInvitationAction for
 * invitations, whose reply goes to mhandle. mhandle picks the next screen from that list and then
 * calls AppManager to finish activities.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jiachat.brivobex.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.WxLoginAction;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.User;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 登录注册页面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private final int WXLOGIN_SUCCESS = 1;
	/**
	 * These codes are kept apart from 0, 3 and 404, which mHandler also handles, so a WeChat
	 * outcome can't be confused with a login reply.
	 */
	private final int WXLOGIN_CANCLE = 20;
	private final int WXLOGIN_ERROR = 30;
	
	/**
	 * Set only in mhandle's case 0, from the list delivered there.
	 */
	private List<InvitationDetail> invitationDetails;
	private LinearLayout login_bussiness_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 友盟最新版本检测
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		init();

	}

	@Override
	protected void init() {
		findViewById(R.id.login_command).setOnClickListener(this);
		findViewById(R.id.main_phone_login).setOnClickListener(this);
		findViewById(R.id.main_wx_login).setOnClickListener(this);
		login_bussiness_ly = (LinearLayout) findViewById(R.id.login_bussiness_ly);
		login_bussiness_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Bundle carries one string extra whose key and value are the same text.
				Bundle b = new Bundle();
				b.putString("loginbussiness", "loginbussiness");
				CommonUtils.turnTo(MainActivity.this, BussinessActivity.class, b);
			}
		});
	}

	// 未点开的界面点击事件
	View.OnClickListener noOpenClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			CommonUtils.showShortToast(baseContext, "尚未开通");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_command:

			CommonUtils.turnTo(baseContext, CodeLoginActivity.class);
			break;
		case R.id.main_phone_login: // 手机登录
			CommonUtils.turnTo(this, LoginActivity.class);
			break;
		case R.id.main_wx_login: // 微信方式登录
			// Every case in mHandler stops this dialog, so WeChat cancel and error callbacks must
			// post there or the dialog stays up.
			startProgressDialog();
			Platform wechat = ShareSDK.getPlatform(MainActivity.this,
					Wechat.NAME);
			wechat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					mHandler.sendEmptyMessage(WXLOGIN_ERROR);
				}

				@Override
				public void onComplete(Platform wechat, int arg1,
						HashMap<String, Object> res) {
					// The WeChat user id and token come from the platform's stored record, with
					// this device's key. The dialog stays up until WxLoginAction answers through
					// mHandler.
					new WxLoginAction(MainActivity.this.mHandler).wxLogin(wechat.getDb().getUserId(),wechat.getDb().getToken(),CommonUtils.getDeviceKey(baseContext));
					
				}

				@Override
				public void onCancel(Platform p, int arg1) {
					mHandler.sendEmptyMessage(WXLOGIN_CANCLE);
				}
			});
			// Passing null asks for the signed-in account's own profile. The outcome arrives
			// through the listener set above.
			wechat.showUser(null);
			break;
		default:
			break;
		}

	}

	/**
	 * 处理网络请求的结果
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(baseContext, "登陆成功");
				// msg.obj must be a User here. getUid must hold an integer, or parseInt below
				// throws NumberFormatException.
				User user = (User) msg.obj;
				String json = JSONObject.toJSON(user).toString();
				// fastjson turns the User into JSON, stored under the key UserInfo.
				loginEditor.putString("UserInfo", json);
				stopProgressDialog();
				// The chat login result is only logged, and the invitation request below does not
				// wait for it.
				emLogin(user);
				Log.v("TAG", "user phone="+user.getPhone());
				UserInfo.getInstance().setUserId(
						Integer.parseInt(user.getUid()));
				UserInfo.getInstance().setMyUserName(user.getUser_name());
				UserInfo.getInstance().setMyHeadimg(user.getHeadimg());
				UserInfo.getInstance().setPassword("123456");
				UserInfo.getInstance().setAccount(user.getPhone());
				// 请求邀请列表
				GetInvitationAction getaAction = new GetInvitationAction(mhandle);
				getaAction.GetIvitations();
				break;
			case 3:
				CommonUtils.showShortToast(baseContext, "登陆失败");
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			case WXLOGIN_CANCLE:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "您取消了登陆,请尝试其他方式");
				break;
			case WXLOGIN_ERROR:
				CommonUtils.showShortToast(baseContext, "登陆失败");
				stopProgressDialog();
				break;
			}
		}

	};

	@Override
	protected void RequseData() {
	}
	private Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				CommonUtils.turnTo(MainActivity.this, IndexActivity.class);
				break;
			case 0:
				stopProgressDialog();
				invitationDetails = (List<InvitationDetail>) msg.obj;
				// A null list leads to IndexActivity. Any non-null list, empty or not, leads to
				// SlideManageInvitationActivity. Only a non-empty list is stored in
				// InvitationInfo.
				if(invitationDetails != null){
					if(invitationDetails.size() > 0){
						InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
						CommonUtils.turnTo(MainActivity.this,
								SlideManageInvitationActivity.class);
					}else{
						CommonUtils.turnTo(MainActivity.this,
						SlideManageInvitationActivity.class);
					}
				}else{
					CommonUtils.turnTo(MainActivity.this, IndexActivity.class);
				}
				 
				// Runs after the next screen has been launched, on every path through case 0.
				AppManager.getAppManager().finishAllActivity();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}

		}

	};
	private void emLogin(User user){	
		// The chat account is the uid, and its password is Common.MD5 of a fixed prefix joined to
		// the uid, so it can be rebuilt from the uid alone.
		EMChatManager.getInstance().login(user.getUid(), Common.MD5("123456"+user.getUid()), new EMCallBack() {//回调
		   @Override
		   public void onSuccess() {
		       // Both chat outcomes are only logged and never change which screen opens next.
		       Log.v("TAG", "环信  登陆成功");
		   }
		   @Override
		   public void onProgress(int progress, String status) {
		      
		   }
		   @Override
		   public void onError(int code, final String message) {
		      
			  Log.v("TAG", "环信  登陆失败"+message);
		   }
		});
	}
	
}
