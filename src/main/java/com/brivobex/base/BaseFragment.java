/*
 * Fragment base with one progress dialog, built from getActivity() on first start and reused after
 * that. Unlike BaseActivity, it shows without a finishing check and never sets cancelable.
 */
package com.brivobex.base;

import android.support.v4.app.Fragment;

import com.brivobex.widget.CustomProgressDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	private CustomProgressDialog progressDialog;

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
