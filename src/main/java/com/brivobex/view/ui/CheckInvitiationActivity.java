/*
 * Screen where the user enters an invitation code, either to check it with the server or, in
 * business mode, to pass it back to the caller. onCreate turns the isforbusiness and isfirstshow
 * extras into flags before init. init uses those flags to set the title, hide the scan button in
 * business mode and wire the buttons. Outside business mode, onClick hands the code to
 * GetInvitationAction, which is given mhandler. The handler then closes the progress dialog and
 * either finishes, shows the error text or shows a network error.
 */
package com.brivobex.view.ui;

import android.content.Context;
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
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.fragment.BussinessFragment;
import com.umeng.analytics.MobclickAgent;

import qr_codescan.mian.MipcaActivityCapture;

public class CheckInvitiationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private boolean isforbusiness=false;//商家认证
	private Button next_ci_btn;
	private Button check_ci_btn;
	private EditText check_ci_ed;
	private Boolean isfirst = false;// 第一次进入应用
	Context context;

	/**
	 * Message codes: 2 means the invitation was found, and on a first launch the slide screen
	 * opens before this one closes; 5 carries error text in obj; 404 is a network failure. Each of
	 * these three closes the progress dialog opened in onClick.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				InvitationDetail detail = (InvitationDetail) msg.obj;
				stopProgressDialog();
				if (isfirst) {
					CommonUtils.turnTo(CheckInvitiationActivity.this,
							SlideManageInvitationActivity.class);
				}
				CheckInvitiationActivity.this.finish();
				break;
			case 5:
				stopProgressDialog();
				CommonUtils.showShortToast(CheckInvitiationActivity.this,
						msg.obj.toString());
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_invitation);
		// Any non-empty value of either extra sets its flag; the values themselves are not read.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("isforbusiness"))){
			isforbusiness=true;
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("isfirstshow"))) {// 是否是第一次进入应用
			isfirst = true;
		}

		init();
	}

	@Override
	protected void init() {
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		if(isforbusiness){
			commontitle_it_tv.setText("请输入商户的邀请码");
		}else{
		commontitle_it_tv.setText(R.string.check_invitation);
		}
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("扫一扫");
		next_ci_btn
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// On a first launch the flag is passed on to the scanner screen under the
						// same isfirstshow key.
						if (isfirst) {
							Bundle bundle = new Bundle();
							bundle.putString("isfirstshow", "yes");
							intent.putExtras(bundle);
						}
						intent.setClass(CheckInvitiationActivity.this,
								MipcaActivityCapture.class);
						startActivity(intent);
						// This screen finishes as the scanner starts, so leaving the scanner does
						// not return here.
						CheckInvitiationActivity.this.finish();
						MobclickAgent.onEvent(CheckInvitiationActivity.this, "ue6");
						MobclickAgent.openActivityDurationTrack(false);
					}
				});
		if(isforbusiness){
			next_ci_btn.setVisibility(View.GONE);
		}
		check_ci_btn = (Button) findViewById(R.id.check_ci_btn);
		check_ci_btn.setOnClickListener(this);

		check_ci_ed = (EditText) findViewById(R.id.check_ci_ed);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.commontitle_it_im:// 关闭本页面
			this.finish();
			break;
		case R.id.check_ci_btn:// 下一页
			// An empty code stops here with a toast, before either the business path or the server
			// check runs.
			if(TextUtils.isEmpty(check_ci_ed.getText().toString())){
				CommonUtils.showShortToast(this, "请输入邀请码！");
				break;
			}
			if(isforbusiness){
				// In business mode the code is not checked here; it goes back to the caller under
				// the isforbusiness key with result code BussinessFragment.BUSSINESS_CODE.
				Intent data=new Intent();
				data.putExtra("isforbusiness", check_ci_ed.getText().toString());
				this.setResult(BussinessFragment.BUSSINESS_CODE, data);
				this.finish();
				break;
			}
			GetInvitationAction getInvitationAction = new GetInvitationAction(
					mhandler);
			if (TextUtils.isEmpty(check_ci_ed.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入邀请码！");
				break;
			}
			// The dialog shown here is closed by mhandler when code 2, 5 or 404 arrives.
			startProgressDialog();
			MobclickAgent.onEvent(this, "ue303");
		getInvitationAction.GetInvitationByCode(check_ci_ed.getText()
					.toString());
			break;
		default:
			break;
		}

	}

	@Override
	protected void RequseData() {

	}

}
