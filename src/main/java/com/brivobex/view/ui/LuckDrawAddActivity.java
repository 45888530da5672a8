/*
 * Adds a physical prize to the wedding draw from a name, a quantity and one gallery picture.
 * Confirming runs two chained requests: PicUpAction uploads the picture, and its handler then
 * passes the first returned path to LuckDrawAction.AddLuchDraw. The add result reaches mhandler,
 * which finishes on 0 and stays open on 404. brivobexIcon carries the gallery result into the
 * upload, so a picture must be chosen before confirm goes ahead.
 */
package com.brivobex.view.ui;

import android.content.Intent;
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
import com.brivobex.action.PicUpAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawAddActivity extends BaseActivity{
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private EditText name_et;
	private EditText number_et;
	private Button comfirm_btn;
	private ImageView select_photo_iv;
	private LuckDrawAction lda;
	/**
	 * Local file path of the chosen picture. It is set only in onActivityResult for request code 1
	 * and is null until a picture returns.
	 */
	private String brivobexIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_luck_draw);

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
		next_ci_btn.setVisibility(View.GONE);
		name_et = (EditText) findViewById(R.id.name_et);
		number_et = (EditText) findViewById(R.id.number_et);
		// Created once in init with mhandler, so every add result from this screen lands in
		// mhandler.
		lda = new LuckDrawAction(mhandler);
		comfirm_btn = (Button) findViewById(R.id.comfirm_btn);
		comfirm_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					// Checks run in order (name, quantity, picture) and the first missing one
					// shows its toast and stops. Text is not trimmed, so spaces count as input.
					if(TextUtils.isEmpty(name_et.getText().toString())){
						CommonUtils.showShortToast(LuckDrawAddActivity.this, "请输入奖品名称");
						return;
					}
					if(TextUtils.isEmpty(number_et.getText().toString())){
						CommonUtils.showShortToast(LuckDrawAddActivity.this, "请输入奖品数量");
						return;
					}
					if(TextUtils.isEmpty(brivobexIcon)){
						CommonUtils.showShortToast(LuckDrawAddActivity.this, "请选择图片");
						return;
					}
						RequseData();
				}
			});
		select_photo_iv = (ImageView) findViewById(R.id.select_photo_iv);
		select_photo_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){

					Intent getPhoto = new Intent(LuckDrawAddActivity.this,
							GalleryChooseActivity.class);
					// Request code 1 is the value onActivityResult matches to recognise the
					// gallery result.
					startActivityForResult(getPhoto, 1);
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without "image_path" sets brivobexIcon to null, so the confirm check asks for
		// a picture again.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			brivobexIcon = data.getStringExtra("image_path");
			if (brivobexIcon != null) {
				ImageDisplayUtil.disPlayImage("file://" + brivobexIcon, select_photo_iv);

			}
		}
	}

	/**
	 * On 0 it toasts and closes the screen. On 404 it stops the progress dialog and keeps the form
	 * so the user can retry. Other codes are ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
				    CommonUtils.showShortToast(LuckDrawAddActivity.this,"添加成功");
					LuckDrawAddActivity.this.finish();
					break;
         case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(LuckDrawAddActivity.this,"添加失败");
					
					break;
			}
		}

	};
	@Override
	protected void RequseData() {
		// The dialog stays up across both requests and is stopped only in the 301 or 404 branches,
		// or disappears when the screen finishes.
		startProgressDialog();
		// Upload the picture first, then add the prize with the uploaded image path
		PicUpAction picUpAction = new PicUpAction(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case 300:
											// Code 300 carries the list of uploaded paths. Exactly
											// one picture was sent, so only index 0 is used.
											List<String> image_path = (List<String>) msg.obj;
											// The second and fourth arguments are "0" here, where
											// the red-packet screen passes "1" and the entered
											// amount.
											lda.AddLuchDraw(name_et.getText().toString(),
												"0", number_et.getText().toString(),"0",image_path.get(0));
											break;

										case 301:
											stopProgressDialog();
											CommonUtils.showShortToast(
											LuckDrawAddActivity.this, "图片处理错误");

										default:
											break;
									}
								}

							});
				// Builds a one-element list because UpLoadPic takes a list; "luck_draw" is passed
				// along with it.
				List<String> path = new ArrayList<String>();
				path.add(brivobexIcon);
				picUpAction.UpLoadPic(path, "luck_draw");
	}
}
