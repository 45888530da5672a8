/*
 * Shows a demo invitation image under a transparent title bar titled 婚礼 with no right action;
 * tapping the image opens a dialog whose text depends on the isforother extra, which defaults to
 * false.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;

public class DemoDetailActivity extends Activity {
	private Dialog dialog;
	/**
	 * Read from the intent once in onCreate; true shows the text for an invited guest's invitation
	 * demo, false the text for one sent by the couple.
	 */
	private Boolean isforother;
	private ImageView demo_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_detail);
		RelativeLayout comm_title_root = (RelativeLayout) findViewById(R.id.comm_title_root);
		comm_title_root.setBackgroundResource(android.R.color.transparent);
		ImageView comm_title_back = (ImageView) findViewById(R.id.comm_title_back);
		comm_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DemoDetailActivity.this.finish();
				
			}
		});
		TextView comm_title_right = (TextView) findViewById(R.id.comm_title_right);
		comm_title_right.setVisibility(View.GONE);
		TextView comm_title_title = (TextView) findViewById(R.id.comm_title_title);
		comm_title_title.setText("婚礼");
		isforother = getIntent().getBooleanExtra("isforother",false);
		demo_image = (ImageView) findViewById(R.id.demo_image);
		// The dialog is built once and reused; each image tap calls show on the same instance.
		dialog = new Dialog(this, R.style.dialog);
		View v = View.inflate(this, R.layout.demo_ok, null);
		TextView out_tv = (TextView) v.findViewById(R.id.out_tv);
		// Confirming dismisses the dialog and closes the screen, while cancel only dismisses.
		out_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DemoDetailActivity.this.finish();
			}
		});
		TextView cancle_tv = (TextView) v.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView demo_show_tv = (TextView) v.findViewById(R.id.demo_show_tv);
		if(isforother){
			demo_show_tv.setText("这是受邀参加婚礼的请柬Demo展示页面。");
		}else{
			demo_show_tv.setText("这是新人发送的婚礼请柬Demo展示页面。");
		}
		dialog.setContentView(v);
		demo_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}
}
