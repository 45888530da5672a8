/*
 * Second step of a love-story editor, which records when, where and how the story happened. With a
 * type of "add", it either validates and adds a new story or skips with placeholder values, then
 * opens the third step. With any other type, it prefills the fields from the story JSON in loginSF
 * and sends an update, closing on success. The date comes from a SelectDate popup that calls back
 * getData. getData writes mTime, which deposit later checks and submits. Server replies arrive on
 * mHandle as message codes.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jiachat.brivobex.R;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LoveStory;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.pelnemex.widget.SelectDate;
import com.pelnemex.widget.SelectDate.GetDate;

import java.text.SimpleDateFormat;

public class WriteLoveStoryActivityTwo extends BaseActivity implements
		OnClickListener, GetDate {

	private SelectDate TimeDate;
	private View baseView;
	private EditText et_address_awt, et_content_awt;
	private TextView et_time_awt;
	private String type;
	private LoveStory loveStory;
	/**
	 * Stays -1 until a date is picked or a stored time is loaded. deposit rejects any value of
	 * zero or below, so it works as an "unset" sentinel.
	 */
	private long mTime = -1;
	Button nextAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		baseView = View.inflate(this, R.layout.activity_writelovestory_two,
				null);
		setContentView(baseView);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		titleText.setText("我们的爱情故事");
		nextAction = (Button) findViewById(R.id.next_action);
		// The starting Intent must carry extras. "add" selects the add flow, and any other value,
		// including a missing key, selects the edit flow.
		type = this.getIntent().getExtras().getString("LoveStoryType");
		nextAction.setOnClickListener(this);
		et_time_awt = (TextView) findViewById(R.id.et_time_awt);// 故事时间
		et_time_awt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示选择日期的对话框
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A new popup is built on each tap. It reports the chosen date through getData
				// because this activity implements GetDate.
				TimeDate = new SelectDate(WriteLoveStoryActivityTwo.this,
						false, true);
				TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
			}
		});
		et_address_awt = (EditText) findViewById(R.id.et_address_awt);// 故事发生地点
		et_content_awt = (EditText) findViewById(R.id.et_content_awt);// 故事内容
		titleImage.setOnClickListener(this);
		nextStop.setOnClickListener(this);
		// The static field is reassigned on every init and cleared in onDestroy.
		writeLoveStoryActivityTwo = this;
		if ("add".equals(type)) {
			nextStop.setText("跳过 ");
			nextAction.setVisibility(View.VISIBLE);
			nextStop.setVisibility(View.VISIBLE);
		} else {
			nextStop.setText("完成");
			nextAction.setVisibility(View.GONE);
			nextStop.setVisibility(View.VISIBLE);
			String json = loginSF.getString("LoveStory", null);
			if (json != null) {
				loveStory = JSON.parseObject(json, LoveStory.class);
				Log.v("TAG", json);
				if (!StringUtil.isNullOrEmpty(loveStory.getKissTime())) {
					// The stored kissTime is kept raw in mTime. It is multiplied by 1000 before
					// formatting, so it is in seconds. A stored "0" shows an empty field and
					// leaves mTime at 0, which deposit then rejects until a new date is picked.
					mTime = Long.parseLong(loveStory.getKissTime());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
					et_time_awt.setText(loveStory.getKissTime().equals("0") ? ""
							: sdf.format(Long.parseLong(loveStory
									.getKissTime()) * 1000));
				}
				if (!StringUtil.isNullOrEmpty(loveStory.getKissAddress())) {
					et_address_awt.setText(loveStory.getKissAddress());
				}
				if (!StringUtil.isNullOrEmpty(loveStory.getKissContent())) {
					et_content_awt.setText(loveStory.getKissContent());
				}
			}
		}
	}

	@Override
	protected void RequseData() {

	}
	/**
	 * Code 0 means an update succeeded and simply closes the screen. Code 2 means an add succeeded
	 * and moves on to step three in add mode. Any other code is ignored.
	 */
	Handler mHandle = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:// 修改爱情故事成功
				stopProgressDialog();
				Toast.makeText(baseContext, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:// 添加故事成功
				stopProgressDialog();
				Intent intent = new Intent(WriteLoveStoryActivityTwo.this,
						WriteLoveStoryActivityThree.class);
				intent.putExtra("LoveStoryType", "add");
				startActivity(intent);
				finish();
				break;
			default:

				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn:
			// In add mode this button skips the step. It sends "0" as the time and placeholder
			// text for address and content, with no field checks.
			if ("add".equals(type)) {
				new WriteLoveStoryAction(mHandle).addLoveStory(UserInfo
						.getInstance().getUserId() + "",
						InvitationInfo.getInstance().getCurrentInvitation()
								.getQj_id(), "0", "空", "空",
						CommonUtils.getLoveStoryStatus(baseContext), "2");
				startProgressDialog();
			} else {
				deposit();
			}
			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.next_action:
			deposit();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order: time, then address, then content. The first one that fails shows its
	 * toast and nothing is sent. For example, with mTime at -1 only the time prompt appears, even
	 * when the other fields are also blank.
	 */
	private void deposit() {
		String address = et_address_awt.getText().toString().trim();
		String content = et_content_awt.getText().toString().trim();
		if (mTime <= 0) {
			Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(address)) {
			Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(content)) {
			Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
		} else {
			if ("add".equals(type)) {
				new WriteLoveStoryAction(mHandle).addLoveStory(UserInfo
						.getInstance().getUserId() + "",
						InvitationInfo.getInstance().getCurrentInvitation()
								.getQj_id(), mTime + "", content, address,
								CommonUtils.getLoveStoryStatus(baseContext), "2");
			} else {
				// The story id comes from CommonUtils.getLoveStory(), not from the loveStory
				// parsed in init.
				new WriteLoveStoryAction(mHandle).updateLoveStory(UserInfo
						.getInstance().getUserId() + "",
						InvitationInfo.getInstance().getCurrentInvitation()
								.getQj_id(), CommonUtils.getLoveStory()
								.getKissId(), mTime + "", content, address, CommonUtils.getLoveStoryStatus(baseContext),
						"2");
			}
			startProgressDialog();
		}
	}

	public static WriteLoveStoryActivityTwo writeLoveStoryActivityTwo;

	@Override
	protected void onDestroy() {
		// The field is cleared only while it still points to this instance. A newer instance that
		// registered itself in its own init therefore keeps its reference.
		if (writeLoveStoryActivityTwo == this) {
			writeLoveStoryActivityTwo = null;
		}
		super.onDestroy();
	}

	@Override
	public void getData(Long time) {
		// The picker's value replaces any time loaded from storage, so the later submit sends this
		// value unchanged.
		mTime = time;
		et_time_awt.setText(DateUtil.getStringDate(time));
	}

}
