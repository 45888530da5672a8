/*
 * Shows one expense read-only, taken from the FinancialDetailBean passed in the intent extras
 * under "dataBean".
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.bean.PayItem;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;

/**
 * 一笔支出的详情（只读）
 */
public class FinancialShowDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_show_detail);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("支出详情");
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		// The extras and the bean's reg entry must be present; nothing here handles their absence.
		PayItem item = ((FinancialDetailBean) getIntent().getExtras().getSerializable("dataBean")).reg;
		((TextView) findViewById(R.id.tv_title_afsd)).setText(item.budget_title);
		((TextView) findViewById(R.id.tv_money_afsd)).setText(item.budget_money);
		((TextView) findViewById(R.id.tv_time_afsd)).setText(DateUtil.getStringDate(Long
				.parseLong(item.budget_time)));
		((TextView) findViewById(R.id.tv_remark_afsd)).setText(item.budget_note);
		// The image name is appended to a fixed host.
		ImageDisplayUtil.disPlayImage("http://images.example/" + item.budget_imgurl,
				(ImageView) findViewById(R.id.iv_photo_afsd));
	}

	@Override
	protected void RequseData() {

	}
}
