/*
 * Home screen with three buttons: create, scan (with an "isfirstshow" extra and an analytics
 * event) and check. Each opens another activity through CommonUtils.turnTo. The back key goes to a
 * double-press exit. The first press arms a static flag that a Timer clears after 2 seconds. A
 * second press inside that window deletes the cache folder, exits the application and finishes
 * every activity.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.BaseApplication;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.SDcardUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import qr_codescan.mian.MipcaActivityCapture;

public class IndexActivity extends BaseActivity implements View.OnClickListener{
	private Button myself_ai_btn,check_ai_btn,get_ai_btn;
	/**
	 * Static, so the armed state is shared by all instances. It is written from the UI thread and
	 * cleared from the Timer's thread.
	 */
	private static Boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		init();
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.next_ci_btn:
			CommonUtils.turnTo(IndexActivity.this, SlideManageInvitationActivity.class);
			break;
		case R.id.myself_ai_btn:
			MobclickAgent.onEvent(this, "ue1");
			CommonUtils.turnTo(IndexActivity.this, CreateInvitationActivity.class);
			break;

		case R.id.check_ai_btn://扫描
			Bundle bundle = new Bundle();
			bundle.putString("isfirstshow", "yes");
			CommonUtils.turnTo(IndexActivity.this, MipcaActivityCapture.class,
					bundle);
			MobclickAgent.onEvent(getApplicationContext(), "ue81");
			break;
		case R.id.get_ai_btn:
			Bundle bundle_get = new Bundle();
			bundle_get.putString("isfirstshow", "yes");
			CommonUtils.turnTo(IndexActivity.this, CheckInvitiationActivity.class,
					bundle_get);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on. The method returns false for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();      //调用双击退出函数
		}
		return false;
	} 
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		if (isExit == false ) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// A fresh Timer per first press clears the flag after 2000 ms, then cancels itself so
			// its thread ends.
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 2秒后重置退出状态

		} else {
			// Reached only when back is pressed again within 2 s of the first press. Cache files
			// go first, then app exit and closing of all activities.
			CommonUtils.delAllFile(SDcardUtil.getSDPath(AppConfig.fileName));//退出清理缓存文件
			BaseApplication.getApplication().exitApp(false) ;
			IndexActivity.this.finish();  //关闭activity
			AppManager.getAppManager().finishAllActivity(); //退出所有activity
		}
	}
	@Override
	protected void init() {
		myself_ai_btn = (Button)findViewById(R.id.myself_ai_btn);
		myself_ai_btn.setOnClickListener(this);
		check_ai_btn = (Button)findViewById(R.id.check_ai_btn);
		check_ai_btn.setOnClickListener(this);
		get_ai_btn = (Button)findViewById(R.id.get_ai_btn);
		get_ai_btn.setOnClickListener(this);
		
	}

	@Override
	protected void RequseData() {
		
	}
}
