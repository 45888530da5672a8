/*
 * Shows a swipeable, zoom-out carousel of invitation cards built from the shared InvitationInfo
 * singleton, with a side drawer that scales the content as it slides. getFragmentList rebuilds the
 * page list and a parallel list, list_conunt, that maps each page to its index in the invitation
 * details, or to -1 for the trailing add pages. Page changes use that map to set the current
 * invitation. Background music comes from MediaService: it is bound in onStart, unbound in onStop,
 * and driven through the binder, and a broadcast receiver sends the player control code 1 on error
 * or completion. Normal creation also checks stored reminders and tasks against today's month and
 * day and registers a push alias and tags.
 */
package com.brivobex.view.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.jiachat.brivobex.R;
import com.brivobex.base.AppConfig;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseApplication;
import com.brivobex.base.BaseFragmentActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.MemorialDay;
import com.brivobex.entity.TaskEntity;
import com.brivobex.entity.TaskManager;
import com.brivobex.service.MediaService;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.NetWork;
import com.brivobex.utils.SDcardUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.fragment.AddInvitationFragment;
import com.brivobex.view.fragment.AddOtherFragmet;
import com.brivobex.view.fragment.MyNullFragment;
import com.brivobex.view.fragment.SlideInvitationFragment;
import com.brivobex.widget.MainCallBack;
import com.brivobex.widget.Mp3PlayerBinder;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.local.UmengLocalNotification;
import com.umeng.message.local.UmengNotificationBuilder;
import com.umeng.update.UmengUpdateAgent;
import com.view.widget.effect.ZoomOutPageTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlideManageInvitationActivity extends BaseFragmentActivity implements MainCallBack {

	private ViewPager view_pager;
	private ViewPagerAdapter adapter;
	private DrawerLayout mDrawerLayout;
	private List<Fragment> listFragments;
	/**
	 * Static, so it outlives this activity instance; set to true only when checkMemorialDay finds
	 * a reminder due today.
	 */
	public static boolean isWarn = false;
	private MyReceiver receiver;
	private MyConnection myConn;
	/**
	 * Receives each status-0 invitation that getFragmentList turns into a page.
	 */
	List<InvitationDetail> ShowDetails;
	/**
	 * Kept parallel to listFragments: entry n is the invitation-details index shown by page n, or
	 * -1 for the add pages at the end.
	 */
	List<Integer> list_conunt;
	List<InvitationDetail> invitationDetails;
	private ImageView bg_iv;
	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread.
	 */
	public Handler handler = new Handler();
	private Mp3PlayerBinder myBinder = null;
	private PushAgent mPushAgent;
	
	/**
	 * Push registration callback; it posts updateStatus through the main-thread handler rather
	 * than calling it directly.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {// 在此回调中获取deviceToken
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	private Dialog dialog;
	private EditText contentEd;
	private TextView titleText;
	private View dialogView;
	private RelativeLayout cancleLayout;
	private RelativeLayout saveLayout;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Formats only month and day, so comparisons ignore the year and a stored date matches on the
	 * same day every year.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 dialog = null;
		setContentView(R.layout.activity_slide_manage_invitation);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 判断是否被T下线

		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			// Restored after the account was removed: log out of the chat SDK, then log in again;
			// init is skipped on this path.
			HXSDKHelper.getInstance().logout(true, null);
			CommonUtils.imLogin(this);
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			// Restored after a login conflict: only log in again, again without init.
			CommonUtils.imLogin(this);
		} else {
			// Normal start: log in if needed, then build the UI. init must run before initEvents,
			// because initEvents uses the mDrawerLayout that init looks up.
			if (!EMChat.getInstance().isLoggedIn()) {
				CommonUtils.imLogin(this);
			}
			init();
			initEvents();
			UmengPush();
		}
	}

	// 设置绑定信息
	private void doBindService() {
		// The existing connection object is reused if present. myBinder is set later, in
		// MyConnection.onServiceConnected, so it can still be null right after this call.
		Intent intent = new Intent(this, MediaService.class);
		if (myConn == null) {
			myConn = new MyConnection();
		}
		this.bindService(intent, myConn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 在Activity启动时绑定服务
		doBindService();
		// 注册广播接时器
		receiver = new MyReceiver();
		// Listens for the player's state broadcasts; registered here and unregistered in onStop so
		// the calls stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ind.xwm.simpleservicemp3player.RECEIVER");
		SlideManageInvitationActivity.this.registerReceiver(receiver,
				intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 在Activity关闭时解除绑定
		doUnbindService();
		// Must match the registration made in onStart; Android throws IllegalArgumentException
		// when asked to unregister a receiver that is not registered.
		SlideManageInvitationActivity.this.unregisterReceiver(receiver);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// 重新绑定Service
		if (myBinder == null) {
			// Rebinds only when no binder is currently held.
			doBindService();
		}
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
		// Restarts the music service when the current invitation has a music path.
		if (InvitationInfo.getInstance().getCurrentInvitation() != null) {
			if (InvitationInfo.getInstance().getCurrentInvitation().getMusic_path() != null) {
				Intent intent = new Intent(SlideManageInvitationActivity.this, MediaService.class);
				startService(intent);
			}
		}
		// Rebuilds the pages in case the invitation data changed while stopped. Because
		// getItemPosition returns POSITION_NONE, notifyDataSetChanged recreates every page.
		getFragmentList();
		adapter.notifyDataSetChanged();
		// Gives the pages on either side of the current one the transformer's minimum alpha and
		// scale, so they look like side pages after a swipe.
		int current = view_pager.getCurrentItem();
		if (current >= 1) {
			ViewHelper.setAlpha(listFragments.get(current - 1)
					.getView(), ZoomOutPageTransformer.MIN_ALPHA);
			ViewHelper.setScaleX(listFragments.get(current - 1)
					.getView(), ZoomOutPageTransformer.MIN_SCALE);
			ViewHelper.setScaleY(listFragments
					.get(current - 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
		}
		if (current < listFragments.size() - 1) {
			ViewHelper.setAlpha(listFragments.get(current + 1)
					.getView(), ZoomOutPageTransformer.MIN_ALPHA);
			ViewHelper.setScaleX(listFragments.get(current + 1)
					.getView(), ZoomOutPageTransformer.MIN_SCALE);
			ViewHelper.setScaleY(listFragments
					.get(current + 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
		}
		// 跳转到记录的请帖位置
		if (InvitationInfo.getInstance().GetCurrentStation() != -1) {
			// A stored station of -1 means none; any other value is the page to return to.
			view_pager.setCurrentItem(InvitationInfo.getInstance().GetCurrentStation());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	// 按两次退出
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the double-press exit logic instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	public void doUnbindService() {
		// myConn is nulled after unbinding, so a second call does nothing and the next
		// doBindService creates a fresh connection.
		if (myConn != null) {
			// 解除绑定
			this.unbindService(myConn);
			myConn = null;
		}
	}

	// 双击退出函数
	private void exitBy2Click() {
		// The first press arms isExit and shows a toast, and a Timer disarms it after 2000 ms and
		// then cancels itself to end its thread. A second press inside that window takes the exit
		// branch.
		if (isExit == false) {
			isExit = true; // 准备退出
			ToastUtils.show(this,"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			ToastUtils.cancelToast();
			// Deletes the app's folder on external storage, then exits the application and
			// finishes every managed activity.
			CommonUtils.delAllFile(SDcardUtil.getSDPath(AppConfig.fileName));
			BaseApplication.getApplication().exitApp(true);
			SlideManageInvitationActivity.this.finish();
			AppManager.getAppManager().finishAllActivity();
		}
	}

	protected void init() {
		ShowDetails = new ArrayList<InvitationDetail>();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		listFragments = new ArrayList<Fragment>();
		list_conunt = new ArrayList<Integer>();
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		// Only densityDpi is used below; the other metrics are read but not used.
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// At exactly 400 dpi the pager gets a fixed 873 by 1600 pixel size; other densities keep
		// the size from the layout.
		if (densityDpi == 400) {
			ViewGroup.LayoutParams lp = view_pager.getLayoutParams();
			lp.width = 873;
			lp.height = 1600;
			view_pager.setLayoutParams(lp);
		}
		view_pager.setPageTransformer(true, new ZoomOutPageTransformer());
		// The list must be filled before the adapter is attached, because getCount and getItem
		// read listFragments directly.
		getFragmentList();
		// Music playback starts up front only on Wi-Fi.
		if (NetWork.isWifiConnected(this)) {
			Intent intent = new Intent(SlideManageInvitationActivity.this, MediaService.class);
			startService(intent);
		}
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		// Keeps up to three pages on each side of the current one attached.
		view_pager.setOffscreenPageLimit(3);
		view_pager.setAdapter(adapter);
		// Restores the remembered page. Otherwise it opens the first page and, if any invitations
		// exist, makes the first one current; with an empty list the current invitation is left
		// unchanged.
		if (InvitationInfo.getInstance().GetCurrentStation() != -1) {
			view_pager.setCurrentItem(InvitationInfo.getInstance().GetCurrentStation());
		} else {
			view_pager.setCurrentItem(0);
			if (InvitationInfo.getInstance().getInvitationDetails().size() > 0) {
				InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getInvitationDetails().get(0));
			}
			
		}
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// Sends control code 1 to the player on every page change; any exception from the
				// binder is swallowed so the page switch still completes.
				if (myBinder != null) {
					try {
						myBinder.doControl(1);
					} catch (Exception e) {
						
					}
				}
				// The selected page is drawn at full size and opacity, and its neighbours are
				// drawn at the transformer's minimums.
				ViewHelper.setAlpha(listFragments.get(position).getView(), 1);
				ViewHelper.setScaleX(listFragments.get(position).getView(), 1);
				ViewHelper.setScaleY(listFragments.get(position).getView(), 1);
				if (position >= 1) {
					ViewHelper.setAlpha(listFragments.get(position - 1).getView(), ZoomOutPageTransformer.MIN_ALPHA);
					ViewHelper.setScaleX(listFragments.get(position - 1).getView(),ZoomOutPageTransformer.MIN_SCALE);
					ViewHelper.setScaleY(listFragments.get(position - 1).getView(), ZoomOutPageTransformer.MIN_SCALE);

				}
				if (position < listFragments.size() - 1) {
					ViewHelper.setAlpha(listFragments.get(position + 1).getView(), ZoomOutPageTransformer.MIN_ALPHA);
					ViewHelper.setScaleX(listFragments.get(position + 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
					ViewHelper.setScaleY(listFragments.get(position + 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
				}
				// Example: details [A status 0, B status 1, C status 0] give list_conunt [0, 2,
				// -1, ...], so selecting page 1 makes C current. Selecting an add page sets the
				// current invitation to null.
				if (list_conunt.get(position) != -1) {
					InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getInvitationDetails().get(list_conunt.get(position)));
				} else {
					InvitationInfo.getInstance().setCurrentInvitation(null);
				}
	
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		// The "login" preferences hold the task and memorial-day JSON read by the two checks
		// below.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		editor = sp.edit();
		// The memorial-day check runs first. If it shows a dialog, checkTask sees that dialog
		// showing and skips its own.
		checkMemorialDay();
		checkTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 检查某天是否到了时间要提醒
	 */
	private void checkTask(){
		// A missing "Task" key means there is nothing to check.
		String json=sp.getString("Task", null);
		List<TaskEntity> remindTask=new ArrayList<TaskEntity>();
		if(json!=null){
			TaskManager tm=JSON.parseObject(json, TaskManager.class); 
			String currentTime=sdf.format(Long.valueOf(System.currentTimeMillis()));
			int i;
			for(i=0;i<tm.getData().size();i++){
				TaskEntity te=tm.getData().get(i);
				// begintime is stored in seconds and multiplied by 1000 before formatting; for
				// example "1700000000" becomes 1700000000000 ms.
				Long memoriaDay=Long.parseLong(te.getBegintime())*1000;
				String memoriaDayTime=sdf.format(memoriaDay);
				// Only tasks with status "0" whose month and day equal today's are collected.
				if(memoriaDayTime.equals(currentTime)==true&&"0".equals(te.getStatus())){
					remindTask.add(te);
				}
			}
			// All due tasks go into one dialog, one name per line, and only when no dialog is
			// already showing.
			if(remindTask.size()!=0&&(dialog==null||!dialog.isShowing())){
				StringBuffer sb=new StringBuffer();
				for (i=0;i<remindTask.size();i++) {
					sb.append(remindTask.get(i).getName()+"\n");
				}
				sb.append("已到时间,请去办理\n");
				createDialog("任务提醒", sb.toString());
			}
		}
	}
	/**
	 * 检查某天是否到了时间要提醒
	 */
	private void checkMemorialDay(){
		String json=sp.getString("MemoriaDay", null);
		if(json!=null){
			// Parses the stored JSON array of memorial-day entries.
			ArrayList<MemorialDay.MemorialDayInfo> mdList=(ArrayList<MemorialDay.MemorialDayInfo>) JSON.parseArray(json, MemorialDay.MemorialDayInfo.class);
			String currentTime=sdf.format(Long.valueOf(System.currentTimeMillis()));
			int i;
			boolean haveMemorialDay=false;
			int index=-1;
			for(i=0;i<mdList.size();i++){
				MemorialDay.MemorialDayInfo md=mdList.get(i);
				Long memoriaDay=Long.parseLong(md.getTime());
				Long tTime=Long.parseLong(md.getTitime());
				// time is in seconds and titime is a millisecond lead. Example: time "1000000"
				// gives 1000000000 ms; subtracting titime "86400000" gives 913600000, one day
				// earlier, so the reminder fires a day ahead.
				Long time=memoriaDay*1000-tTime;
				String memoriaDayTime=sdf.format(time);
				// Stops at the first due entry not yet shown, so each call shows at most one
				// memorial-day dialog.
				if(currentTime.equals(memoriaDayTime)==true&&md.isShow()==false){
					isWarn=true;
					haveMemorialDay=true;
					index=i;
					break;
				}
			}
			if(haveMemorialDay==true){
				createDialog(mdList.get(index).getTitle(), mdList.get(index).getContent());
				// Marks the entry as shown and writes the whole list back, so the same entry is
				// not offered again; commit writes synchronously.
				mdList.get(index).setShow(true);
				String saveJson=JSON.toJSONString(mdList);
				editor.putString("MemoriaDay", saveJson);
				editor.commit();
			}
		}
	}
	
	/**
	 * The dialog and its views are built once and reused. Title, content and click listeners are
	 * set again on every call, so the latest call decides what both buttons do.
	 */
	private void createDialog(String title,String content) {
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialogView = LayoutInflater.from(
					this).inflate(R.layout.pupop_taskmanager_detail, null);
			
			TextView cancle_tv= (TextView) dialogView.findViewById(R.id.cancle_tv);
			TextView pupop_taskmanager_detail_text= (TextView) dialogView.findViewById(R.id.pupop_taskmanager_detail_text);
			
			cancle_tv.setText("确定");
			pupop_taskmanager_detail_text.setText("不再提醒");
			cancleLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pupop_taskmanager_detail_cancle);

			saveLayout = (RelativeLayout) dialogView
					.findViewById(R.id.pupop_taskmanager_detail_save);
			titleText = (TextView) dialogView.findViewById(R.id.pupop_taskmanager_detail_title);
			contentEd = (EditText) dialogView
					.findViewById(R.id.pupop_taskmanager_detail_content);
		}
		titleText.setText(title);
		contentEd.setText(content);
		contentEd.setEnabled(false);
		// The confirm button only closes the dialog.
		cancleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The "no more reminders" button also removes the stored task JSON; putString with null
		// acts as remove, so checkTask later finds nothing.
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				editor.putString("Task", null).commit();
			}
		});
		dialog.show();
		dialog.setContentView(dialogView);
	}

	/**
	 * Click handler named by the layout. It logs an analytics event, toggles the left drawer, and
	 * unlocks swiping when opening it.
	 */
	public void OpenLeftMenu(View view) {
		MobclickAgent.onEvent(this, "ue79");
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
			// 这两句是设置滑动关闭抽屉
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
					Gravity.LEFT);
		}

	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// slideOffset runs from 0 (closed) to 1 (open). Example: offset 0.5 gives scale
				// 0.5, content scale 0.8 + 0.1 = 0.9, and left menu scale 1 - 0.15 = 0.85.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// The view tag "LEFT" marks the left drawer. For it, content shifts right by the
				// menu width times the offset and pivots on its left edge; any other drawer shifts
				// content left and pivots on its right edge.
				if (drawerView.getTag().equals("LEFT")) {

					float leftScale = 1 - 0.3f * scale;

					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 1);
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);

				} else {

					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);

				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Closing any drawer locks the right drawer closed, so it cannot be swiped open.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});

	}

	/**
	 * State pager adapter whose getCount and getItem read the outer listFragments. POSITION_NONE
	 * forces every page to be recreated on notifyDataSetChanged, so a rebuilt list always shows.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		List<Fragment> fragmentsList;
			
		 	//重新设置fragments
	        public void setFragments(List<Fragment> fragments, FragmentManager fragmentManager) {
	            // Removes the previous fragments in one transaction and runs it at once before
	            // swapping lists; commitAllowingStateLoss lets this happen after state has been
	            // saved.
	            if(this.fragmentsList != null){
	                FragmentTransaction ft = fragmentManager.beginTransaction();
	                for(Fragment f:this.fragmentsList){
	                    ft.remove(f);
	                }
	                ft.commitAllowingStateLoss();
	                fragmentManager.executePendingTransactions();
	            }
	            this.fragmentsList = fragments;
	            notifyDataSetChanged();
	        }

	        @Override
	        public Object instantiateItem(View container, int position) {
	        	return super.instantiateItem(container, position);
	        }
	        
		public ViewPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public int getCount() {

			return listFragments.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {

			return listFragments.get(position);
		}


	}

	

	/**
	 * Clears and rebuilds both parallel lists. Invitations not owned by the user add their qj_id
	 * to a comma-joined tag. Status-0 invitations become pages: a MyNullFragment when there is no
	 * photo, otherwise a SlideInvitationFragment. After them come an AddInvitationFragment if the
	 * user has no invitation of their own, then always an AddOtherFragmet, both mapped to -1.
	 */
	public void getFragmentList() {
		listFragments.clear();
		list_conunt.clear();
		
		StringBuilder tag = new StringBuilder();
		for (int i = 0; i < InvitationInfo.getInstance().getInvitationDetails().size(); i++) {
			if (!InvitationInfo.getInstance().getInvitationDetails().get(i).getIsMy()) {
				if (tag.length() > 0) {

					tag.append(",");
				}
				tag.append(InvitationInfo.getInstance().getInvitationDetails().get(i).getQj_id());
			}

			if (InvitationInfo.getInstance().getInvitationDetails().get(i).getStatus() == 0) {
				ShowDetails.add(InvitationInfo.getInstance().getInvitationDetails().get(i));
				list_conunt.add(i);
				if (TextUtils.isEmpty(InvitationInfo.getInstance().getInvitationDetails().get(i).getQj_photo())) {
					listFragments.add(new MyNullFragment(InvitationInfo.getInstance().getInvitationDetails().get(i), i));
				} else {
					listFragments.add(new SlideInvitationFragment(InvitationInfo.getInstance().getInvitationDetails().get(i),i));
				}
			}
		}

		if (!InvitationInfo.getInstance().getHasMyOwnIn()) {
			listFragments.add(new AddInvitationFragment());
			list_conunt.add(-1);
		}
		// Example: other users' invitations with ids 5 and 9 give the tag "5,9", which is
		// registered in the background; nothing is sent when there are no such ids.
		if (!TextUtils.isEmpty(tag)) {
			new AddTagTask(tag.toString()).execute();
		}

		listFragments.add(new AddOtherFragmet());
		list_conunt.add(-1);
	}

	@Override
	public void CallMain() {
		
		// Fragment 加载完毕重新执行一遍
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} 
		getFragmentList();
		adapter.notifyDataSetChanged();
		int current = view_pager.getCurrentItem();
		if (current >= 1) {
			ViewHelper.setAlpha(listFragments.get(current - 1)
					.getView(), ZoomOutPageTransformer.MIN_ALPHA);
			ViewHelper.setScaleX(listFragments.get(current - 1)
					.getView(), ZoomOutPageTransformer.MIN_SCALE);
			ViewHelper.setScaleY(listFragments
					.get(current - 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
		}
		if (current < listFragments.size() - 1) {
			ViewHelper.setAlpha(listFragments.get(current + 1)
					.getView(), ZoomOutPageTransformer.MIN_ALPHA);
			ViewHelper.setScaleX(listFragments.get(current + 1)
					.getView(), ZoomOutPageTransformer.MIN_SCALE);
			ViewHelper.setScaleY(listFragments
					.get(current + 1).getView(), ZoomOutPageTransformer.MIN_SCALE);
		}
	}

	@Override
	public void ShowViewpagerMain(Boolean state) {
		if(state){
			view_pager.setVisibility(View.VISIBLE);
		}else{
			view_pager.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 友盟推送
	 */
	private void UmengPush() {
		// Enables push, records the app start, logs the registration id, and registers the user id
		// as an alias of type "MY_OWN" off the main thread.
		mPushAgent = PushAgent.getInstance(SlideManageInvitationActivity.this);
		// 开启推送
		mPushAgent.enable();
		PushAgent.getInstance(SlideManageInvitationActivity.this).onAppStart();
		MobclickAgent.setDebugMode(true);
		
		LogUtil.log("device_token", UmengRegistrar.getRegistrationId(SlideManageInvitationActivity.this));
		new AddAliasTask(""+UserInfo.getInstance().getUserId(), "MY_OWN").execute();
	}

	private void updateStatus() {
		// Formats the push agent's enabled and registered flags, registration id and app version
		// into one string.
		String pkgName = getApplicationContext().getPackageName();
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
						mPushAgent.isEnabled(), mPushAgent.isRegistered(),
						mPushAgent.getRegistrationId(), "2.5.0",
						UmengMessageDeviceConfig.getAppVersionCode(this),
						UmengMessageDeviceConfig.getAppVersionName(this));
		}

	private void addLocalNotification() {
		// Schedules a local notification one hour ahead (3,600,000 ms), with the time given as a
		// "yyyy-MM-dd HH:mm:ss" string.
		UmengLocalNotification localNotification = new UmengLocalNotification();

		// 设置发送时间，这里设置为一小时后
		long oneHourLaterMillis = System.currentTimeMillis() + 1000 * 60 * 60;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(oneHourLaterMillis);
		String t = format.format(d);
		localNotification.setDateTime(t);
		// 设置重复次数与重复间隔
		localNotification.setRepeatingNum(100);
		localNotification.setRepeatingInterval(2);
		localNotification.setRepeatingUnit(4);
		UmengNotificationBuilder builder = new UmengNotificationBuilder();
		builder.setSmallIconDrawable("ic_launcher");
		builder.setLargeIconDrawable("ic_launcher");
		// 设置NotificationFlag
		builder.setFlags(16); // 设置FLAG_AUTO_CANCEL
		localNotification.setNotificationBuilder(builder);

		// 调用addLocalNotification方法
		mPushAgent.addLocalNotification(localNotification);
	}

	@Override
	public void MusicCountrl(final int i) {
		
		if (InvitationInfo.getInstance().getInvitationDetails().get(i).isPlaying()) {
			if (NetWork.isWifiConnected(this)) {
				new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									myBinder.setPath("http://www.app-server.example/" + InvitationInfo.getInstance().getInvitationDetails().get(i).getMusic_path());
									myBinder.doControl(0);
								} catch (Exception e) {

								}
							}
						}).start();
			
			}
		} else {
			myBinder.doControl(1);
		}
		
	}

	private class MyConnection implements ServiceConnection {
		/**
		 * 当Activity与Service成功绑定时回调
		 */
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast requires MediaService's onBind to return an Mp3PlayerBinder.
			myBinder = (Mp3PlayerBinder) service;
			if (myBinder!=null) {
				if (InvitationInfo.getInstance().getCurrentInvitation() != null
						&& !TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getMusic_path())) {
					
				}
				
				
			}
		}

		/**
		 * 当Activity与Service断开连接时回调该方法
		 */
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clears the binder so callers that check for null skip player control.
			myBinder = null;
		}
	}
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "Error" and "Completion" states act; other states and a missing extra are
			// ignored.
			String playerState = intent.getStringExtra("state");
			if (playerState != null) {
				if (playerState.equals("Error") || playerState.equals("Completion")) {
					if (myBinder != null) {
						myBinder.doControl(1);
					}
				}
			}
		}
	}

	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		
		String alias;
		String aliasType;
		
		public AddAliasTask(String aliasString,String aliasTypeString) {
			this.alias=aliasString;
			this.aliasType=aliasTypeString;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Runs on a background thread, and any exception is reported as false.
				return mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}
	
	class AddTagTask extends AsyncTask<Void, Void, Boolean> {
		
		String tag;
		public AddTagTask(String tag) {
			this.tag=tag;
			// Takes the push agent instance again, so this task can run even when created outside
			// UmengPush.
			mPushAgent = PushAgent.getInstance(SlideManageInvitationActivity.this);
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Passes the whole comma-joined id string to the tag manager in one call, then
				// logs each listed tag; any failure is logged and returns false.
				mPushAgent.getTagManager().add(tag);
				for (int i = 0; i < mPushAgent.getTagManager().list().size(); i++) {
					LogUtil.log("tag", mPushAgent.getTagManager().list().get(i).getBytes().toString());
				}
				return true;
			} catch (Exception e) {
				LogUtil.log("want_tag", "tag_error");
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Logs the first tag; any exception, including one from an empty tag list, is
				// ignored.
				LogUtil.log("tag",mPushAgent.getTagManager().list().get(0));
			} catch (Exception e) {
			}
		}
	}

}
