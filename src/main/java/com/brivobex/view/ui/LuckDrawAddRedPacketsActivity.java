/*
 * Adds a red packet to the draw from a single amount field, with no picture and no upload step.
 * Tapping add checks that the field is not empty, shows the progress dialog and calls AddLuchDraw
 * with the fixed name "红包", "1", "1" and the typed amount. mhandler then finishes the screen on 0
 * or stops the dialog and shows a failure toast on 404.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.LuckDrawAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

public class LuckDrawAddRedPacketsActivity extends BaseActivity {
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private EditText number_et;
	private LuckDrawAction lda;
	private Button add_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_draw_add_red_packets);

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
		commontitle_it_tv.setText("包个红包");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		number_et = (EditText) findViewById(R.id.number_et);
		// Binding mhandler here routes the AddLuchDraw result back to this screen.
		lda = new LuckDrawAction(mhandler);
		add_btn = (Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					// Only emptiness is checked; the amount is sent as typed and is not parsed as
					// a number here.
					if(TextUtils.isEmpty(number_et.getText().toString())){
						CommonUtils.showShortToast(LuckDrawAddRedPacketsActivity.this, "请输入红包金额");
						return;
					}
						RequseData();
				}
			});
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
				    CommonUtils.showShortToast(LuckDrawAddRedPacketsActivity.this,"添加成功");
					LuckDrawAddRedPacketsActivity.this.finish();
					break;
         case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(LuckDrawAddRedPacketsActivity.this,"添加失败");
					
					break;
			}
		}

	};
	@Override
	protected void RequseData() {
		startProgressDialog();
		
				
				// A single space is passed where the prize screen passes the uploaded image path,
				// since this screen picks no picture.
				lda.AddLuchDraw("红包","1",
				"1",number_et.getText().toString()," ");
	}
}
