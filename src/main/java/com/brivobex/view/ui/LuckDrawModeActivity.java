/*
 * Offers a choice between adding a red packet and adding a physical prize. The red-packet area
 * opens LuckDrawAddRedPacketsActivity and the physical-prize area opens LuckDrawAddActivity. Both
 * finish this menu after launching, so leaving the add screen returns to whatever opened the menu.
 * Nothing is loaded and RequseData is empty.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

public class LuckDrawModeActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private Button support_btn;
	private LinearLayout red_packets_layout;
	private LinearLayout real_object_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_draw_mode);

		init();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					finish();
				}
			});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚礼抽奖");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		// Hides the shared title bar's right-hand button, which this screen does not need.
		next_ci_btn.setVisibility(View.GONE);
		red_packets_layout = (LinearLayout) findViewById(R.id.red_packets_layout);
		red_packets_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					CommonUtils.turnTo(LuckDrawModeActivity.this, LuckDrawAddRedPacketsActivity.class);
					// Finishing here removes the menu from the back stack once a choice is made.
					finish();
				}
			});
		real_object_layout = (LinearLayout) findViewById(R.id.real_object_layout);
		real_object_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					CommonUtils.turnTo(LuckDrawModeActivity.this, LuckDrawAddActivity.class);
					finish();
				}
			});
	}

	@Override
	protected void RequseData() {

	}
}
