/*
 * Edits either the user's nickname or, when the intent has a non-empty "site_more" extra, a seat
 * note. In seat-note mode, Save returns the text to the caller as "new_more" with RESULT_OK and
 * contacts no server. In nickname mode it trims the text and sends it with the user id through
 * ModifyNickName, whose reply reaches handler. On reply 1 the new name is stored in UserInfo and
 * the screen closes.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.ModifyNickName;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ModifyNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_nickname_amn;
	private String newName;
	private int userId;
	/**
	 * Set in onCreate before init, because init reads it to choose the title and hint.
	 */
	private Boolean isforsite=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("site_more"))) {
			isforsite=true;
		}
		this.init();
	}

	@Override
	protected void init() {
		// The layout is set inside init here, so findViewById calls must follow it.
		this.setContentView(R.layout.activity_modify_nickname);
		TextView titleText = (TextView) this
				.findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) this
				.findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) this.findViewById(R.id.next_ci_btn);
		nextStop.setText("保存");
		if(isforsite){
			titleText.setText("座位备注");
		}
		else {
			titleText.setText("昵称");
		}
		titleImage.setOnClickListener(this);
		nextStop.setOnClickListener(this);
		et_nickname_amn = (EditText) this.findViewById(R.id.et_nickname_amn);
		// The extra key must match the caller's spelling exactly.
		String nickname = getIntent().getStringExtra("nickNmae");
		String phone = UserInfo.getInstance().getUserAccount();
		if(isforsite)
		{
			et_nickname_amn.setHint("输入备注信息");
		}
		if (!TextUtils.isEmpty(nickname)) {
			// When the nickname equals the account phone, the field stays empty and shows a hint.
			// Otherwise a fixed label prefix is removed, so the prefix followed by "Tom" becomes
			// "Tom".
			if (nickname.equals(phone)) {
				et_nickname_amn.setHint("输入新昵称");
			} else {
				et_nickname_amn.setText(nickname.replace("莲藕号:", ""));
			}
		}

		userId = UserInfo.getInstance().getUserId();
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 隐藏键盘
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			finish();
			break;
		// 编辑昵称
		case R.id.next_ci_btn:
			MobclickAgent.onEvent(getApplicationContext(), "ue323");
			// This check sees untrimmed text, so "   " passes it. The seat note is returned
			// untrimmed, while a nickname of only spaces is caught by the second check below.
			if(TextUtils.isEmpty(et_nickname_amn.getText().toString()))
			{
				CommonUtils.showShortToast(this, "请输入新的信息");
				break;
			}
			if(isforsite)
			{
				Intent intent=new Intent();
				intent.putExtra("new_more",et_nickname_amn.getText().toString());
				this.setResult(RESULT_OK,intent);
				finish();
				break;
			}
			// Kept in a field so the handler can save it to UserInfo once the server confirms.
			newName = et_nickname_amn.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(newName)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new ModifyNickName(handler).request(userId, newName);
				startProgressDialog();
			}
			break;
		case 404:
			stopProgressDialog();
			CommonUtils.showShortToast(baseContext, "网络出错");
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				CommonUtils.hideKb(ModifyNickNameActivity.this);
				Toast.makeText(ModifyNickNameActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				// 成功以后保存新昵称
				UserInfo.getInstance().setMyUserName(newName);
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			case 4:
				// Case 4 only closes the dialog and shows no message to the user.
				stopProgressDialog();
				String error = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};



}
