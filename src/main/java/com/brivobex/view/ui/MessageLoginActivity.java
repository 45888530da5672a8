/*
 * Handles SMS-code login for the phone number passed as "phone". init sends a code at once and
 * starts a 60-second countdown that disables the resend button. The login button submits the
 * phone, the device key and the entered code through LoginAction, whose results arrive in handler.
 * On what 0, a default invitation is created, and when that call returns the user's invitations
 * are fetched into get_invitation_handle, which stores them and picks the next screen.
 * countDownTimer, count and the resend button are shared between startTimer and the handler's
 * reset cases.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.CreateInvitationAction;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;

import java.util.List;

public class MessageLoginActivity extends BaseActivity {
	private Button login_al_btn, iv_showpw_btn;
	private EditText password_al_et;
	private LoginAction loginAction;
	private String phone;
	private int count = 60;
	private CountDownTimer countDownTimer;
	List<InvitationDetail> invitationDetails;
	/**
	 * An empty invitation list opens MainActivity; otherwise SlideManageInvitationActivity opens.
	 * Both paths finish this screen, and so does message 3.
	 */
	Handler get_invitation_handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// The cast is unchecked and relies on GetInvitationAction putting a
				// List<InvitationDetail> in msg.obj.
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(
						invitationDetails);
				if (invitationDetails.size() == 0) {
					startActivity(new Intent(MessageLoginActivity.this,
							MainActivity.class));
					finish();
				} else {
					startActivity(new Intent(MessageLoginActivity.this,
							SlideManageInvitationActivity.class));
					finish();
				}
				break;
			}
			case 3:
				stopProgressDialog();
				startActivity(new Intent(MessageLoginActivity.this,
						IndexActivity.class));
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(MessageLoginActivity.this, "网络出错");
				break;
			}
		};
	};



	/**
	 * Cases 3 and 4 both cancel the countdown and re-enable resend but use different button texts.
	 * Only 3 closes the progress dialog, and case 1 only toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				new CreateInvitationAction(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// This handler ignores msg.what, so the invitation fetch runs whatever the
						// create call reported.
						super.handleMessage(msg);
						GetInvitationAction getaAction = new GetInvitationAction(
								get_invitation_handle);
						getaAction.GetIvitations();
					}
				}).CreateUpyunInvition("新郎", "新娘", "0", "place", "", 0, "0",
						"address", "music_path", "0", "music_name", "city");
				break;
			}
			case 3: {
				stopProgressDialog();
				// cancel needs a started timer, and init starts one right after the first send.
				countDownTimer.cancel();
				// count must go back to 60 because onTick decrements this field instead of reading
				// millisUntilFinished.
				count = 60;
				iv_showpw_btn.setText("重新发送");
				iv_showpw_btn.setEnabled(true);
				iv_showpw_btn.setClickable(true);
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#ffc62e"));
				Toast.makeText(MessageLoginActivity.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:
				Toast.makeText(MessageLoginActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 4: {
				countDownTimer.cancel();
				count = 60;
				iv_showpw_btn.setText("发送验证码");
				iv_showpw_btn.setEnabled(true);
				iv_showpw_btn.setClickable(true);
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#ffc62e"));
				Toast.makeText(MessageLoginActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_login);
		phone = getIntent().getStringExtra("phone");
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MessageLoginActivity.this.finish();
					}
				});

		((TextView) findViewById(R.id.commontitle_it_tv)).setText("短信验证");

		findViewById(R.id.next_ci_btn).setVisibility(View.GONE);
		password_al_et = (EditText) findViewById(R.id.password_al_et);
		password_al_et.setFocusableInTouchMode(true);
		password_al_et.requestFocus();
		login_al_btn = (Button) findViewById(R.id.login_al_btn);
		login_al_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty code stops here, before the progress dialog opens.
				if (TextUtils.isEmpty(password_al_et.getText().toString())) {
					CommonUtils.showShortToast(MessageLoginActivity.this,
							"请输入短信验证码。");
					return;
				}
				startProgressDialog();
				loginAction
						.Login(phone,
								CommonUtils
										.getDeviceKey(MessageLoginActivity.this.baseContext),
								password_al_et.getText().toString());
			}
		});
		iv_showpw_btn = (Button) findViewById(R.id.iv_showpw_btn);
		iv_showpw_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while a countdown runs, so this click normally comes
				// after the previous timer finished or was cancelled.
				startTimer();
				loginAction.SendMessage(phone);
			}
		});

		// loginAction is created before the first send and before either button's click handler
		// can run.
		loginAction = new LoginAction(handler);
		loginAction.SendMessage(phone);
		startTimer();
	}

	@Override
	protected void RequseData() {
	}

	protected void startTimer() {
		// 60000 ms at 1000 ms steps. The first onTick fires at start, so with count at 60 the
		// label shows 59 at once and drops by one about every second until onFinish restores 60.
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				count--;
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#DCDCDC"));
				iv_showpw_btn.setEnabled(false);
				iv_showpw_btn.setClickable(false);
				iv_showpw_btn.setText("重新发送(" + count + ")");
			}

			@Override
			public void onFinish() {
				count = 60;
				iv_showpw_btn.setText("重新发送");
				iv_showpw_btn.setEnabled(true);
				iv_showpw_btn.setClickable(true);
				iv_showpw_btn.setBackgroundColor(Color.parseColor("#ffc62e"));
			}

		};
		countDownTimer.start();
	}

}
