/*
 * Keeps one Toast built on the application context, so repeated calls replace the text instead of
 * queueing new toasts; cancelToast hides it but keeps it for reuse.
 */
package com.brivobex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 复用同一个Toast
 */
public class ToastUtils {
	private static Toast toast;

	public static void show(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
