/*
 * Login screen with three routes: a 4-character entry is sent as a code login, an 11-character
 * entry as a phone check, and a WeChat button goes through ShareSDK. Each route replies on its own
 * handler: code_login_handler, reg_bound_handler or mHandler. On success they all call
 * GetInvitationAction, and get_invitation_handle picks the next screen from the invitation count.
 * Two fields are shared across steps: phone is set by the click and read by reg_bound_handler, and
 * unionid is set in the WeChat callback and read by mHandler. A 60-second CountDownTimer locks the
 * code button and is cancelled in onDestroy.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.jiachat.brivobex.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.action.WxLoginAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.User;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText number_al_et;
	private EditText password_al_et;
	private TextView forgetpw_al_tv;
	private Button iv_showpw_al;
	private Button login_al_btn;
	private GetInvitationAction getaAction;
	List<InvitationDetail> invitationDetails;
	private String phone;
	private String unionid;
	/**
	 * 20 and 30 are kept apart from the codes 0, 3 and 404 that WxLoginAction replies with, so
	 * mHandler's single switch can tell a local cancel or error from a server reply.
	 */
	private final int WXLOGIN_CANCLE = 20;
	private final int WXLOGIN_ERROR = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}


	/**
	 * Replies to isRegBound. Case 0 creates a default invitation and then loads the list. Case 3
	 * sends the user to MessageLoginActivity carrying the phone saved by the click.
	 */
	private Handler reg_bound_handler = new Handler() {
		public void handleMessage(android.os.Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The inner handler has no switch, so any reply from CreateInvitationAction,
				// success or not, goes on to fetch invitations.
				CreateInvitationAction action = new CreateInvitationAction(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						GetInvitationAction getaAction = new GetInvitationAction(get_invitation_handle);
						getaAction.GetIvitations();
					}
				});
				// The title, names, place, music and city are fixed filler values with zero
				// counts.
				action.CreateUpyunInvition("新郎", "新娘", "0", "place","", 0, "0", "address","music_path","0","music_name","city");
				break;
			case 3:
				stopProgressDialog();
				Bundle b = new Bundle();
				b.putString("phone", phone);
				CommonUtils.turnTo(baseContext, MessageLoginActivity.class, b);
				break;
			}
		};

	};
	/**
	 * Replies to CodeLogin. 0 goes on to the invitation fetch; 3 closes the progress dialog and
	 * reports a wrong code.
	 */
	private Handler code_login_handler = new Handler() {
		public void handleMessage(android.os.Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:	
				GetInvitationAction getaAction = new GetInvitationAction(get_invitation_handle);
				getaAction.GetIvitations();
				CommonUtils.showShortToast(LoginActivity.this, "正在获取请柬信息");
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(LoginActivity.this, "口令验证错误");
				break;
			}
		};

	};

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button rightBtn = (Button) findViewById(R.id.next_ci_btn);
		rightBtn.setVisibility(View.GONE);
		titleText.setText("登录");
		titleImage.setOnClickListener(this);
		
		number_al_et = (EditText) findViewById(R.id.number_al_et);
		password_al_et = (EditText) findViewById(R.id.password_al_et);
		forgetpw_al_tv = (TextView) findViewById(R.id.forgetpw_al_tv);
		iv_showpw_al = (Button) findViewById(R.id.iv_showpw_al);
		forgetpw_al_tv.setOnClickListener(this);

		iv_showpw_al.setOnClickListener(this);
		login_al_btn = (Button) findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(this);
		// Only the unnamed handler further down uses this shared instance; the other paths build a
		// fresh GetInvitationAction with the same handle.
		getaAction = new GetInvitationAction(get_invitation_handle);
		
		findViewById(R.id.login_bussiness_ly).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("loginbussiness", "loginbussiness");
				CommonUtils.turnTo(LoginActivity.this, BussinessActivity.class, b);
			}
		});
		findViewById(R.id.login_am_wx).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startProgressDialog();
				// Each tap sets a new listener. ShareSDK callbacks only post to or call through
				// mHandler, which then shows all the results.
				Platform wechat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
				wechat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable data) {
						mHandler.sendEmptyMessage(WXLOGIN_ERROR);
					}
					
					@Override
					public void onComplete(Platform platform, int code, HashMap<String, Object> data) {
						WxLoginAction wxLoginAction = new WxLoginAction(mHandler);
						wxLoginAction.wxLogin(platform.getDb().getUserId(), platform.getDb().getToken(), CommonUtils.getDeviceKey(baseContext));
						// unionid is only read later by mHandler case 0, which attaches it to the
						// returned User.
						unionid = platform.getDb().get("unionid");
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						mHandler.sendEmptyMessage(WXLOGIN_CANCLE);
					}
				});
				wechat.showUser(null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_al_btn:
			// The empty check trims the entry, but the length checks below use the untrimmed text,
			// so " 1234" has 5 characters and falls through to the "enter phone" toast.
			if(TextUtils.isEmpty(number_al_et.getText().toString().trim())) {
				CommonUtils.showShortToast(this, "手机号码或登录口令为空");
				break;
			}
			// Exactly 4 characters, e.g. "1234", is taken as a login code; no digit check is made.
			if (number_al_et.getText().toString().length()==4) {
				startProgressDialog();
				LoginAction lga_code = new LoginAction(code_login_handler);	
				lga_code.CodeLogin(number_al_et.getText().toString());
				break;
			}
			// Exactly 11 characters is taken as a phone number; phone is kept for
			// reg_bound_handler case 3.
			if (number_al_et.getText().toString().length() == 11) {
				startProgressDialog();
				LoginAction lga_phone = new LoginAction(reg_bound_handler);
				phone = number_al_et.getText().toString();
				lga_phone.isRegBound(phone,CommonUtils.getDeviceKey(baseContext));
				break;	
			}
			CommonUtils.showLongToast(this, "请输入手机号码");
			break;
		case R.id.iv_showpw_al:
			
			// Only starts the countdown; it does nothing with the number beyond checking that it
			// is not blank.
			if(!TextUtils.isEmpty(number_al_et.getText().toString().trim())){
				startTimer();
				break;
			}
			CommonUtils.showShortToast(this, "请输入电话号码");
			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Seconds left on the resend button; it is reduced before display, so the first tick shows 59,
	 * and onFinish puts it back to 60.
	 */
	private int count = 60;
	private CountDownTimer timer;
	/**
	 * 获取验证码计时
	 * 
	 */
	protected void startTimer() {
		// 60-second countdown that ticks every second; the button stays disabled until onFinish
		// turns it back on.
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long arg0) {
				count--;
				iv_showpw_al.setBackgroundColor(Color.parseColor("#DCDCDC"));
				iv_showpw_al.setEnabled(false);
				iv_showpw_al.setClickable(false);
				iv_showpw_al.setText("重新发送(" + count + ")");
			}

			@Override
			public void onFinish() {
				count = 60;
				iv_showpw_al.setText("重新发送");
				iv_showpw_al.setEnabled(true);
				iv_showpw_al.setClickable(true);
				iv_showpw_al.setBackgroundColor(Color.parseColor("#ffc62e"));
			}
		};
		timer.start();
	}
	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. The order is
	 * empty phone, phone format, empty code, and a trimmed code length other than 4.
	 */
	public Boolean checkNameAndPw(String phoneName, String code) {
		Boolean b = true;
		if (StringUtil.isNullOrEmpty(phoneName)) {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (!StringUtil.isMobilePhoneVerify(phoneName)) {
			Toast.makeText(this, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (StringUtil.isNullOrEmpty(code)) {
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (code.trim().length() != 4) {
			Toast.makeText(this, "验证码格式不对", Toast.LENGTH_SHORT).show();
			b = false;
		} 
		return b;
	}


	/**
	 * 获取邀请列表
	 */
	Handler get_invitation_handle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			CommonUtils.hideKb(LoginActivity.this);
			switch (msg.what) {
			case 0:
				invitationDetails = (List<InvitationDetail>) msg.obj;
				// The list is stored globally before navigating, so the next screen can read it
				// from InvitationInfo.
				InvitationInfo.getInstance().setInvitationDetails(
						invitationDetails);
				// An empty list opens MainActivity; any other size opens the invitation manager.
				// Both close this screen.
				if (invitationDetails.size() == 0) {
					// 请柬数量为0
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class));
					finish();
					break;
				}
				// 请柬数目不为0
				startActivity(new Intent(LoginActivity.this,
						SlideManageInvitationActivity.class));
				finish();
				break;
			// Opens IndexActivity without finish, so this screen stays on the back stack.
			case 3:
				startActivity(new Intent(LoginActivity.this,
						IndexActivity.class));
				break;
			}
		};
	};

	/**
	 * Maps the failure text of case 3: "-1" is a wrong password, "-2" is a wrong user name, and
	 * anything else is a general failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getaAction.GetIvitations();
				CommonUtils.showShortToast(LoginActivity.this, "正在获取请柬信息");
				break;
			case 3:
				stopProgressDialog();
				String news = (String) msg.obj;
				if ("-1".equals(news)) {
					Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if ("-2".equals(news)) {
					Toast.makeText(LoginActivity.this, "用户名错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(LoginActivity.this, "验证失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	
	/**
	 * Handles WeChat login replies and the two local ShareSDK outcomes. Case 0 does not close the
	 * progress dialog here; get_invitation_handle closes it later.
	 */
	Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(baseContext, "登陆成功");
				User user = (User) msg.obj;	
				user.setUnionid(unionid);
				// The whole user, unionid included, is saved as JSON under "UserInfo" through
				// loginEditor.
				String strToken = JSONObject.toJSON(user).toString();
				loginEditor.putString("UserInfo", strToken);
				Log.v("TAG", "user phone="+user.getPhone());
				// A phone of "0", empty or the text "null" means no phone is bound, so the user
				// object is passed on to WxBindTelActivity.
				if ("0".equals(user.getPhone())||TextUtils.isEmpty(user.getPhone())||"null".equals(user.getPhone())) {
					//如果返回的用户信息电话为0 跳转到绑定手机号页面
					Bundle bundle = new Bundle();
					bundle.putSerializable("User", user);
					CommonUtils.turnTo(baseContext, WxBindTelActivity.class, bundle);
					finish();
					break;
				}else {
					// uid must be numeric or parseInt throws before anything is stored.
					UserInfo.getInstance().setUserId(Integer.parseInt(user.getUid()));
					UserInfo.getInstance().setMyUserName(user.getUser_name());
					UserInfo.getInstance().setMyHeadimg(user.getHeadimg());
					UserInfo.getInstance().setPassword("123456");
					UserInfo.getInstance().setAccount(user.getPhone());
					UserInfo.getInstance().setSex(user.getSex());
					UserInfo.getInstance().setBrivoBexCode(user.getLh_num());
					UserInfo.getInstance().setMaritalStatus(user.getMarital_status());
					//保存成功之后   获取邀请
					GetInvitationAction getaAction = new GetInvitationAction(get_invitation_handle);
					getaAction.GetIvitations();
				}
				break;
			case WXLOGIN_CANCLE:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "您取消了登陆,请尝试其他方式");
				break;
			case WXLOGIN_ERROR:
				CommonUtils.showShortToast(baseContext, "登陆失败");
				stopProgressDialog();
				break;
			case 3:
				CommonUtils.showShortToast(baseContext, "登陆失败");
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};
	@Override
	protected void RequseData() {		
	}
	@Override
	protected void onDestroy() {
		// The timer is null until the code button is first used.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
