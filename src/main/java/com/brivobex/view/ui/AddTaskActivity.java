/*
 * Lets the user create a task from a name, a picked date and a content text, and sends it through
 * TaskAction. init wires the views: the title-bar "保存" sends only the name, while save_btn
 * requires all three fields. Tapping the date row opens a SelectDate popup, which reports back
 * through getData; that stores beginTime and fills date_ci_tv. TaskAction reports its result to
 * mHandler, which shows a toast and closes the screen on success.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.pelnemex.widget.SelectDate;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements SelectDate.GetDate so that the date popup opened in init can hand the chosen time
 * back to this activity.
 */
public class AddTaskActivity extends BaseActivity implements SelectDate.GetDate{
	private TextView date_ci_tv;
	private RelativeLayout date_ci_rl;
	private Button next_ci_btn;
	private EditText task_et;
	private Button save_btn;
	private EditText task_content_et;
	/**
	 * Null until getData runs; only save_btn sends it, as String.valueOf(beginTime).
	 */
	private Long beginTime;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	/**
	 * Kept as a field because the date popup is anchored to this root view at the bottom of the
	 * screen.
	 */
	private View baseview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseview = View.inflate(this, R.layout.activity_add_task,null);
		setContentView(baseview);
		init();
	}

	@Override
	protected void init() {
		date_ci_tv = (TextView) findViewById(R.id.date_ci_tv);
		// 标题
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("添加任务");
		// Title-bar save checks only the task name and passes null for both the date and the
		// content.
		TextView right = (TextView) findViewById(R.id.comm_title_right);
		right.setText("保存");
		right.setTextColor(Color.parseColor("#f5d63f"));
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(baseContext, "ue59");
				if(TextUtils.isEmpty(task_et.getText().toString()) ){
					CommonUtils.showShortToast(AddTaskActivity.this, "请输入任务的名称");
					return;
				}
				TaskAction taskAction = new TaskAction(mHandler);
				taskAction.AddTask(task_et.getText().toString() ,null, null);
			}
		});
		//内容
		task_content_et = (EditText)findViewById(R.id.task_content_et);
		//保存按钮
		save_btn = (Button)findViewById(R.id.save_btn);
		// Checks name, then date text, then content; the first empty field shows its toast and
		// nothing is sent.
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(task_et.getText().toString()) ){
					CommonUtils.showShortToast(AddTaskActivity.this, "请输入任务的名称");
				} else if(TextUtils.isEmpty(date_ci_tv.getText().toString())){
					CommonUtils.showShortToast(AddTaskActivity.this, "请选择日期");
				}else if(TextUtils.isEmpty(task_content_et.getText().toString())){
					CommonUtils.showShortToast(AddTaskActivity.this, "请输入任务的内容");
				}else{
					TaskAction taskAction = new TaskAction(mHandler);
					taskAction.AddTask(task_et.getText().toString() ,String.valueOf(beginTime), task_content_et.getText().toString());
				}
			}
		});
		//任务
		task_et = (EditText)findViewById(R.id.task_et);
		//日期对话框
		date_ci_rl = (RelativeLayout) findViewById(R.id.date_ci_rl);
		date_ci_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first so it does not cover the date popup.
				if (getCurrentFocus() != null) {
					((InputMethodManager) AddTaskActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				SelectDate sdDate = new SelectDate(AddTaskActivity.this, (long) 100);
				sdDate.showAtLocation(baseview, Gravity.BOTTOM, 0, 0);
				
			}
		});
	}
	
	/**
	 * Handles TaskAction results: 0 closes the screen, 404 reports a network error, and any other
	 * code reports failure while the screen stays open.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 成功
				CommonUtils.showShortToast(AddTaskActivity.this, "创建任务成功");
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			default:// 失败
				CommonUtils.showShortToast(AddTaskActivity.this, "创建任务失败");
				break;
			}
		};
	};

	@Override
	protected void RequseData() {

	}

	@Override
	public void getData(Long beginTime) {
		// Keeps the raw time for sending and shows the formatted date; save_btn's date check tests
		// this text.
		this.beginTime = beginTime;
		date_ci_tv.setText(DateUtil.getStringDate(beginTime));
	}
	
	
}
