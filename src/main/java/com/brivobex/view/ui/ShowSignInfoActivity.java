/*
 * Shows one guest's sign-in details from a SignEntity passed as the signEntity intent extra:
 * table, gift-money status and sign-in order. onCreate reads the extra before init, which uses it
 * to fill the three text views.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SignEntity;

public class ShowSignInfoActivity extends BaseActivity {

	private TextView commontitle_it_tv, table_tv, member_money_tv, count_tv;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private SignEntity signEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_sign_info);
		// The extra is cast and stored only when the intent holds a non-null value under that key.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("signEntity") != null) {
			signEntity = (SignEntity) getIntent().getSerializableExtra(
					"signEntity");
		}
		init();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("签到详情");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		table_tv = (TextView) findViewById(R.id.table_tv);
		// Table id "0" means no seat has been assigned. Any other value is shown as a table
		// number, so "3" gives 第3桌.
		if ("0".equals(signEntity.getTable_id())) {
			table_tv.setText("暂未安排座位");
		} else {
			table_tv.setText("第" + signEntity.getTable_id() + "桌");
		}
		member_money_tv = (TextView) findViewById(R.id.member_money_tv);
		// Only "0" counts as unpaid; any other value, including null, shows as paid.
		if ("0".equals(signEntity.getPartmoney_status())) {
			member_money_tv.setText("份子钱未支付");
		} else {
			member_money_tv.setText("份子钱已支付");
		}
		count_tv = (TextView) findViewById(R.id.count_tv);
		// The sign-in number is inserted as it is, so 5 gives 您是第5个签到的.
		count_tv.setText("您是第" + signEntity.getNumber() + "个签到的");
	}

	@Override
	protected void RequseData() {

	}
}
