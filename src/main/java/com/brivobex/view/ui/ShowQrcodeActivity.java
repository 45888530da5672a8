/*
 * Shows a QR code for either event sign-in or the invitation, chosen by the is_sign intent extra.
 * In sign-in mode, SignInAction polls the user's sign state through handler. A message with code 0
 * and a SignEntity opens ShowSignInfoActivity and closes this screen. Code 0 without an entity, or
 * code 3, queries again after 3 seconds, and any other code ends polling. onPause nulls the
 * handler field so late replies neither navigate nor reschedule; instead they set pollStopped, and
 * onResume restarts the query.
 */
package com.brivobex.view.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jiachat.brivobex.R;
import com.brivobex.action.SignInAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SignEntity;
import com.brivobex.utils.CommonUtils;

/**
 * 显示请柬或签到二维码
 */
public class ShowQrcodeActivity extends BaseActivity {

	private ImageView commontitle_it_im, qr_code_iv;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private TextView qr_tv;

	private boolean is_sign;

	private SignInAction signInAction;

	/**
	 * Holds the handler while the activity is paused. The handler field being null is what marks
	 * the paused state.
	 */
	private Handler pausedHandler;
	/**
	 * Set when a reply arrived while paused and no follow-up query was scheduled.
	 */
	private boolean pollStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_qrcode);
		// A missing extra means false, which selects the invitation code.
		is_sign = getIntent().getBooleanExtra("is_sign", false);
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pausedHandler = handler;
		handler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedHandler != null) {
			handler = pausedHandler;
			pausedHandler = null;
		}
		// signInAction is only created in sign-in mode, so invitation mode never restarts polling.
		if (pollStopped && signInAction != null) {
			pollStopped = false;
			signInAction.getMySignState();
		}
	}

	@Override
	protected void init() {
		qr_tv = (TextView) findViewById(R.id.qr_tv);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		if (is_sign) {
			commontitle_it_tv.setText("签到二维码");
			qr_tv.setVisibility(View.GONE);
			CommonUtils.showLongToast(ShowQrcodeActivity.this, "工作人员扫描这个二维码进行签到");
		} else {
			commontitle_it_tv.setText("请柬二维码");
			qr_tv.setText("邀请码："
					+ InvitationInfo.getInstance().getCurrentInvitation()
							.getQj_code());
		}
		
		
		if (is_sign) {
			// The action keeps this Handler object, so replies still reach handleMessage after
			// onPause nulls the field.
			signInAction = new SignInAction(handler);
			signInAction.getMySignState();
		}
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);

		qr_code_iv = (ImageView) findViewById(R.id.qr_code_iv);

		try {
			// The sign-in code encodes the invitation id and user id, and the invitation code
			// encodes a register URL with the invitation code.
			if (is_sign) {
				qr_code_iv
						.setImageBitmap(Create2DCode("http://www.app-host.example/?qj_id="
								+ InvitationInfo.getInstance()
										.getCurrentInvitation().getQj_id()
								+ "&uid="
								+ UserInfo.getInstance().getUserId()));
			} else {
				qr_code_iv
						.setImageBitmap(Create2DCode("http://www.app-host.example//index.php/web/register?code="
								+ InvitationInfo.getInstance()
										.getCurrentInvitation().getQj_code()));
			}

		} catch (WriterException e) {
			// On an encoding failure the image stays empty and a toast reports it.
			e.printStackTrace();
			CommonUtils.showShortToast(ShowQrcodeActivity.this, "创建二维码失败");
		}

	}

	@Override
	protected void RequseData() {

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					SignEntity signEntity = (SignEntity) msg.obj;
					Bundle b = new Bundle();
					b.putSerializable("signEntity", signEntity);
				
					// While paused, a found sign entity is dropped. Control then falls to the
					// null-handler branch, so the query runs again on resume.
					if(handler != null){
						CommonUtils.turnTo(ShowQrcodeActivity.this,
								ShowSignInfoActivity.class,b);
						finish();
					}
				}
				break;
			// Not signed in yet, so this code reschedules like an empty result.
			case 3:
				break;
			default:
				// Any other code returns before rescheduling, which ends polling.
				return;
			}
			// 3 秒后再次查询签到状态
			if(handler != null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						signInAction.getMySignState();
					}
				},3000);
			} else {
				// Lets onResume restart the query that this reply would have scheduled.
				pollStopped = true;
			}
		}

	};

	
	/**
	 * Encodes at the final 500 by 500 size rather than scaling afterwards, since scaling blurs the
	 * modules. Each set module becomes opaque black and each unset one keeps the array default of
	 * 0, which is fully transparent. For example, the module at x 3, y 2 lands at index 2 × 500 +
	 * 3 = 1003.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 500, 500);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// The stride equals the width because rows are packed back to back in the array.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}

}
