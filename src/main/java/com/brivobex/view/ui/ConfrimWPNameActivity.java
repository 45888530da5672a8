/*
 * Collects a studio or photographer name and hands it back to the calling screen as a result.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;

/**
 * 填写影楼或摄影师名称，点“确定”后以WPNCODE返回wpname
 */
public class ConfrimWPNameActivity extends BaseActivity {

	private EditText wpname_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confrim_wpname);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("影楼名称");
		wpname_et = (EditText) findViewById(R.id.wpname_et);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("确定");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text, even if empty, is returned under "wpname" with
				// WeddingPhotoActivity.WPNCODE as the result code. Leaving through the title back
				// button skips this code.
				Intent intent = new Intent();
				intent.putExtra("wpname", wpname_et.getText().toString().trim());
				setResult(WeddingPhotoActivity.WPNCODE, intent);
				finish();
			}
		});
	}

	@Override
	protected void RequseData() {

	}
}
