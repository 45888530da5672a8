/*
 * Shows one part-money gift that a guest has already sent, read-only: onCreate sets the layout and
 * calls init, which fills the title bar and copies the name, amount, blessing and time out of the
 * InvitedPartMoney passed in the intent.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.InvitedPartMoney;
import com.brivobex.utils.DateUtil;

/**
 * 受邀者已送出的份子钱（只读）
 */
public class GivePartMoneyDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_partmoney_detail);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("我的份子钱");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		// The record arrives as a Serializable under "PartMoneyDetail". The amount string is
		// divided by 100, so 8800 shows as ￥88.0, and partmoney_time is parsed as a long before
		// DateUtil formats it.
		InvitedPartMoney ipm = (InvitedPartMoney) getIntent().getExtras().getSerializable("PartMoneyDetail");
		((TextView) findViewById(R.id.give_partmoney_detail_name)).setText(ipm.getFriends_name());
		// 金额以分为单位
		((TextView) findViewById(R.id.give_partmoney_detail_money)).setText("￥"
				+ Double.parseDouble(ipm.getPartmoney_sum()) / 100);
		((TextView) findViewById(R.id.give_partmoney_detail_benison)).setText(ipm.getBenison());
		((TextView) findViewById(R.id.give_partmoney_detail_time)).setText(DateUtil
				.getDateTimeyyyyMMddHHmmss(Long.parseLong(ipm.getPartmoney_time())));
	}

	/**
	 * Empty because everything shown comes from the intent.
	 */
	@Override
	protected void RequseData() {

	}
}
