/*
 * Binds a phone number to an account using an SMS code. Requesting a code checks that the number
 * has 11 characters and sends it through LoginAction. A code-1 reply starts a 60-second lockout on
 * the send button. Submitting calls WxLoginAction.bindTel, using either the current UserInfo id or
 * the User passed in the extras. When that User is present, a successful bind fills UserInfo,
 * creates a default invitation and then fetches invitations. getInvitationHandle uses the fetch
 * result to pick the next screen and finishes every activity that AppManager tracks.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.action.WxLoginAction;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.User;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import java.util.List;

public class WxBindTelActivity extends BaseActivity implements OnClickListener {

	private EditText telText,codeText;
	private Button wxbindtel_getcode;
	/**
	 * Drives the countdown label. onTick lowers it by one and onFinish resets it to 60.
	 */
	private int count = 60;
    private String phone,code;
	private LoginAction loginAction;
	private User user;
	private List<InvitationDetail> invitationDetails;
	private CountDownTimer countDownTimer;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbindtel);
		if (getIntent() != null && getIntent().getExtras() != null){
			// The User extra is optional. Whether it is present decides both the bindTel arguments
			// and what happens after a successful bind.
			user = (User) getIntent().getExtras().getSerializable("User");
		}
		init();
    }

	@Override
	protected void init(){

		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.wxbindtel_submitcode).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title_title)).setText("绑定手机");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);

		telText = (EditText) findViewById(R.id.wxbindtel_tel);
		codeText = (EditText) findViewById(R.id.wxbindtel_code);

		wxbindtel_getcode = (Button) findViewById(R.id.wxbindtel_getcode);
		wxbindtel_getcode.setOnClickListener(this);

		loginAction = new LoginAction(mHandler);
	}

	@Override
	protected void RequseData() {

	}

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Cancelling stops later ticks from changing the button of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
    }

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0://成功
					User user_weixin = (User) msg.obj;
					// With no User extra, only the account phone and the user id are updated
					// before closing. With a User, its name and head image are copied in as well,
					// and a default invitation is created.
					if (user == null){
						UserInfo.getInstance().setAccount(user_weixin.getPhone());
						// The uid is parsed as an int, so a non-numeric uid throws
						// NumberFormatException here.
						UserInfo.getInstance().setUserId(Integer.parseInt(user_weixin.getUid()));
						finish();
					}else {
						UserInfo.getInstance().setUserId(Integer.parseInt(user_weixin.getUid()));
						UserInfo.getInstance().setMyUserName(user.getUser_name());
						UserInfo.getInstance().setMyHeadimg(user.getHeadimg());
						UserInfo.getInstance().setPassword("123456");
						UserInfo.getInstance().setAccount(user_weixin.getPhone());
						CommonUtils.showShortToast(baseContext,"绑定成功");
						// This handler ignores the reply code, so the invitation fetch runs after
						// any response from the create call.
						new CreateInvitationAction(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								GetInvitationAction getaAction = new GetInvitationAction(getInvitationHandle);
								getaAction.GetIvitations();//调用获取邀请
							}
						}).CreateUpyunInvition("新郎", "新娘", "0", "place", "", 0, "0", "address", "music_path", "0", "music_name", "city");//创建默认邀请
					}
					break;
				case 3:
					stopProgressDialog();
					CommonUtils.showShortToast(baseContext,msg.obj + "");
					break;
				case 1:// 验证码发送成功
					stopProgressDialog();
					startTimer();
					Toast.makeText(WxBindTelActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
				case 4:
					stopProgressDialog();
					Toast.makeText(WxBindTelActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private Handler getInvitationHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0://成功
					stopProgressDialog();
					invitationDetails = (List<InvitationDetail>) msg.obj;
					// A null list leads to IndexActivity, while an empty or non-empty list both
					// lead to SlideManageInvitationActivity. Only a non-empty list is stored in
					// InvitationInfo first.
					if (invitationDetails != null){
						if (invitationDetails.size() > 0) {
							InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
							CommonUtils.turnTo(WxBindTelActivity.this, SlideManageInvitationActivity.class);
						}else {
							CommonUtils.turnTo(WxBindTelActivity.this,SlideManageInvitationActivity.class);
						}
					}else {
						CommonUtils.turnTo(WxBindTelActivity.this,IndexActivity.class);
					}
					// The next screen is started before the tracked activities are finished.
					AppManager.getAppManager().finishAllActivity();
					break;
				case 404: //网络错误
					stopProgressDialog();
					CommonUtils.showShortToast(baseContext,"网络出错");
					AppManager.getAppManager().finishAllActivity();
					break;
				case 3:
					CommonUtils.turnTo(WxBindTelActivity.this,IndexActivity.class);
					AppManager.getAppManager().finishAllActivity();
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wxbindtel_getcode:
				// The progress dialog starts before validation, so the rejection branch has to
				// stop it again. For example, a 10-character entry is refused without any request.
				startProgressDialog();
				phone = telText.getText().toString().trim();
				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					stopProgressDialog();
					CommonUtils.showShortToast(this, "请输入正确的手机号");
				} else {
					loginAction.SendMessage(phone);
				}
				break;
			case R.id.wxbindtel_submitcode:
				code = codeText.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(code)) {
					CommonUtils.showShortToast(baseContext, "请输入验证码");
					break;
				}
				startProgressDialog();
				if (user == null){
					// phone holds the number captured at the last tap on the send-code button, not
					// what the field shows now.
					new WxLoginAction(mHandler).bindTel(""+ UserInfo.getInstance().getUserId(),phone,"",code);
				}else {
					new WxLoginAction(mHandler).bindTel(""+user.getUid(),phone,user.getUnionid(),code);
				}
				break;
		}
	}

    protected void startTimer() {
		// The timer runs 60000 ms with a 1000 ms tick. The first onTick fires right after start,
		// so the label reads 59 at once. onFinish re-enables the button and restores its text and
		// color.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long time) {
				count--;
				wxbindtel_getcode.setBackgroundColor(Color.parseColor("#DCDCDC"));
				wxbindtel_getcode.setEnabled(false);
				wxbindtel_getcode.setClickable(false);
				wxbindtel_getcode.setText("重新发送(" + count + ")");
			}

			@Override
			public void onFinish() {
				count = 60;
				wxbindtel_getcode.setText("发送验证码");
				wxbindtel_getcode.setEnabled(true);
				wxbindtel_getcode.setClickable(true);
				wxbindtel_getcode.setBackgroundColor(Color.parseColor("#ffc62e"));
			}
		};

		countDownTimer.start();
    }
}
