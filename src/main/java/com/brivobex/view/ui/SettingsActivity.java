/*
 * Builds the personal settings screen. init looks up the rows, shows the combined size of the
 * app's files and cache folders, and sends taps on most rows to onClick; the guide row has its own
 * listener. onClick opens another screen, empties both folders, shows a toast, or logs out through
 * myExit. Logging out removes the avatar entry from the image loader's memory and disk caches,
 * clears the shared invitation and user singletons, and starts MainActivity.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import com.jiachat.brivobex.R;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * context表示当前的activity对象，picPath表示头像的url
	 */
	Context context;
	private String picPath;
	/**
	 * name_tv表示用户获取到的登录名
	 */
	private TextView name_tv;
	/**
	 * 爱情故事的relativelayout
	 */
	private RelativeLayout loveStory;

	/**
	 * 婚礼日期的relativelayout
	 */
	private RelativeLayout weddingDate;

	/**
	 * 修改密码relativelayout
	 */
	private RelativeLayout password_rl;
	/**
	 * 清理缓存relativelayout、版本号、新手指南
	 */
	private RelativeLayout clearCache_rl, version_rl, guide_rl;
	/**
	 * 缓存大小text
	 */
	private TextView clearCache_tv;
	/**
	 * 邀请另一半用户
	 */
	private RelativeLayout invite_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is kept so that onClick can later pass this activity to the analytics event
		// call.
		context = this;
		setContentView(R.layout.activity_settings);
		// init must run after setContentView, because every findViewById in it looks up views in
		// that layout.
		init();
	}

	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button nextStop = (Button) findViewById(R.id.next_ci_btn);
		nextStop.setVisibility(View.GONE);
		titleText.setText("个人设置");

		titleImage.setOnClickListener(this);

		findViewById(R.id.next_ci_btn).setVisibility(View.GONE);
		loveStory = (RelativeLayout) findViewById(R.id.rl_lovestory_amd);
		weddingDate = (RelativeLayout) findViewById(R.id.rl_weddingdate_amd);
		password_rl = (RelativeLayout) findViewById(R.id.password_rl);
		clearCache_rl = (RelativeLayout) findViewById(R.id.clearCache_rl);
		version_rl = (RelativeLayout) findViewById(R.id.version_rl);
		invite_rl = (RelativeLayout) findViewById(R.id.invite_rl);
		clearCache_tv = (TextView) findViewById(R.id.clearCache_tv);
		guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
		guide_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(SettingsActivity.this, GuideActivity.class);
			}
		});
		// Both sizes are summed in bytes and divided by 1024 with integer division, so the label
		// is truncated: 3,000 bytes of files plus 2,200 bytes of cache gives 5,200 / 1024 = 5,
		// shown as 5KB.
		String cacheSize = Long.toString((dirSize(getApplication().getFilesDir())
				+ dirSize(getApplication().getCacheDir())) / 1024);
		clearCache_tv.setText(cacheSize + "KB");// 显示所占空间
		invite_rl.setOnClickListener(this);
		password_rl.setOnClickListener(this);
		clearCache_rl.setOnClickListener(this);
		version_rl.setOnClickListener(this);

		TextView loginOut = (TextView) findViewById(R.id.tv_loginout_amd);
		// 设置关联
		loveStory.setOnClickListener(this);
		weddingDate.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		TextView view = (TextView) findViewById(R.id.wedding_amd_tv);

		name_tv = (TextView) findViewById(R.id.name_tv);
	}

	/**
	 * Adds up file lengths recursively: a plain file returns its own length, and a directory
	 * returns the sum over its children. listFiles returns null when the path is not a readable
	 * directory, for example a missing folder, so such a path counts as 0 instead of throwing.
	 */
	private static long dirSize(File dir) {
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += dirSize(f);
			}
		}
		return size;
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onClick(View v) {

		// Dispatches on the tapped view's id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(this);
			this.finish();
			break;
		case R.id.invite_rl:
			CommonUtils.turnTo(this, InvitePartnerActivity.class);

			MobclickAgent.onEvent(context, "ue25");
			break;
		case R.id.password_rl:
			// The password change reuses RegistActivity, with the findPw extra set to 3 to select
			// its mode.
			Intent intent = new Intent(this, RegistActivity.class);
			intent.putExtra("findPw", "3");
			startActivity(intent);
			break;
		case R.id.clearCache_rl:
			// These are the same two folders that init measured for the size label.
			CommonUtils.delAllFile(getApplication().getFilesDir().getPath());
			CommonUtils.delAllFile(getApplication().getCacheDir().getPath());
			ToastUtils.show(this.getApplicationContext(), "清理完毕！");
			// Both folders are emptied, so the label is set to zero rather than measured again.
			clearCache_tv.setText("0 KB");
			break;
		case R.id.version_rl:
			ToastUtils.show(this.getApplicationContext(), "已经最新版本！");
			break;
		case R.id.tv_loginout_amd: {
			myExit();
			break;

		}
		default:
			break;
		}

	}

	private void myExit() {

		// Both cache removals use the same key, built from the image prefix plus picPath, so they
		// target one avatar entry.
		ImageLoader.getInstance().getMemoryCache()
				.remove("http://images.example/" + picPath);

		ImageLoader.getInstance().getDiskCache()
				.remove("http://images.example/" + picPath);
		// finishAllActivity runs before the singletons are cleared and MainActivity is started
		// last, so the new screen opens after the invitation and user state have been reset.
		AppManager.getAppManager().finishAllActivity();
		InvitationInfo.getInstance().ClearInvitationInfo();
		UserInfo.getInstance().clearUserInfo();
		Intent intent = new Intent(this, MainActivity.class);
		// The details list is cleared in a separate call that follows ClearInvitationInfo.
		InvitationInfo.getInstance().getInvitationDetails().clear();
		startActivity(intent);
	}

}
