/*
 * Asks for a phone number as the first step of registration or password recovery, then opens
 * IdentifyNumPage with it. The "findPw" extra sets the title and marks modes "1" and "3" as
 * recovery. The next button is enabled by typing or by a valid number on resume. The number's
 * format is checked only when next is pressed.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.Common;
import com.brivobex.utils.StringUtil;

public class RegistActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private EditText number;
	private String phone;
	private Button next;
	/**
	 * Set for modes "1" and "3", and sent on as the "isFindPw" extra ("1" or "2").
	 */
	private Boolean isFindPw=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
	}

	@Override
	protected void init() {
		TextView titleText=(TextView) findViewById(R.id.commontitle_it_tv);
		titleText.setText("新用户注册");
		next=(Button) findViewById(R.id.next_ar_rl);
		next.setOnClickListener(this);
		ImageView titleImage=(ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop=(Button) findViewById(R.id.next_ci_btn);
		next = (Button) findViewById(R.id.next_ar_rl);
		next.setOnClickListener(this);
		
		nextStop.setVisibility(View.GONE);
		titleImage.setOnClickListener(this);
		
		Intent intent = getIntent();
		String prePhone = intent.getStringExtra("phone");
		String prePw = intent.getStringExtra("findPw");// 1：找回密码，2：立即注册；3：修改密码
		
		number = (EditText) findViewById(R.id.number_ar_et);
		number.requestFocus();
		number.addTextChangedListener(this);
		
		if("1".equals(prePw)){
			titleText.setText("找回密码");
			isFindPw=true;
			// The listener is already attached, so this prefill goes through onTextChanged and
			// enables next when the number is not empty.
			number.setText(prePhone);
		}else if("2".equals(prePw)){
			titleText.setText("新用户注册");
		}else if("3".equals(prePw)){
			titleText.setText("修改密码");
			isFindPw=true;
		}
		// Starts with next disabled only if the field is still empty after any prefill.
		if("".equals(number.getText().toString().trim())){
			next.setClickable(false);
			next.setEnabled(false);
		}
	}	
	
	@Override
	protected void onResume() {
		// Re-enables next when the field holds a valid mobile number, such as after coming back
		// from IdentifyNumPage, where onClick left the button disabled.
		if(Common.isMobileNO(number.getText().toString().trim())){
			next.setClickable(true);
			next.setEnabled(true);
		}		
		super.onResume();
	}

	@Override
	protected void RequseData() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enables next for any text other than "+86" alone; this method never disables the button
		// again when the field is cleared.
		if(!"".equals(number.getText().toString().replace("+86", ""))){
			next.setClickable(true);
			next.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.next_ar_rl:
			// Every "+86" is removed and spaces trimmed, so "+86 13800000000" is checked as
			// "13800000000".
			phone = number.getText().toString().replace("+86", "").trim();
			boolean isPhone = StringUtil.isMobilePhoneVerify(phone);
			if(!isPhone){
				Toast.makeText(this, "电话号码格式错误", 0).show();
				return;
			}
			startProgressDialog();
			// Disabling next before leaving stops a second tap from opening another verification
			// screen; onResume enables it again.
			if(next.isClickable()){
				next.setClickable(false);
				next.setEnabled(false);
			}
			stopProgressDialog();
			startActivity(new Intent(this, IdentifyNumPage.class).putExtra("phone", phone).putExtra("isFindPw", isFindPw ? "1" : "2"));
			break;
		default:
			break;
		}				
	}
	
}
