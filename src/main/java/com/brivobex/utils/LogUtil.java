/*
 * Wraps android.util.Log so messages are written only while AppConfig.isDeug is true. The
 * four-argument log picks the Log method that matches the priority and passes the Throwable when
 * one is given. The shorter overloads fill in a null Throwable, the INFO priority and the default
 * tag, and each checks the flag again before delegating.
 */
package com.brivobex.utils;

import android.util.Log;

import com.brivobex.base.AppConfig;

public class LogUtil {

	private static final String DEFAULT_TAG = "brivobex_tag";

	public static void log(String tag, int priority, String msg, Throwable tr) {

		if (AppConfig.isDeug) {
			switch (priority) {
			case Log.VERBOSE:
				if (tr == null) {
					Log.v(tag, msg);
				} else {
					Log.v(tag, msg, tr);
				}
				break;
			case Log.DEBUG:
				if (tr == null) {
					Log.d(tag, msg);
				} else {
					Log.d(tag, msg, tr);
				}
				break;
			case Log.INFO:
				if (tr == null) {
					Log.i(tag, msg);
				} else {
					Log.i(tag, msg, tr);
				}
				break;
			case Log.WARN:
				if (tr == null) {
					Log.w(tag, msg);
				} else {
					Log.w(tag, msg, tr);
				}
				break;
			case Log.ERROR:
				if (tr == null) {
					Log.e(tag, msg, tr);
				} else {
					Log.e(tag, msg, tr);
				}
				break;
			// Priorities outside VERBOSE to ERROR, such as Log.ASSERT, are dropped silently.
			default:
				break;
			}

		}

	}

	public static void log(String tag, int priority, String msg) {
		if (AppConfig.isDeug) {
			log(tag, priority, msg, null);
		}
	}

	public static void log(String tag, String msg) {
		if (AppConfig.isDeug) {
			log(tag, Log.INFO, msg, null);
		}
	}

	public static void log(String msg) {
		if (AppConfig.isDeug) {
			log(DEFAULT_TAG, Log.INFO, msg, null);
		}
	}
}
