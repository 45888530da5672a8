/*
 * Lets the user edit the remark on one wish-list order. The order id and a display name come from
 * the launching intent, and the user id comes from the shared user info. On confirm, the trimmed
 * text goes to a WishListAction tied to this screen's handler. The handler gets the outcome as
 * message codes, closes the progress dialog and, on success, returns result code 1 and finishes.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class ModifyWishMarkActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_name_am;
	private EditText et_remark_am;
	private Button btn_sure_am;
	private int userId;
	/**
	 * Set only in init from the "orderId" extra; it is null if that extra is absent, and is passed
	 * to the action unchanged.
	 */
	private String  orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_modifywishmark);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		// The shared title bar's next button is hidden, so only the back image and the confirm
		// button take clicks here.
		nextStop.setVisibility(View.GONE);
		titleText.setText("备注");
		titleImage.setOnClickListener(this);
		tv_name_am = (TextView) findViewById(R.id.tv_name_am);
		et_remark_am = (EditText) findViewById(R.id.et_remark_am);
		btn_sure_am = (Button) findViewById(R.id.btn_sure_am);
		btn_sure_am.setOnClickListener(this);
		

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		String name  = intent.getStringExtra("name");
		tv_name_am.setText(name);
		userId = UserInfo.getInstance().getUserId();
	}

	@Override
	protected void RequseData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_sure_am:
			String newRemark = et_remark_am.getText().toString().trim();
			// Trimming first means input of only whitespace is also rejected, and no request is
			// sent.
			if(StringUtil.isNullOrEmpty(newRemark)){
				Toast.makeText(this, "备注不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			WishListAction action = new WishListAction(handler);
			action.remark(userId, orderId, newRemark);
			startProgressDialog();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Message code 2 means success, 404 a network error and 5 a failure. Each of these closes the
	 * progress dialog, but any other code leaves it showing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				Toast.makeText(ModifyWishMarkActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Result code 1 tells the launching activity that the remark was changed.
				setResult(1);
				finish();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			case 5:
				stopProgressDialog();
				Toast.makeText(ModifyWishMarkActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}
		}
	};
}
