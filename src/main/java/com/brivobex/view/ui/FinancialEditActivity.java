/*
 * Screen for changing the budget amount. The submit listener accepts only a whole number other
 * than zero and sends it through FinancialEditAction with the user id and qj_id. On success it
 * returns the entered text under "money" with RESULT_OK, and FinancialManagerActivity reads that
 * value to redraw its display.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.FinancialEditAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class FinancialEditActivity extends BaseActivity {
	private TextView money;
	/**
	 * Kept in a field so the handler can return the exact text that was submitted.
	 */
	private String myMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_financial_edit);

		money = (TextView) findViewById(R.id.et_money_afe);// 输入预算中的金额
		Button submit = (Button) findViewById(R.id.btn_save_afe);// 提交按钮
		submit.setOnClickListener(new SubmitListener());// 提交

	}

	public class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(baseContext, "ue78");
			myMoney = money.getText().toString().trim();
			if (StringUtil.isNotNull(myMoney)) {
				int number;
				try {
					// Input such as "12.5", or a value outside int range, fails here and stops
					// with a toast. A negative value such as "-5" parses and is sent.
					number = Integer.parseInt(myMoney);// 把输入的金额转换成整型
				} catch (NumberFormatException e) {
					Toast.makeText(FinancialEditActivity.this, "输入金额格式不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (number == 0) {
					Toast.makeText(FinancialEditActivity.this, "输入金额不能为0",
							Toast.LENGTH_SHORT).show();
				} else {
					int userId = UserInfo.getInstance().getUserId();
					FinancialEditAction action = new FinancialEditAction(
							handler);
					String qj_id = InvitationInfo.getInstance()
							.getCurrentInvitation().getQj_id();
					// The trimmed text is sent, not the parsed number, so "007" goes out as "007".
					action.submit(userId, qj_id, myMoney);
					startProgressDialog();
				}
			} else {
				Toast.makeText(FinancialEditActivity.this, "输入金额不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void RequseData() {

	}

	/**
	 * Code 0 returns the result and closes the screen. Codes 3 and 404 only show a toast, leaving
	 * the screen open so the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				Toast.makeText(FinancialEditActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("money", myMoney);
				setResult(RESULT_OK, intent);
				finish();
				CommonUtils.hideKb(FinancialEditActivity.this);
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(FinancialEditActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			default:
				break;
			}
		}
	};

}
