package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.ImageDisplayUtil;

/**
 * 看一张婚纱照（wedding_photo），“评论”打开详情并直接弹出评论框（MARK=COMMENTMARK）
 */
public class WeddingPhotoShowActivity extends BaseActivity {

	public static final int COMMENTMARK = 2;

	private WeddingPhotoDetail wdDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedding_photo_show);
		init();
	}

	@Override
	protected void init() {
		wdDetail = (WeddingPhotoDetail) getIntent().getSerializableExtra("wedding_photo");
		findViewById(R.id.commontitle_it_im).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("婚纱照");
		ImageDisplayUtil.disPlayImage("http://photos.example/" + wdDetail.getAp_url(),
				(ImageView) findViewById(R.id.wedding_photo_show_iv));
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("评论");
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeddingPhotoShowActivity.this, WeddingPhotoDetailActivity.class);
				intent.putExtra("wedding_photo", wdDetail);
				intent.putExtra("MARK", COMMENTMARK);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void RequseData() {

	}
}
