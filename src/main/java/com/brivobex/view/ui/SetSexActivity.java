/*
 * Lets the user pick a sex from two text views and sends the choice through SetInfoAction, whose
 * replies arrive on InfoHandler. On success the screen closes; on failure it shows a toast. init
 * passes InfoHandler to the action, which works because field initializers run before onCreate
 * calls init.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

/**
 * 设置性别
 */
public class SetSexActivity extends BaseActivity {

	private SetInfoAction setInfoAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sex);
		init();
	}
	@Override
	protected void init() {
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("设置性别");
		((Button) findViewById(R.id.next_ci_btn)).setVisibility(View.GONE);
		ImageView commontitle_it_im=(ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The action reports back through InfoHandler, and that is the only place the progress
		// dialog started by each tap is stopped.
		setInfoAction=new SetInfoAction(InfoHandler);
		TextView set_man_tv=(TextView) findViewById(R.id.set_man_tv);
		set_man_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startProgressDialog();
				// The man option sends "2" and the woman option below sends "1".
				setInfoAction.SetSex("2");
			}
		});
		TextView set_woman_tv=(TextView) findViewById(R.id.set_woman_tv);
		set_woman_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startProgressDialog();
				setInfoAction.SetSex("1");
			}
		});
	}

	Handler InfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only codes 0 (success, close the screen) and 404 (failure toast) are handled, and
			// each dismisses the progress dialog first.
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				SetSexActivity.this.finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(SetSexActivity.this, "更新性别失败。");
				break;
			}
		}

	};

	@Override
	protected void RequseData() {
		
	}
}
