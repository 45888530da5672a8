/*
 * The send button checks the edited number and requests a code through LoginAction, then locks
 * itself until smsHandler reports a failure. Submit only checks that a code was typed before
 * moving on.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.LoginAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.Common;

/**
 * Password recovery screen. The phone number is prefilled, a code is sent to it and entered, and
 * afterSubmit opens InputNewPW with the number and the code, which the server checks there.
 */
public class FindPassWord extends BaseActivity implements View.OnClickListener {
	private EditText number, authcode;
	private Button sendagen, login;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		init();
	}

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);// title名字
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);// 返回键
		Button nextButton = (Button) findViewById(R.id.next_ci_btn);// title加号
		nextButton.setVisibility(View.GONE);// 隐藏
		titleText.setText("找回密码");// title名字

		titleImage.setOnClickListener(this);
		// The number comes from the caller's "phone" extra; if it is absent, the field starts
		// empty.
		phone = getIntent().getStringExtra("phone");
		number = (EditText) findViewById(R.id.number_af_et);// 输入手机号
		authcode = (EditText) findViewById(R.id.authcode_af_et);// 验证码
		number.setText(phone);
		login = (Button) findViewById(R.id.login_af_btn);// 提交
		sendagen = (Button) findViewById(R.id.sendagen_af_btn);// 重新发送
		sendagen.setText("发送验证码");

		login.setOnClickListener(this);
		sendagen.setOnClickListener(this);
	}

	@Override
	protected void RequseData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_af_btn:// 提交
			String code = authcode.getText().toString().trim();
			// Only an empty code is rejected here; any other text is passed on for the server to
			// check.
			if ("".equals(code)) {
				Toast.makeText(this, "验证码格式有误", Toast.LENGTH_SHORT).show();
			}
			else afterSubmit();
			break;
		case R.id.sendagen_af_btn:
			// The check strips "+86", but the number sent is the trimmed text with any prefix
			// still in place.
			String phone = number.getText().toString().trim();
			if (!Common.isMobileNO(number.getText().toString()
					.replace("+86", "").trim())) {
				Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
			} else if (sendagen.isClickable()) {
				new LoginAction(smsHandler).SendMessage(phone);
				sendagen.setClickable(false);
				sendagen.setEnabled(false);
			}
			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		}
	}

	// 提交成功后的跳转
	private void afterSubmit() {
		// The number is read again from the field, so any edit made after the code was sent is
		// what gets passed on.
		String phone = number.getText().toString().trim();
		Intent intent = new Intent(this, InputNewPW.class);
		intent.putExtra("phone", phone);
		intent.putExtra("code", authcode.getText().toString().trim());
		startActivity(intent);
	}

	/** 1: the code was sent; 4: it was not, and the button may be tapped again. */
	private Handler smsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be a String; it is shown as a toast for every message, whatever its
			// code.
			Toast.makeText(FindPassWord.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			if (msg.what == 4) {
				sendagen.setClickable(true);
				sendagen.setEnabled(true);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
