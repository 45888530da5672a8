/*
 * Edits either the user's real name or a seat remark, depending on whether the launching intent
 * carries a non-empty "site_more" extra. In name mode, the trimmed text goes to SetInfoAction, and
 * the handler receives the outcome: what 0 on success, 404 on failure. In remark mode, the text is
 * handed back to the caller as the "new_more" result extra and no request is made. onCreate must
 * set isforsite before calling init, because init reads it to choose the title and hint.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.SetInfoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 修改用户真实昵称
 */
public class ChangetTrueNameActivity extends BaseActivity implements
		OnClickListener {
	private String newName;
	private EditText et_nickname_amn;
	private int userId;
	/**
	 * Set only in onCreate; true selects seat-remark mode, false selects real-name mode, and init
	 * and onClick both branch on it.
	 */
	private Boolean isforsite=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("site_more"))) {
			isforsite = true;
		}
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_changet_true_name);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		nextStop.setText("保存");        
		
		 if(isforsite){
			titleText.setText("座位备注");
			
		}else {
			titleText.setText("名字");
		}
		titleImage.setOnClickListener(this);
		nextStop.setOnClickListener(this);
		et_nickname_amn = (EditText) findViewById(R.id.et_nickname_amn);
		// The name is passed in by the caller, while the account comes from the shared UserInfo
		// singleton; comparing the two detects a name that is still just the account.
		String trueName = getIntent().getStringExtra("truename");
		String phone = UserInfo.getInstance().getUserAccount();
		if (isforsite) {
			et_nickname_amn.setHint("输入备注信息");
		}
		// The next if is the whole body of this one, so a null or empty trueName leaves the field
		// blank. A name equal to the account also leaves it blank but gets a hint. Any other name
		// is shown with the "莲藕号:" prefix removed, so "莲藕号:Li" shows "Li".
		if (!TextUtils.isEmpty(trueName))
		if (trueName.equals(phone)) {
			et_nickname_amn.setHint("输入新姓名");
		}else et_nickname_amn.setText(trueName.replace("莲藕号:",""));
		 userId = UserInfo.getInstance().getUserId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			finish();
			break;

		case R.id.next_ci_btn:
			MobclickAgent.onEvent(getApplicationContext(), "ue323");
			// This check uses the untrimmed text, so whitespace-only input passes here. In name
			// mode the trimmed check below catches it; in remark mode it is returned as typed.
			if (TextUtils.isEmpty(et_nickname_amn.getText().toString())) {
				CommonUtils.showShortToast(this, "请输入新的信息");
			} else {
				if (isforsite) {
					// Seat remark mode: hand the text back to the caller instead of saving it
					Intent intent = new Intent();
					intent.putExtra("new_more", et_nickname_amn.getText().toString());
					this.setResult(RESULT_OK, intent);
					finish();
				} else {
					newName = et_nickname_amn.getText().toString().trim();
					if (StringUtil.isNullOrEmpty(newName)) {
						Toast.makeText(ChangetTrueNameActivity.this, "昵称不能为空",
								0).show();
						return;
					}
					// The request reports back asynchronously through handler, which stops the
					// progress dialog started just after.
					SetInfoAction setInfoAction = new SetInfoAction(handler);
					setInfoAction.SetTrueName(newName);
					startProgressDialog();
				}
			}

			break;
		case 404:
			stopProgressDialog();
			CommonUtils.showShortToast(baseContext, "网络出错");
			break;

		default:
			break;
		}
	}

	/**
	 * Receives SetInfoAction results: 404 stops the dialog and shows a failure toast, 0 hides the
	 * keyboard, confirms and closes the screen, and other codes are ignored. A duration of 0 is
	 * Toast.LENGTH_SHORT.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 404:
				stopProgressDialog();
				String res = (String) msg.obj;
				Toast.makeText(ChangetTrueNameActivity.this, "修改失败", 0).show();
				break;
			case 0:
				stopProgressDialog();
				CommonUtils.hideKb(ChangetTrueNameActivity.this);
				Toast.makeText(ChangetTrueNameActivity.this, "修改成功", 0).show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void RequseData() {
	}
}
