/*
 * Confirms and submits a cash withdrawal. onCreate reads BackMoney and DrawType from the extras,
 * init shows the amount in two fields, and onResume reloads the stored payee name and account from
 * loginSF each time, so details entered on a binding screen appear on return. Submitting rejects
 * amounts under 5. Otherwise a PartMoney draw goes to PartMoneyAction and any other draw type goes
 * to WishListAction.achieve, with the handler closing the screen on success or keeping it open on
 * failure.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;

public class WithDrawCashActivity extends BaseActivity implements View.OnClickListener{
	private String drawType;
	private Button commitBtn;
	private TextView realName, payName, sumMoney,subMoney;
	private String realNameString, payNameString;
	private String wish_id;
	/**
	 * Codes 0 and 1 both count as success and close the screen. Codes 3, 4 and 404 show a failure
	 * toast and leave the screen open so the user can retry.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(baseContext, "提取成功");
				stopProgressDialog();
				finish();

				break;
			case 1:
				CommonUtils.showShortToast(baseContext, "提取成功");
				stopProgressDialog();
				finish();

				break;
			case 3:
				CommonUtils.showShortToast(baseContext, "提取失败");
				stopProgressDialog();
				break;
			case 4:
			case 404:
				CommonUtils.showShortToast(baseContext, "提取失败");
				stopProgressDialog();
				break;
			}
		}
	};
	private Double backMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawcase);
		// Both extras are required, and a missing BackMoney reads as 0.0, which later fails the
		// five-yuan minimum.
		backMoney = getIntent().getExtras().getDouble("BackMoney");
		drawType = getIntent().getExtras().getString("DrawType");
		init();

	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		TextView title = (TextView)findViewById(R.id.comm_title_title);
		TextView right = (TextView)findViewById(R.id.comm_title_right);
		title.setText("提现详情");
		right.setVisibility(View.GONE);
		realName = (TextView) findViewById(R.id.withdrawcase_name);
		payName = (TextView) findViewById(R.id.withdrawcase_zhifubao);
		sumMoney = (TextView) findViewById(R.id.withdrawcase_sum);
		subMoney = (TextView) findViewById(R.id.withdrawcase_case_sum);
		commitBtn = (Button) findViewById(R.id.withdrawcase_commit);
		commitBtn.setOnClickListener(this);

		sumMoney.setText("￥"+backMoney);
		subMoney.setText("￥"+backMoney);

	}

	@Override
	protected void RequseData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		realNameString = loginSF.getString("realName", null);
		payNameString = loginSF.getString("payName", null);
		realName.setText(realNameString);
		payName.setText(payNameString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 申请提取
		case R.id.withdrawcase_commit:
			startProgressDialog();
			// The spinner is started before the check, so the under-5 branch has to stop it again.
			if(backMoney < 5){
				stopProgressDialog();
				CommonUtils.showShortToast(this, "提现金额不能低于五元");
			}
			else{
				if("PartMoney".equals(drawType)){
					// Sends the amount as a string of a rounded hundredfold double. For example,
					// 12.345 becomes Math.round(1234.5) = 1235, sent as "1235.0".
					new PartMoneyAction(mHandler)
							.partMoneyCash(InvitationInfo.getInstance()
									.getCurrentInvitation().getQj_id(), ""
									+ UserInfo.getInstance().getUserId(), ""
									+ (double) Math.round(backMoney * 100), payNameString,
									realNameString);
				}
				else{
					// wish_id is read only on this branch and must be numeric text, because it is
					// parsed to an int. The amount is sent unscaled, unlike the PartMoney branch.
					wish_id = getIntent().getExtras().getString("wish_id");
					new WishListAction(mHandler).achieve(UserInfo
							.getInstance().getUserId(),
							Integer.parseInt(wish_id), payNameString,
							realNameString, backMoney + "");
				}
			}
			
			break;
		}
	}
}
