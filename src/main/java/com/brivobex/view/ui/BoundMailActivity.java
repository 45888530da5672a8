/*
 * Sends the seating chart to an email address the user types in. The input is checked locally
 * first, then SendEmailAction reports back on mhandler, which shows the returned message and
 * closes the screen on success.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SendEmailAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

/**
 * 导出座位安排：把座位表发到填写的邮箱
 */
public class BoundMailActivity extends BaseActivity {

	private EditText mail_et;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every reply, including codes that are otherwise ignored.
			stopProgressDialog();
			switch (msg.what) {
			case 0:// 发送成功
				// Both cases cast msg.obj to String and show it as the toast text.
				CommonUtils.showShortToast(BoundMailActivity.this, (String) msg.obj);
				finish();
				break;
			case 3:// 发送失败
				CommonUtils.showShortToast(BoundMailActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_mail);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("导出座位表");
		mail_et = (EditText) findViewById(R.id.mail_et);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("发送");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mail = mail_et.getText().toString().trim();
				if (TextUtils.isEmpty(mail)) {
					CommonUtils.showShortToast(BoundMailActivity.this, "请输入邮箱地址");
				} else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
					CommonUtils.showShortToast(BoundMailActivity.this, "邮箱格式不正确");
				} else {
					startProgressDialog();
					new SendEmailAction(mhandler).SendEmail(mail);
				}
			}
		});
	}

	@Override
	protected void RequseData() {

	}
}
