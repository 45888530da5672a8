/*
 * A loading dialog that a touch outside does not close: createDialog builds it with the app's
 * style and layout, and setMessage fills that layout's message text.
 */
package com.brivobex.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jiachat.brivobex.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Needs the content view set first, as createDialog does; without it the lookup finds nothing
	 * and the text is skipped. Returns this for chaining.
	 */
	public CustomProgressDialog setMessage(String msg) {
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tv != null) {
			tv.setText(msg);
		}
		return this;
	}
}
