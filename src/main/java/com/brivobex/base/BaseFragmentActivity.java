/*
 * FragmentActivity base that only registers with AppManager on create and unregisters on destroy,
 * so finishAllActivity reaches these screens too.
 */
package com.brivobex.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
