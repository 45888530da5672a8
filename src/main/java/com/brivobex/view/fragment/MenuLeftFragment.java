/*
 * Builds the app's side menu. It inflates one layout per fragment instance, ties each row to an
 * analytics event plus a screen change, and refreshes the avatar and display name from the
 * UserInfo singleton on every resume. The refresh row starts a GetInvitationAction whose result
 * comes back through InHandler, which stores the list in InvitationInfo and calls the host
 * activity through MainCallBack. Logout clears the chat session, every activity and both info
 * singletons before opening the login screen.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jiachat.brivobex.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.ui.AboutUsActivity;
import com.brivobex.view.ui.CheckInvitiationActivity;
import com.brivobex.view.ui.HideInvitationActivity;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.LoginActivity;
import com.brivobex.view.ui.MyFeedBackActivity;
import com.brivobex.view.ui.UserInfoDetailActivity;
import com.brivobex.widget.MainCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

public class MenuLeftFragment extends BaseFragment {

	private TextView login_out_tv;
	private LinearLayout refresh_iv_layout, my_detail_layout;
	private LinearLayout about_us_layout,invite_partner_layout,weixin_share;
	private ImageView my_head_iv;
	private LinearLayout get_by_code_lyout,scan_code_ly;//微信分享,扫一扫二维码
	private TextView version_tv,setting_name_tv;
	private TextView setting_name_phone,setting_name_constellation;
	private View baseView;
	/**
	 * Last invitation list delivered to InHandler with what 0; each successful refresh replaces
	 * it.
	 */
	private List<InvitationDetail> invitationDetails;// 邀请详情

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated only on the first call and reused later, but init() still runs
		// every time, so lookups and listeners are bound again on each view creation.
		if (baseView == null) {
			baseView = inflater.inflate(R.layout.right_menu, container, false);
		}

		init();
		return baseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Three avatar cases: an empty value keeps the layout's default image, a value starting
		// with "http" (which includes "https") is loaded as it is, and any other value is a
		// relative path placed after the fixed image host prefix, so "u1/h.jpg" loads from that
		// prefix plus "u1/h.jpg".
		if (TextUtils.isEmpty(UserInfo.getInstance().getMyHeadimg())) {
			// 刚注册的用户还没有头像，保留默认头像
		} else if (UserInfo.getInstance().getMyHeadimg().startsWith("http")) {
			ImageDisplayUtil.disPlayImage(UserInfo.getInstance().getMyHeadimg(), my_head_iv);
		} else {
			ImageDisplayUtil.disPlayImage("http://images.example/" + UserInfo.getInstance().getMyHeadimg(), my_head_iv);
		}
		// Name fallback order is real name, user name, account, then BrivoBex code; if all are
		// empty the previous text stays.
		if(!TextUtils.isEmpty(UserInfo.getInstance().getRealName())){
			setting_name_tv.setText(UserInfo.getInstance().getRealName());
		}else if(!TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())){
			setting_name_tv.setText(UserInfo.getInstance().getMyUserName());
		}else if(!TextUtils.isEmpty(UserInfo.getInstance().getUserAccount())){
			setting_name_tv.setText(UserInfo.getInstance().getUserAccount());
		}else if(!TextUtils.isEmpty(UserInfo.getInstance().getBrivoBexCode())){
			setting_name_tv.setText(UserInfo.getInstance().getBrivoBexCode());
		}
	}

	private void init() {
		//设置姓名星座
		setting_name_constellation=((TextView)baseView.findViewById(R.id.setting_name_constellation));
		setting_name_constellation.setText(UserInfo.getInstance().getBrivoBexCode());
		// This field is only looked up here. Its text is chosen in onResume, which runs after
		// onCreateView, so the field is bound before use.
		setting_name_tv = ((TextView) baseView.findViewById(R.id.setting_name_tv));
		version_tv = ((TextView) baseView.findViewById(R.id.version_tv));
		// The version label is read once, at view creation.
		version_tv.setText(getVersion());
		setting_name_phone=((TextView)baseView.findViewById(R.id.setting_name_phone));
		
		my_head_iv = ((ImageView) baseView.findViewById(R.id.my_head_iv));

		get_by_code_lyout = (LinearLayout) baseView.findViewById(R.id.get_by_code_lyout);
		// Each row listener below logs its analytics event id before opening its screen, so the
		// event counts clicks, not completed visits.
		get_by_code_lyout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue81");
				CommonUtils.turnTo(getActivity(), CheckInvitiationActivity.class);
				
			}
		});

		my_detail_layout = (LinearLayout) baseView.findViewById(R.id.my_detail_layout);
		my_detail_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue2");
				CommonUtils.turnTo(getActivity(), UserInfoDetailActivity.class);
			}
		});

		refresh_iv_layout = (LinearLayout) baseView.findViewById(R.id.refresh_iv_layout);
		refresh_iv_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue300");
				// The action reports back asynchronously through InHandler; this click changes no
				// view directly.
				new GetInvitationAction(InHandler).GetIvitations();
			}
		});

		about_us_layout = (LinearLayout) baseView.findViewById(R.id.about_us_layout);
		about_us_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), AboutUsActivity.class);
			}
		});

		login_out_tv = (TextView) baseView.findViewById(R.id.login_out_tv);
		login_out_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//退出登录
				EMChatManager.getInstance().logout(new EMCallBack() {//回调
	                @Override
	                public void onSuccess() {
	                    Log.v("TAG", "退出成功");
	                }

	                @Override
	                public void onError(int code, String message) {
	                   
	                }

	                @Override
	                public void onProgress(int progress, String status) {
	                }
	            });
				// Steps run in this order: close every tracked activity, wipe the invitation and
				// user singletons so the next session starts empty, log the event, then open the
				// login screen.
				AppManager.getAppManager().finishAllActivity();
				InvitationInfo.getInstance().ClearInvitationInfo();
				UserInfo.getInstance().clearUserInfo();
				MobclickAgent.onEvent(getActivity(), "ue306");
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		});

		
		//扫一扫二维码
		scan_code_ly=(LinearLayout) baseView.findViewById(R.id.scan_code_ly);
		scan_code_ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue80");
				Intent intent=new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
		
		
		invite_partner_layout = (LinearLayout) baseView.findViewById(R.id.invite_partner_layout);
		invite_partner_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Inviting a partner is allowed only after the user has their own invitation;
				// otherwise a toast asks them to create one first and no event is logged.
				if(!InvitationInfo.getInstance().getHasMyOwnIn()){
					CommonUtils.showShortToast(getActivity(), "必须先创建请柬才能邀请另一半。");
				}else{
					MobclickAgent.onEvent(getActivity(), "ue3");
					CommonUtils.turnTo(getActivity(), InvitePartnerActivity.class);
				}		
			}
		});

		LinearLayout  hide_iv_layout = (LinearLayout) baseView.findViewById(R.id.hide_iv_layout);
		hide_iv_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue301");
				CommonUtils.turnTo(getActivity(), HideInvitationActivity.class);
			}
		});

		LinearLayout over_time_layout = (LinearLayout) baseView.findViewById(R.id.over_time_layout);
		over_time_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue302");
				Intent intent=new Intent();
				// Opens the same screen as the hide row and differs only by the boolean extra
				// show_over_time set to true.
				intent.putExtra("show_over_time",true);
				intent.setClass(getActivity(), HideInvitationActivity.class);
				getActivity().startActivity(intent);
			}
		});

		LinearLayout callback_lyout = (LinearLayout) baseView.findViewById(R.id.callback_lyout);//意见反馈
		callback_lyout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue8");
				CommonUtils.turnTo(getActivity(), MyFeedBackActivity.class);
			}
		});
		
		//分享至微信
		weixin_share=(LinearLayout) baseView.findViewById(R.id.shape_weixin_layout);
		weixin_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue304");
				CommonUtils.shareWeChat("", "欢迎使用我们的婚礼请柬应用，下载地址为 http://www.app.example/", "", "http://www.app.example/", Wechat.NAME,
						new PlatformActionListener() {
							
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								// The error detail goes to the log only in debug builds; the
								// failure toast is shown in every build.
								if (AppConfig.isDeug) {
									Log.e("TAG", "message=" + arg2.getMessage());
								}
								CommonUtils.showShortToast(getActivity(), "分享失败");
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								// The success toast appears only in debug builds, while cancel and
								// failure always show a toast.
								if (AppConfig.isDeug) {
									CommonUtils.showShortToast(getActivity(), "分享成功");
								}
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								CommonUtils.showShortToast(getActivity(), "取消分享");
							}
						});
				
			}
		});
	}
	
	/**
	 * 获取版本号
	 */
	public String getVersion() {
		// Fallback label returned if the package lookup throws. A missing activity throws here too
		// and lands in the catch.
		String version="版本:V2.1";
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			// On success the label becomes the prefix plus versionName, so versionName "3.0"
			// yields "版本:V3.0".
			version = info.versionName;
			version="版本:V"+version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Receives results posted by GetInvitationAction. A Handler built with no arguments uses the
	 * Looper of the thread that constructs the fragment. Codes other than 0, 404 and 3 are
	 * ignored.
	 */
	private Handler InHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The unchecked cast relies on the action putting a List of InvitationDetail in
				// obj for what 0.
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
				// The host is cast to MainCallBack, so a host activity that does not implement it
				// throws here; the null check only skips the call when the fragment is detached.
				if (getActivity() != null) {
					((MainCallBack) getActivity()).CallMain();
				}
				break;
			case 404:
				// Only the network error path stops a progress dialog; the success and fetch error
				// paths leave any dialog as it is.
				stopProgressDialog();
				if (getActivity() != null) {
					CommonUtils.showShortToast(getActivity(), "网络出错");
				}
				break;
			case 3:
				// Fetch error reported by the action; only a toast is shown, and the stored
				// invitation list is left unchanged.
				if (getActivity() != null) {
					CommonUtils.showShortToast(getActivity(), "获取最新请柬错误");
				}
				break;
			}
		}
	};
}
