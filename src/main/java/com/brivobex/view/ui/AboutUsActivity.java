/*
 * Shows a static about screen with a back button and the app's version name, read from the package
 * manager.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		init();
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("关于我们");
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(finishClick);
		TextView about_version_tv = (TextView) findViewById(R.id.about_version_tv);
		// getPackageInfo can throw if the package is not found; the catch falls back to a fixed
		// label so the version line is never left empty.
		try {
			about_version_tv.setText("版本:V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			about_version_tv.setText("版本:V2.1");
		}
	}

	@Override
	protected void RequseData() {
	}
}
