/*
 * Base for screens. Each instance registers with AppManager, opens the "login" preferences with an
 * editor, and owns one progress dialog that is built when first needed. onDestroy dismisses that
 * dialog before unregistering. Subclasses implement init and RequseData; this class declares them
 * but never calls them.
 */
package com.brivobex.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.brivobex.widget.CustomProgressDialog;

/**
 * 界面基类
 */
public abstract class BaseActivity extends Activity {
	protected Context baseContext;
	protected SharedPreferences loginSF;
	protected SharedPreferences.Editor loginEditor;
	private CustomProgressDialog progressDialog;

	/** 标题栏返回 */
	protected View.OnClickListener finishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		loginSF = getSharedPreferences("login", MODE_PRIVATE);
		loginEditor = loginSF.edit();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a showing dialog is not left on the window of an
		// activity being destroyed.
		stopProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void init();

	protected abstract void RequseData();

	public void startProgressDialog() {
		startProgressDialog(false);
	}

	public void startProgressDialog(boolean cancelable) {
		// Built once per activity and reused; the cancelable flag is reset on every call, so a
		// later call without an argument makes it non-cancelable again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		// Skips show while the activity is finishing; the dialog object is still created and
		// configured.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void stopProgressDialog() {
		// Does nothing when the dialog was never started or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
