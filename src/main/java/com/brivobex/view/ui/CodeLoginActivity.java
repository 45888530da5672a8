/*
 * Logs in with a four-character code and then loads the user's invitations by chaining two
 * requests. code_login_handler starts GetInvitationAction on success. get_invitation_handle stores
 * the returned list in the InvitationInfo singleton and picks the next screen based on its size.
 * The progress dialog opened on click stays up until the second reply arrives or the code check
 * fails.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.LoginAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;

import java.util.List;

/**
 * 口令登录：输入4位登录口令，验证后获取请柬信息
 */
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText code_login_et;
	List<InvitationDetail> invitationDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_login);
		init();
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("口令登录");
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		code_login_et = (EditText) findViewById(R.id.code_login_et);
		findViewById(R.id.code_login_btn).setOnClickListener(this);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_login_btn:
			String code = code_login_et.getText().toString().trim();
			// Only the length is checked, so any four characters left after trimming are sent.
			if (code.length() != 4) {
				CommonUtils.showShortToast(this, "请输入4位登录口令");
				break;
			}
			startProgressDialog();
			new LoginAction(code_login_handler).CodeLogin(code);
			break;
		default:
			break;
		}
	}

	/**
	 * 口令验证结果
	 */
	private Handler code_login_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The dialog is left open here because the invitation request follows.
			case 0:
				GetInvitationAction getaAction = new GetInvitationAction(get_invitation_handle);
				getaAction.GetIvitations();
				CommonUtils.showShortToast(CodeLoginActivity.this, "正在获取请柬信息");
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(CodeLoginActivity.this, "口令验证错误");
				break;
			}
		};
	};

	/**
	 * 获取邀请列表
	 */
	private Handler get_invitation_handle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			CommonUtils.hideKb(CodeLoginActivity.this);
			switch (msg.what) {
			case 0:
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
				// An empty list opens MainActivity and a non-empty one opens
				// SlideManageInvitationActivity; this screen closes in both cases. On code 3,
				// IndexActivity opens but this screen stays in the back stack; on 404 only a toast
				// appears.
				if (invitationDetails.size() == 0) {
					// 请柬数量为0
					startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
				} else {
					startActivity(new Intent(CodeLoginActivity.this,
							SlideManageInvitationActivity.class));
				}
				finish();
				break;
			case 3:
				startActivity(new Intent(CodeLoginActivity.this, IndexActivity.class));
				break;
			case 404:
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};
}
