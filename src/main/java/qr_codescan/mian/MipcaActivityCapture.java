/*
 * Scans QR codes while the screen is resumed by polling camera frames through the main-thread
 * handler. readFrame decodes one frame every FRAME_INTERVAL ms until text comes out, then stops
 * and passes the text to handleDecode. handleDecode returns the text to the caller, starts a
 * sign-in, or joins an invitation by code. The network actions post their outcome back to
 * mhandler, which either finishes the screen or restarts polling. onPause, a successful scan, a
 * non-sign-in code in sign mode and the handler all stop or resume the loop by setting the
 * scanning flag.
 */
package qr_codescan.mian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.action.SignInAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.jiachat.brivobex.R;

import qr_codescan.camera.CameraFrames;

/**
 * 扫一扫：从相机预览帧中识别二维码。
 * 签到模式(for_sign)：签到二维码 ?qj_id=&uid= → 签到；商家模式(isforbusiness)：把扫到的地址返回；
 * 其他：请柬二维码 .../register?code=邀请码（或直接是邀请码）→ 加入该请柬（isfirstshow时再进入主页面）。
 * 扫到的文字总以 "result" 返回给用startActivityForResult打开本页的界面。
 */
public class MipcaActivityCapture extends BaseActivity {
	/** 两次取帧的间隔（毫秒） */
	private static final long FRAME_INTERVAL = 100;
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private boolean forSign = false;// 签到
	private boolean forBusiness = false;// 商家认证
	private boolean isfirst = false;// 第一次进入应用
	private boolean scanning = false;
	private final QRCodeReader reader = new QRCodeReader();

	/**
	 * Receives the outcomes of the actions that handleDecode starts, and each case closes the
	 * progress dialog that handleDecode opened.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 签到成功
			case 3:// 签到失败
			case 5:// 加入请柬失败
				stopProgressDialog();
				CommonUtils.showShortToast(MipcaActivityCapture.this, String.valueOf(msg.obj));
				finish();
				break;
			case 2:// 加入请柬成功
				stopProgressDialog();
				if (isfirst) {
					CommonUtils.turnTo(MipcaActivityCapture.this, SlideManageInvitationActivity.class);
				}
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				// On a network error scanning resumes. Any queued readFrame is removed first, so
				// only one polling chain runs.
				scanning = true;
				mhandler.removeCallbacks(readFrame);
				mhandler.postDelayed(readFrame, FRAME_INTERVAL);
				break;
			}
		}
	};

	/** 取一帧并识别，识别不出就等下一帧 */
	private Runnable readFrame = new Runnable() {
		@Override
		public void run() {
			// Ends the chain if scanning was switched off after this run was queued.
			if (!scanning) {
				return;
			}
			CameraFrames.Frame frame = CameraFrames.next();
			if (frame != null) {
				String text = decode(frame);
				if (!TextUtils.isEmpty(text)) {
					// Cleared before handling, so no further frames are decoded while the result
					// is processed.
					scanning = false;
					handleDecode(text);
					return;
				}
			}
			mhandler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		forSign = getIntent().getBooleanExtra("for_sign", false);
		// Only the presence of these string extras matters; any non-empty value turns the mode on.
		forBusiness = !TextUtils.isEmpty(getIntent().getStringExtra("isforbusiness"));
		isfirst = !TextUtils.isEmpty(getIntent().getStringExtra("isfirstshow"));
		init();
	}

	@Override
	protected void init() {
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("扫一扫");
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(finishClick);
	}

	@Override
	protected void RequseData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanning = true;
		// Starts the polling chain; onPause stops it by clearing the flag and removing queued
		// runs.
		mhandler.post(readFrame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scanning = false;
		mhandler.removeCallbacks(readFrame);
	}

	private String decode(CameraFrames.Frame frame) {
		try {
			// Uses the whole frame as the luminance area, with no crop and no mirroring. The first
			// width*height bytes of the data are read as brightness.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0,
					frame.width, frame.height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// The shared reader is reset after every attempt, found or not, before it reads the
			// next frame.
			reader.reset();
		}
	}

	/** 处理扫描结果 */
	private void handleDecode(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		if (forBusiness) {
			// Merchant mode also puts the text under isforbusiness, which is where the merchant
			// tab reads it.
			data.putExtra("isforbusiness", text);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// Set before any network call, so the caller gets the scanned text even when the screen
		// finishes with a failure toast.
		setResult(RESULT_OK, data);
		Uri uri = Uri.parse(text);
		if (forSign) {
			// Opaque URIs, such as mailto:..., have no query parameters, so they count as missing
			// both values.
			String qj_id = uri.isHierarchical() ? uri.getQueryParameter("qj_id") : null;
			String uid = uri.isHierarchical() ? uri.getQueryParameter("uid") : null;
			if (TextUtils.isEmpty(qj_id) || TextUtils.isEmpty(uid)) {
				CommonUtils.showShortToast(this, "不是签到二维码");
				scanning = true;
				// A code that is not for sign-in shows a toast and scanning goes on; the screen
				// stays open.
				mhandler.postDelayed(readFrame, FRAME_INTERVAL);
				return;
			}
			startProgressDialog();
			new SignInAction(mhandler).SingIn(uid, qj_id);
			return;
		}
		String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
		if (TextUtils.isEmpty(code)) {
			// Text without a code parameter, such as a bare invitation code, is sent as it is.
			code = text;
		}
		startProgressDialog();
		new GetInvitationAction(mhandler).GetInvitationByCode(code);
	}
}
