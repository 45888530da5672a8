/*
 * Sends a gift of money from a guest. The amount and blessing are validated, the fund balance is
 * applied first, and Billing charges the rest. All amounts are held in cents as longs. fundHandler
 * fills fund from FundAction. A click computes money and fnud and calls
 * PartMoneyAction.addPartMoney, whose reply on mHandler either completes at once when the fund
 * covers everything or starts Billing.pay for money minus fnud. paid() then pushes a notice and
 * closes the screen.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.FundAction;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.FundeEntity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

import billing.Billing;

/**
 * 受邀者送份子钱：填写金额和祝福，先用份子钱基金抵扣，余下的交给支付
 */
public class GivePartMoneyActivity extends BaseActivity implements View.OnClickListener {
	private EditText moneyEdit, benisonEdit;
	private TextView fundText;
	private Button giveBtn;
	// 份子钱基金（分）
	private long fund = 0;
	// 本次份子钱（分）和基金抵扣（分）
	private long money, fnud;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 订单已生成，基金不够的部分去支付
				String orderNum = (String) msg.obj;
				// Since fnud is min(fund, money), the difference is never negative, and zero means
				// the fund covers everything and Billing is skipped. For example, fund 5000 and
				// money 20000 leave 15000 cents to pay.
				if (money - fnud <= 0) {
					paid();
				} else {
					Billing.pay(GivePartMoneyActivity.this, orderNum, "份子钱", money - fnud,
							new Billing.Callback() {
								@Override
								public void onResult(String orderNum, boolean isPaid) {
									stopProgressDialog();
									if (isPaid) {
										paid();
									} else {
										CommonUtils.showShortToast(baseContext, "支付未完成");
									}
								}
							});
				}
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "提交失败");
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

	Handler fundHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Until this reply arrives fund stays 0, so a click made earlier applies no fund
			// deduction.
			if (msg.what == 0) {
				String f = ((FundeEntity) msg.obj).getFund();
				fund = StringUtil.isNullOrEmpty(f) ? 0 : Long.parseLong(f);
				// Cents are shown as yuan, so 12345 displays as 123.45.
				fundText.setText("份子钱基金：￥" + fund / 100.0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_partmoney);
		init();
		RequseData();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("送份子钱");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		moneyEdit = (EditText) findViewById(R.id.give_partmoney_money);
		benisonEdit = (EditText) findViewById(R.id.give_partmoney_benison);
		fundText = (TextView) findViewById(R.id.give_partmoney_fund);
		giveBtn = (Button) findViewById(R.id.give_partmoney_commit);
		giveBtn.setOnClickListener(this);
	}

	@Override
	protected void RequseData() {
		new FundAction(fundHandler).getFund();
	}

	@Override
	public void onClick(View v) {
		String yuan = moneyEdit.getText().toString().trim();
		String benison = benisonEdit.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(yuan)) {
			CommonUtils.showShortToast(baseContext, "请输入份子钱金额");
			return;
		}
		int index = yuan.indexOf(".");
		// This counts the digits after the point: "12.345" has three and is rejected, while "12.5"
		// passes.
		if (index >= 0 && yuan.length() - index - 1 > 2) {
			CommonUtils.showShortToast(baseContext, "请保留两位小数");
			return;
		}
		try {
			// Rounding to whole cents turns "12.34" into 1234, where a plain cast of 1233.99…
			// would give 1233.
			money = Math.round(Double.parseDouble(yuan) * 100);
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			CommonUtils.showShortToast(baseContext, "请输入正确的金额");
			return;
		}
		if (StringUtil.isNullOrEmpty(benison)) {
			CommonUtils.showShortToast(baseContext, "请写下您的祝福");
			return;
		}
		// The deduction can never exceed the gift or the balance.
		fnud = Math.min(fund, money);
		startProgressDialog();
		new PartMoneyAction(mHandler).addPartMoney(String.valueOf(money), benison, fnud);
	}

	/** 付清：通知新人，回到婚礼页 */
	private void paid() {
		stopProgressDialog();
		// The receiver id comes from the current invitation in InvitationInfo, which must be set.
		// The push gets a new Handler, so its reply is ignored.
		new PartMoneyAction(new Handler()).push("" + UserInfo.getInstance().getUserId(),
				InvitationInfo.getInstance().getCurrentInvitation().getUid(), String.valueOf(money));
		CommonUtils.showShortToast(baseContext, "份子钱已送出");
		finish();
	}
}
