/*
 * Second step of the password reset. The phone number is read from the intent at startup and the
 * verification code is read from the intent only at submit time; both are sent with the new
 * password through ModifyPW. The password is checked locally first, and the server's answer comes
 * back on resHandler, which always closes the progress dialog before acting on the result code.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.ModifyPW;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

/**
 * 找回密码第二步：用找回密码页传来的手机号和验证码设置新密码
 */
public class InputNewPW extends BaseActivity implements View.OnClickListener {

	private EditText newpw_inp_et;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_new_pw);
		// Kept in a field; the "code" extra is not stored and is read from the intent when the
		// user submits.
		phone = getIntent().getStringExtra("phone");
		init();
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("设置新密码");
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		newpw_inp_et = (EditText) findViewById(R.id.newpw_inp_et);
		findViewById(R.id.submit_inp_btn).setOnClickListener(this);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_inp_btn:
			String pw = newpw_inp_et.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if ("".equals(pw)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The format rules live in StringUtil.checkPassWord; a rejected password never reaches
			// the server.
			if (!StringUtil.checkPassWord(pw)) {
				Toast.makeText(this, "密码格式有误", Toast.LENGTH_SHORT).show();
				break;
			}
			// Shown before the request; resHandler closes it first for every message, including
			// codes it does not handle.
			startProgressDialog();
			new ModifyPW(resHandler).modifyPw(phone, pw, getIntent().getStringExtra("code"));
			break;
		default:
			break;
		}
	}

	/**
	 * Code 0 means success and opens login. Code 3 carries the server's message in obj. Code 404
	 * is a network failure. Any other code only closes the dialog.
	 */
	private Handler resHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 修改成功，跳转到登陆页面
				CommonUtils.showShortToast(baseContext, "密码修改成功");
				startActivity(new Intent(InputNewPW.this, LoginActivity.class));
				// Finishing keeps Back on the login screen from returning to this form.
				finish();
				break;
			case 3:
				CommonUtils.showShortToast(baseContext, msg.obj + "");
				break;
			case 404:
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};
}
