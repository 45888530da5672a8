/*
 * Shows the home page of the current wedding invitation held by InvitationInfo: the couple's
 * names, the place, and tiles that open the story, album, wish-wall and live activities, with demo
 * invitations getting a prompt to create their own instead. The wedding start time is stored in
 * seconds and compared with the clock to choose between a countdown bar and the live tile. A
 * TimeCount worker thread decrements dtime once per second and posts the formatted text to the
 * main thread through mHandler until onDestroy sets countStopped. WeddingPageAction fetches page
 * data on resume and on visibility changes and replies to handler, which stores bean and loads the
 * head image.
 */
package com.brivobex.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.WeddingPageAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.UserInfoDetailActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.umeng.analytics.MobclickAgent;

import qr_codescan.mian.MipcaActivityCapture;

/**
 * 婚礼官网主页
 *
 * */
public class OtherDetailFragment extends BaseFragment implements
		OnClickListener, OnTouchListener {
	/**
	 * Request code sent by ScanCode and matched again in onActivityResult.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 1;

	private View view;

	private RelativeLayout title_bar;
	private LinearLayout lovestory_la, road_ly, wedding_ly, planSite_ly,
			weddingMenu_ly;
	private LinearLayout bg;
	private ScrollView layout;
	private LinearLayout wish_ly;
	private ImageView myIcon;
	private LinearLayout middle_bar;
	private TextView tv_nickname_mh;
	
	//获取时间
	private int mYear;  
	private int mMonth;  
	private int mDay;  
	private int mHour;  
	private int mMinute; 
	private TextView address_tv;
	/**
	 * Null until the first message 0 from WeddingPageAction reaches handler.
	 */
	private WeddingPageBean bean;//获取当前的bean实体类
	Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_other_detail, container,
				false);
		context = getActivity();
		init();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The timeCount null check keeps this and setUserVisibleHint from starting a second
		// worker. A start time equal to the current second still starts a countdown.
		if (timeCount == null && Long.parseLong(InvitationInfo.getInstance().getCurrentInvitation().getWd_begintime()) >= System.currentTimeMillis() / 1000) {
			// Start time is in seconds, so it is scaled to milliseconds because getTimeInterval
			// subtracts currentTimeMillis.
			dtime = getTimeInterval(Long.parseLong(
					InvitationInfo.getInstance().getCurrentInvitation()
							.getWd_begintime()) * 1000);
			timeCount = new TimeCount();
			new Thread(timeCount).start();
		}
		
		String QJID = InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_id();

	}

	private void init() {
		// Decides whether the story and wish tiles open the editing screens or the read-only ones.
		isMine = InvitationInfo.getInstance().getCurrentInvitation().getIsMy();
		address_tv  = (TextView) view.findViewById(R.id.address_tv);
		//修改过的请柬地点
		address_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getQj_place());
		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		bg = (LinearLayout) view.findViewById(R.id.bg);

		lovestory_la = (LinearLayout) view.findViewById(R.id.lovestory_la);
		lovestory_la.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Demo invitations get the create-invitation prompt instead of opening the
				// feature.
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsDemo()) {
					showDialog();
					return;
				}
				if (isMine) {
					CommonUtils.turnTo(getActivity(),
							WriteLoveStoryActivityOne.class);
					MobclickAgent.onEvent(context, "ue14");// 页面统计
				} else {
					CommonUtils.turnTo(getActivity(), LoveStoryActivity.class);
					MobclickAgent.onEvent(context, "ue14");// 页面统计

				}

			}
		});

		/** 婚礼相册 */
		wedding_ly = (LinearLayout) view.findViewById(R.id.wedding_ly);
		wedding_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsDemo()) {
					showDialog();
					return;
				}
				CommonUtils.turnTo(getActivity(), WeddingPhotoActivity.class);
				MobclickAgent.onEvent(context, "ue11");// 页面统计
			}
		});

		/** 去往许愿墙 */
		wish_ly = (LinearLayout) view.findViewById(R.id.wish_ly);
		wish_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsDemo()) {
					showDialog();
					return;
				}
				// Owners go to the add-wish screen and others to the wish list, and each route
				// logs a different analytics event.
				if (isMine) {
					CommonUtils.turnTo(getActivity(), AddWishListActivity.class);
					MobclickAgent.onEvent(context, "ue30");// 页面统计

				} else {
					CommonUtils.turnTo(getActivity(), WishListActivity.class);
					MobclickAgent.onEvent(context, "ue9");// 页面统计

				}
			}
		});

		road_ly = (LinearLayout) view.findViewById(R.id.road_ly);
		road_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// These tiles only show a toast saying the feature is not yet open to the user.
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});

		weddingMenu_ly = (LinearLayout) view
				.findViewById(R.id.weddingMenu_ly);
		weddingMenu_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});
		planSite_ly = (LinearLayout) view.findViewById(R.id.planSite_ly);
		planSite_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});
		middle_bar = (LinearLayout) view.findViewById(R.id.middle_bar);
		dtime_mdf_tv = (TextView) view.findViewById(R.id.dtime_mdf_tv);
		// 二维码扫描
		ImageView QRCodeScan = (ImageView) view.findViewById(R.id.iv_qr_codescan);
		ImageView iv_goback_fm = (ImageView) view.findViewById(R.id.iv_goback_fm);
		myIcon = (ImageView) view.findViewById(R.id.iv_img_mh);
		tv_nickname_mh = (TextView) view.findViewById(R.id.tv_nickname_mh);
		tv_nickname_mh.setText(InvitationInfo.getInstance()
				.getCurrentInvitation().getGroom()
				+ "和"
				+ InvitationInfo.getInstance().getCurrentInvitation()
						.getBride());
		LinearLayout live_layout = (LinearLayout) view
				.findViewById(R.id.live_layout);
		live_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsDemo()) {
					showDialog();
					return;
				}
				CommonUtils.turnTo(getActivity(), LiveShowActivity.class);
				MobclickAgent.onEvent(context, "ue10");// 页面统计

			}
		});

		// parseInt throws NumberFormatException if the uid is not a plain integer. The value is
		// sent with every WeddingPageAction request.
		userId = Integer.parseInt(InvitationInfo.getInstance()
				.getCurrentInvitation().getUid());
		myIcon.setOnClickListener(this);
		iv_goback_fm.setOnClickListener(this);
		middle_bar.setOnClickListener(this);

		QRCodeScan.setOnClickListener(this);
		// Strict less-than, so a start time equal to the current second still shows the countdown
		// bar rather than the live tile.
		if (Long.parseLong(InvitationInfo.getInstance()
				.getCurrentInvitation().getWd_begintime()) < System.currentTimeMillis() / 1000) {
			live_layout.setVisibility(View.VISIBLE);
			middle_bar.setVisibility(View.GONE);
		} else {
			live_layout.setVisibility(View.GONE);
			middle_bar.setVisibility(View.VISIBLE);
		}
	}

	private TextView dtime_mdf_tv;

	/**
	 * The positive button opens CreateInvitationActivity and finishes the host activity. The
	 * negative button only closes the dialog.
	 */
	private void showDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("亲此功能需要创建自己的请柬才能使用")
				.setPositiveButton("创建请柬",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils.turnTo(getActivity(),
										CreateInvitationActivity.class);
								getActivity().finish();
							}
						})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 得到时间差
	 * @param d
	 */
	public static int getTimeInterval(Long d) {
		// Result is whole seconds and negative once d has passed. For example, d equal to now plus
		// 90,500 ms gives 90, because integer division drops the remainder.
		return (int) ((d - System.currentTimeMillis()) / 1000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press and release less than 20 px apart count as a tap. Only that case returns false,
		// and the back icon finishes the activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = (int) event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			endX = (int) event.getX();
			if (Math.abs(startX - endX) < 20) {
				switch (v.getId()) {
				case R.id.iv_goback_fm:
					getActivity().finish();
					break;
				}
				return false;
			}

		}
		return true;
	}

	/**
	 * Seconds left until the wedding. It is written by the TimeCount thread and read on the main
	 * thread by the posted runnables.
	 */
	private int dtime;
	private TimeCount timeCount;
	/**
	 * volatile, so the flag set by onDestroy on the main thread is seen by the worker loop and by
	 * runnables already posted.
	 */
	private volatile boolean countStopped;
	private int userId;
	/**
	 * Message 0 carries a WeddingPageBean and loads the round head image at size 140. Message 3
	 * only closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog(); // 关闭加载框
				bean = (WeddingPageBean) msg.obj;
				if (isMine) {
					ImageDisplayUtil.disPlayRoundImage(
							"http://cdn.example/" + bean.headimg, myIcon, 140);
				} else {
					ImageDisplayUtil.disPlayRoundImage(
							"http://cdn.example/" + bean.headimg, myIcon, 140);
				}
				break;
			case 3:
				stopProgressDialog(); // 关闭加载框
				break;

			}
		}
	};
	private Boolean isMine = false;
	private Handler mHandler = new Handler();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A worker is started only the first time the page becomes visible. Unlike onCreate, the
		// start time is not checked here, so a past time gives dtime of zero or less and the
		// "finished" text at once.
		if (isVisibleToUser && timeCount == null) {
			dtime = getTimeInterval(Long.parseLong(InvitationInfo.getInstance()
					.getCurrentInvitation().getWd_begintime()) * 1000);
			timeCount = new TimeCount();
			new Thread(timeCount).start();
		}

		String currentWdId = InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_id();
		// The fetch runs on every call, whether the page is becoming visible or hidden.
		new WeddingPageAction(handler).getData(Integer.parseInt(currentWdId), userId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String currentWdId = InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_id();
		new WeddingPageAction(handler).getData(Integer.parseInt(currentWdId), userId);
	}
	

	class TimeCount implements Runnable {

		@Override
		public void run() {
			// Each pass decrements dtime, posts the new text and sleeps one second. An interrupt
			// only prints the stack trace, and the loop goes on.
			while (dtime > 0 && !countStopped) {
				dtime--;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (countStopped) return;
						// Reads the shared dtime at the moment the main thread runs this, not the
						// value it had when posted.
						dtime_mdf_tv.setText(getInterval(dtime));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached when dtime runs out or the stop flag is set. The guard keeps the "finished"
			// text off the view after onDestroy.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (countStopped) return;
					dtime_mdf_tv.setText("婚礼已经举行完成");
				}
			});
		}
	}

	/**
	 * Splits the seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day
	 * (86400), then 3661 % 3600 leaves 61, which is 1 minute and 1 second. A negative input
	 * returns null.
	 */
	public static String getInterval(int dtime) {
		String txt = null;
		long day = 0;
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (dtime >= 0) {
			day = (dtime) / (24 * 3600);
			hour = (dtime) % (24 * 3600) / 3600;
			minute = (dtime) % 3600 / 60;
			second = (dtime) % 60;
			txt = "距离婚礼开始还有：" + day + "天" + hour + "小时" + minute + "分"
					+ second + "秒";
		}
		return txt;
	}

	int startX = 0;
	int endX;

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so the worker loop and any pending runnables stop updating
		// the text view.
		countStopped = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback_fm:
			getActivity().finish();
			break;

		case R.id.iv_qr_codescan:
			// The bean is passed as a Serializable extra and is still null if no page data has
			// arrived yet.
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DataBean", bean);
			intent.putExtras(bundle);
			startActivity(intent);
			MobclickAgent.onEvent(context, "ue18");// 页面统计
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Reads the scanner's "result" string only when the scan activity returned RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				bundle.getString("result");
			}
			break;
		}
	}

	/*
	 * 打开扫描界面扫描条形码或二维码
	 */
	private void ScanCode() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing scanner in the task
		// instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	/**
	 * 生成二维码
	 */
	private void createQRCode() {
		String QRContext = InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_code();
		// An empty or null invitation code shows a failure toast and opens nothing.
		if(StringUtil.isNullOrEmpty(QRContext)) {
			Toast.makeText(getActivity() ,"生成二维码失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), UserInfoDetailActivity.class);
		// The invitation code is passed under the key "myAddress" to UserInfoDetailActivity.
		intent.putExtra("myAddress", QRContext);
		startActivity(intent);

	}
}
