/*
 * Shows one wedding invitation, the current invitation of the InvitationInfo singleton, as a page
 * with a theme photo, the couple's names and address, a flip clock for days, hours, minutes and
 * seconds, and a grid of feature entries. onCreateView builds the views through init. onResume
 * rebuilds the feature list and starts the single TimeCount thread. setUserVisibleHint resyncs the
 * clock each time the page becomes visible. Before the wedding start time the clock counts down,
 * and after it the clock counts up: initTimeView sets the shared counters from the system clock,
 * and TimeCount then steps them once a second and posts view updates through a main-thread
 * Handler. Grid clicks are matched by entry name and open other screens; some entries first fetch
 * data through an action class, whose reply arrives in sate_Handler.
 */
package com.brivobex.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiachat.brivobex.R;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.action.PartMoneyAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.action.ThemePhotoAction;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.Function;
import com.brivobex.bean.InvitedPartMoney;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.entity.ParterInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.FlipAdapter;
import com.brivobex.view.adapter.MyDetailGridViewAdapter;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.FinancialManagerActivity;
import com.brivobex.view.ui.GivePartMoneyActivity;
import com.brivobex.view.ui.GivePartMoneyDetailActivity;
import com.brivobex.view.ui.HoneyDiaryActivity;
import com.brivobex.view.ui.InvitePartnerActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.LuckDrawMyActivity;
import com.brivobex.view.ui.LuckDrawOtherActivity;
import com.brivobex.view.ui.MemorialDayActivity;
import com.brivobex.view.ui.MyDetailMoreActivity;
import com.brivobex.view.ui.PartMoneyActivity;
import com.brivobex.view.ui.PlanSiteActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.ShowOhterSiteActivity;
import com.brivobex.view.ui.SignManageActivity;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.brivobex.view.ui.TaskManagerActivity;
import com.brivobex.view.ui.TimeCapsuleActivity;
import com.brivobex.view.ui.UserInfoDetailActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityFour;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.brivobex.view.ui.WriteLoveStoryActivityThree;
import com.brivobex.view.ui.WriteLoveStoryActivityTwo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

import se.emilsjolander.flipview.FlipView;

/**
 * 类说明：显示本人或者别人的婚礼
 */
public class MyDetailFragment extends BaseFragment implements
		OnClickListener {

	private View baseview;
	private RoundImageView iv_img_mh;
	private TextView nickname_tv;
	private ImageView mapImage;
	private TextView address_tv;// 地点
	/**
	 * Single background ticker for the flip clock. onResume creates it at most once per fragment
	 * instance, and onDestroy stops it.
	 */
	private TimeCount timeCount;
	private ImageView add_other_iv;// 添加伴侣
	private WeddingPageBean bean;
	private InvitePartnerAction invitePartnerAction;// 邀请伴侣
	private TextView time_count_tv;// 结婚时间标题
	private TextView tips_tv;// 上传相机
	private LinearLayout middle_bar;// 中间头像区域
	private Dialog dialog_alter;
	/**
	 * Assigned only when the invitation is the user's own. It reads the "function" preferences
	 * file, whose boolean keys are the names of optional grid entries.
	 */
	private SharedPreferences satate_share;
	// 标题
	private TextView comm_title_title;

	/**
	 * List order is grid order: onItemClick looks up the clicked entry by its position in this
	 * list.
	 */
	private List<Function> function_list;

	// 选择相册
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Created in initTimeView on the main thread. TimeCount posts every view update through it, so
	 * the flip views are only touched on the main thread.
	 */
	private Handler handler;// 刷新UI主线程
	private GridView mGridView;
	private MyDetailGridViewAdapter mAdapter;
	// 上下滑动布局
	private LinearLayout slide_layout;
	// 名字和地点
	private float nameInit, addressInit;

	/**
	 * True while the name and address are raised by the map arrow. Each click on the arrow flips
	 * it.
	 */
	private boolean isClick;

	// 控制时间稳定上涨
	private boolean time_state = false;
	// 控制dialog弹出
	private Boolean show_live = true;

	/**
	 * Set by setUserVisibleHint and read by the runnables TimeCount posts. While it is false the
	 * counters still move but the flip views are left alone.
	 */
	private Boolean isvisiable = false;

	// 是否是我的请柬
	private Boolean isMine = false;
	/**
	 * Countdown page counters (the *_dtime fields) are stepped down by TimeCount and map straight
	 * to flip-view pages, usually as counter minus one.
	 */
	private int sencond_dtime;
	private int day_dtime;
	private int minute_dtime;
	private int dtime;
	private int hour_dtime;
	/**
	 * Elapsed-mode counters never wrap. They only grow, and carries are detected with %, for
	 * example a seconds value of 120 moves the minute on.
	 */
	private int current_sencond_time;
	private int current_minute_dtime;
	private int current_hour_dtime;
	private int current_day_dtime;
	private FlipView day_flip_view;
	private FlipView second_flip_view;
	private FlipView minute_flip_view;
	private FlipView hour_flip_view;
	private FlipAdapter day_flipadapter;
	private FlipAdapter second_flipadapter;
	private FlipAdapter minute_flipadapter;
	private FlipAdapter hour_flipadapter;

	private RelativeLayout title;

	/**
	 * Receives replies to the share-money and love-story requests started from the grid. Every
	 * handled case dismisses the progress dialog opened before the request; a message with an
	 * unhandled what leaves the dialog open.
	 */
	Handler sate_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				InvitedPartMoney ipm = (InvitedPartMoney) msg.obj;
				// A null or empty partmoney_id opens the giving screen. Otherwise the record is
				// passed in serialized form under "PartMoneyDetail" to the detail screen.
				if (StringUtil.isNullOrEmpty(ipm.getPartmoney_id())) {
					CommonUtils.turnTo(getActivity(), GivePartMoneyActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("PartMoneyDetail", ipm);
					CommonUtils.turnTo(getActivity(), GivePartMoneyDetailActivity.class,
							bundle);
				}
				stopProgressDialog();
				break;
			case 0:
				ParterInfo parterInfo = (ParterInfo) msg.obj;
				Bundle bundle = new Bundle();
				// "isBound" is "0" when no partner is bound, and otherwise the partner's theone_id
				// as a decimal string, for example 57 becomes "57".
				if (parterInfo.getIs_bound() == 0) {
					bundle.putString("isBound", "0");
				} else {
					bundle.putString("isBound", parterInfo.getTheone_id() + "");
				}
				CommonUtils.turnTo(getActivity(), TimeCapsuleActivity.class,
						bundle);
				stopProgressDialog();
				break;
			case 5:
				Bundle bundle1 = new Bundle();
				bundle1.putString("LoveStoryType", "add");
				CommonUtils.turnTo(getActivity(), WriteLoveStoryActivityOne.class,
						bundle1);
				stopProgressDialog();
				break;

			case 2:
				WriteLoveStoryBean bean = (WriteLoveStoryBean) msg.obj;
				if (bean != null) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("LoveStoryType", "add");
					// The number of saved story parts picks the next writing step: 1 opens step
					// two, 2 opens step three, 3 opens step four. A count of 0 or of 4 and up
					// opens LoveStoryActivity with no bundle. A null bean only dismisses the
					// dialog.
					if (bean.list.size() == 1) {
						CommonUtils.turnTo(getActivity(),
								WriteLoveStoryActivityTwo.class, bundle2);
					} else if (bean.list.size() == 2) {
						CommonUtils.turnTo(getActivity(),
								WriteLoveStoryActivityThree.class, bundle2);
					} else if (bean.list.size() == 3) {
						CommonUtils.turnTo(getActivity(),
								WriteLoveStoryActivityFour.class, bundle2);
					} else{
						CommonUtils.turnTo(getActivity(), LoveStoryActivity.class);
					}
				}
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(getActivity(), "网络出错");
				break;
			default:
				break;
			}
		};
	};
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				InvitedPartMoney ipm = (InvitedPartMoney) msg.obj;
				if (StringUtil.isNullOrEmpty(ipm.getPartmoney_id())) {
					CommonUtils.turnTo(getActivity(), GivePartMoneyActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("PartMoneyDetail", ipm);
					CommonUtils.turnTo(getActivity(), GivePartMoneyDetailActivity.class,
							bundle);
				}
				stopProgressDialog();
				break;
			case 0:
				ParterInfo parterInfo = (ParterInfo) msg.obj;
				Bundle bundle = new Bundle();
				if (parterInfo.getIs_bound() == 0) {
					bundle.putString("isBound", "0");
				} else {
					bundle.putString("isBound", parterInfo.getTheone_id() + "");
				}
				CommonUtils.turnTo(getActivity(), TimeCapsuleActivity.class,
						bundle);
				stopProgressDialog();
				break;
			case 5:
				CommonUtils.turnTo(getActivity(), WriteLoveStoryActivityOne.class);
				stopProgressDialog();
				break;

			case 2:
				CommonUtils.turnTo(getActivity(), LoveStoryActivity.class);
				stopProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. It is detached from any previous
		// parent first, because adding a view that still has a parent throws
		// IllegalStateException. init still runs every time, re-finding views and re-registering
		// listeners on the same tree.
		if (baseview == null)
			baseview = inflater.inflate(R.layout.fragment_mydetail, container, false);
		ViewGroup parent = (ViewGroup) baseview.getParent();
		if (parent != null) {
			parent.removeView(baseview);
		}
		init();
		return baseview;
	}

	private void initFunction() {
		// A fresh list on each call, so repeated onResume calls do not stack duplicate entries.
		function_list = new ArrayList<Function>();
		function_list.add(new Function("份子钱", "1", "1",
				R.drawable.ic_fenziqian, R.drawable.more_fenziqian));
		function_list.add(new Function("心愿单", "1", "1",
				R.drawable.ic_xinyuandan, R.drawable.more_xinyuandan));
		function_list.add(new Function("婚纱摄影", "1", "1",
				R.drawable.hunshasheying, R.drawable.more_hunshasheying));
		function_list.add(new Function("座位安排", "1", "1",
				R.drawable.ic_zuowei, R.drawable.ic_zuowei));
		function_list.add(new Function("婚礼抽奖", "1", "1",
				R.drawable.chaoujiang, R.drawable.chaoujiang));
		// Guest invitation: no task, finance, diary or "add more" entries.
		if (!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			// Sign-in management shows for a guest only when sign_auth is exactly "1".
			if(!TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getSign_auth())
					&&"1".equals(InvitationInfo.getInstance().getCurrentInvitation().getSign_auth()))
				function_list.add(new Function("签到管理", "1", "1",
					R.drawable.register, R.drawable.register));
			function_list.add(new Function("时间胶囊", "0", "0",
					R.drawable.shijianjiaon, R.drawable.more_shijianjiaon));
			function_list.add(new Function("爱情故事", "1", "0",
					R.drawable.lovestory, R.drawable.more_lovestory));
		} else {
			function_list.add(new Function("任务管理", "1", "1",
					R.drawable.ic_taskmanager, R.drawable.more_renwuguanli));
			function_list.add(new Function("财务管理", "1", "1",
					R.drawable.caiwuguanli, R.drawable.more_caiwuguanli));
			// Optional entries below are shown only when their flag, keyed by the entry name, is
			// true. A missing key counts as false.
			satate_share = getActivity().getSharedPreferences(
					"function", getActivity().MODE_PRIVATE);
			function_list.add(new Function("签到管理", "1", "1",
					R.drawable.register, R.drawable.register));
			function_list.add(new Function("甜蜜日记", "1", "0",
					R.drawable.tianmiriji, R.drawable.more_aiqingriji));
			if (satate_share.getBoolean("时间胶囊", false)) {
				function_list.add(new Function("时间胶囊", "0", "0",
						R.drawable.shijianjiaon, R.drawable.more_shijianjiaon));
			}
			if (satate_share.getBoolean("纪念日提醒", false)) {
				function_list.add(new Function("纪念日提醒", "0", "0",
						R.drawable.jinianritixing, R.drawable.more_jinianritixing));
			}
			if (satate_share.getBoolean("婚前协议", false)) {
				function_list.add(new Function("婚前协议", "0", "0",
						R.drawable.hunqianxieyi, R.drawable.more_hunqianxieyi));
			}
			if (satate_share.getBoolean("婚宴菜单", false)) {
				function_list.add(new Function("婚宴菜单", "0", "0",
						R.drawable.hunyancaidan, R.drawable.more_hunyancaidan));
			}
			function_list.add(new Function("爱情故事", "1", "0",
					R.drawable.lovestory, R.drawable.more_lovestory));
			// Always the last entry for an own invitation. onItemClick relies on this and treats
			// the last position as "add more".
			function_list.add(new Function("添加更多", "0", "1",
					R.drawable.add_more, 1));
		}

	}

	/**
	 * 初始化组件
	 */
	private void init() {
		// Both values are in seconds. Long.parseLong throws NumberFormatException when the begin
		// time is null or not a plain integer, which ends init at that point.
		long current_time = System.currentTimeMillis()/1000;
		long wd_time = Long.parseLong(InvitationInfo.getInstance()
				.getCurrentInvitation().getWd_begintime());
		mGridView = (GridView) baseview.findViewById(R.id.mydetail_gridview);
		day_flip_view = (FlipView) baseview.findViewById(R.id.day_flip_view);
		hour_flip_view = (FlipView) baseview.findViewById(R.id.hour_flip_view);
		hour_flip_view.setOnTouchListener(null);
		minute_flip_view = (FlipView) baseview
				.findViewById(R.id.minute_flip_view);
		minute_flip_view.setOnTouchListener(null);
		second_flip_view = (FlipView) baseview
				.findViewById(R.id.second_flip_view);
		second_flip_view.setOnTouchListener(null);
		time_count_tv = (TextView) baseview.findViewById(R.id.time_count_tv);
		title = (RelativeLayout) baseview.findViewById(R.id.title_bar);
		ImageView iv_goback_fm = (ImageView) baseview
				.findViewById(R.id.comm_title_back);
		RelativeLayout comm_title_root = (RelativeLayout) baseview
				.findViewById(R.id.comm_title_root);
		comm_title_root.setBackgroundResource(android.R.color.transparent);
		slide_layout = (LinearLayout) baseview.findViewById(R.id.slide_layout);
		comm_title_title = (TextView) baseview
				.findViewById(R.id.comm_title_title);
		comm_title_title.setVisibility(View.INVISIBLE);
		add_other_iv = (ImageView) baseview.findViewById(R.id.add_other_iv);
		// The partner button exists only on the user's own invitation. INVISIBLE keeps its layout
		// space.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			add_other_iv.setVisibility(View.VISIBLE);
		} else {
			add_other_iv.setVisibility(View.INVISIBLE);
		}
		tips_tv = (TextView) baseview.findViewById(R.id.tips_tv);
		middle_bar = (LinearLayout) baseview.findViewById(R.id.middle_bar);
		// With no invitation photo, the upload tip replaces the avatar bar. The same empty check
		// later decides whether the flip clock is set up at all.
		if (TextUtils.isEmpty(InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_photo())) {
			tips_tv.setVisibility(View.VISIBLE);
			middle_bar.setVisibility(View.GONE);
		} else {
			tips_tv.setVisibility(View.GONE);
			middle_bar.setVisibility(View.VISIBLE);
		}

		// Receives partner info requested in onResume. The dialog is dismissed for every message;
		// on what 0 the button icon shows whether a partner is bound.
		invitePartnerAction = new InvitePartnerAction(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 0:
					ParterInfo info = (ParterInfo) msg.obj;
					if (info.getIs_bound() == 0) {
						add_other_iv.setImageResource(R.drawable.add_friends);
					} else {
						add_other_iv.setImageResource(R.drawable.add_other_yes);
					}
					break;
				default:
					break;
				}
			}
		});
		comm_title_title.setTextColor(getResources().getColor(
				R.color.standard_yellow));
		View iv_qr_codescan_fm = baseview
				.findViewById(R.id.comm_title_right);
		iv_qr_codescan_fm.setVisibility(View.INVISIBLE);
		add_other_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), InvitePartnerActivity.class);
			}
		});
		iv_img_mh = (RoundImageView) baseview.findViewById(R.id.iv_img_mh);
		// The image URL is a fixed CDN prefix followed by the invitation's theme photo name.
		ImageDisplayUtil.disPlayImage(
				"http://cdn.example/"
						+ InvitationInfo.getInstance().getCurrentInvitation()
								.getTheme_photo(), iv_img_mh);
		nickname_tv = (TextView) baseview.findViewById(R.id.nickname_tv);
		// Reads "groom和bride的婚礼". initTimeView replaces it with the plain pair of names once the
		// wedding start time has passed.
		nickname_tv.setText(InvitationInfo.getInstance()
				.getCurrentInvitation().getGroom()
				+ "和"
				+ InvitationInfo.getInstance().getCurrentInvitation()
						.getBride() + "的婚礼");
		address_tv = (TextView) baseview.findViewById(R.id.address_tv);
		address_tv.setText("("
				+ InvitationInfo.getInstance().getCurrentInvitation()
						.getAddress() + ")");
		mapImage = (ImageView) baseview.findViewById(R.id.map_img);

		mapImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of 0 means the resting positions are not yet recorded. They are captured
				// before the first animation so the return animation has targets.
				if (nameInit == 0.0f) {
					nameInit = ViewHelper.getY(nickname_tv);
					addressInit = ViewHelper.getY(address_tv);
				}
				float nameY = ViewHelper.getY(nickname_tv);
				float addressY = ViewHelper.getY(address_tv);
				// slide_layout moves from its Y to minus (Y plus its height), off the top edge, on
				// every click. For example Y 600 and height 300 end at -900.
				ObjectAnimator animator = ObjectAnimator.ofFloat(slide_layout,
						"Y", new float[] {
								ViewHelper.getY(slide_layout),
								-(ViewHelper.getY(slide_layout) + slide_layout
										.getMeasuredHeight()) });
				animator.setDuration(1000);
				animator.start();
				// Raise step: the name moves up 150 px and the address goes to 100 px above the
				// name's old Y. For example, a name at 400 ends at 250 and the address ends at
				// 300.
				if (!isClick) {
					ObjectAnimator animator11 = ObjectAnimator.ofFloat(
							nickname_tv, "Y",
							new float[] { ViewHelper.getY(nickname_tv),
									ViewHelper.getY(nickname_tv) - 150 });
					animator11.setDuration(1000);
					animator11.start();
					ObjectAnimator animator21 = ObjectAnimator.ofFloat(
							address_tv, "Y",
							new float[] { ViewHelper.getY(address_tv),
									ViewHelper.getY(nickname_tv) - 100 });
					animator21.setDuration(1000);
					animator21.start();
					ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(
							mapImage, "rotation", new float[] { 0, 180 });
					arrowAnimator.setDuration(1000);
					arrowAnimator.start();
					isClick = true;
					// The arrow stays disabled until its rotation ends, so a click cannot start
					// new animations from mid-flight positions.
					mapImage.setEnabled(false);
					arrowAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							mapImage.setEnabled(true);
						}
					});
				} else {
					// Return step: both texts go back to the recorded resting positions. The arrow
					// turns 180 to 360, which looks the same as its starting angle.
					ObjectAnimator animator11 = ObjectAnimator.ofFloat(
							nickname_tv, "Y", new float[] {
									ViewHelper.getY(nickname_tv), nameInit });
					animator11.setDuration(1000);
					animator11.start();
					ObjectAnimator animator21 = ObjectAnimator.ofFloat(
							address_tv, "Y",
							new float[] { ViewHelper.getY(address_tv),
									addressInit });
					animator21.setDuration(1000);
					animator21.start();
					ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(
							mapImage, "rotation", new float[] { 180, 360 });
					arrowAnimator.setDuration(1000);
					arrowAnimator.start();
					isClick = false;
					mapImage.setEnabled(false);
					arrowAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							mapImage.setEnabled(true);
						}
					});
				}
			}
		});

		// The day after the wedding's date.
		if (DateUtil.getStringDate(wd_time + 86400).equals(DateUtil.getStringDate(current_time)) && show_live) {
			// Cleared before showing, so a later init on the same fragment instance does not show
			// the dialog again.
			show_live = false;
			if (dialog_alter == null) {
				dialog_alter = new Dialog(getActivity(), R.style.dialog);
				View alter_baseView = View.inflate(getActivity(),
						R.layout.dialog_alter, null);
				dialog_alter.setContentView(alter_baseView);
				TextView dialog_alter_tv = (TextView) alter_baseView
						.findViewById(R.id.dialog_alter_tv);
				dialog_alter_tv.setText("现场直播已经打开现在可以上传图片预热婚礼。");
				TextView dialog_alter_btn = (TextView) alter_baseView
						.findViewById(R.id.dialog_alter_btn);
				dialog_alter.show();
				dialog_alter_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_alter.cancel();
					}
				});
			}
		}
		iv_img_mh.setOnClickListener(this);
		iv_goback_fm.setOnClickListener(this);
		// Cached for onClick.
		isMine = InvitationInfo.getInstance().getCurrentInvitation().getIsMy();

		if (!TextUtils.isEmpty(InvitationInfo.getInstance()
				.getCurrentInvitation().getQj_photo())) {
			// 初始化时间
			initTimeView();
		}
		// 点击功能
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries are matched by name rather than by position. The exception is the
				// own-invitation last position, "添加更多", which matches no name below, so only the
				// more-functions screen opens for it.
				String name = function_list.get(position).getName();
				if (InvitationInfo.getInstance().getCurrentInvitation()
						.getIsMy()) {
					if (position == function_list.size() - 1) {
						MobclickAgent.onEvent(getActivity(), "ue105");
						CommonUtils.turnTo(getActivity(), MyDetailMoreActivity.class);
					}
				}
				if ("心愿单".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue41");
					if (InvitationInfo.getInstance().getCurrentInvitation()
							.getIsMy()) {
						CommonUtils.turnTo(getActivity(), AddWishListActivity.class);
					} else {
						CommonUtils.turnTo(getActivity(), WishListActivity.class);
					}
				} else if ("份子钱".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue77");
					if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
						CommonUtils.turnTo(getActivity(), PartMoneyActivity.class);
					}else {
						// A guest's share money is fetched first. The reply is handled by
						// sate_Handler, where case 1 expects an InvitedPartMoney.
						startProgressDialog();
						new PartMoneyAction(sate_Handler)
							.partMoneyCashOne(
									InvitationInfo.getInstance()
											.getCurrentInvitation().getQj_id(),
									UserInfo.getInstance().getUserId() + "");
					}
				} else if ("任务管理".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue58");
					CommonUtils.turnTo(getActivity(), TaskManagerActivity.class);
				} else if ("财务管理".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue74");
					CommonUtils.turnTo(getActivity(), FinancialManagerActivity.class);
				} else if ("座位安排".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue15");
					if (InvitationInfo.getInstance().getCurrentInvitation()
							.getIsMy()) {
						CommonUtils.turnTo(getActivity(), PlanSiteActivity.class);
					} else {
						CommonUtils.turnTo(getActivity(), ShowOhterSiteActivity.class);
					}
				} else if ("婚纱摄影".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue48");
					CommonUtils.turnTo(getActivity(), WeddingPhotoActivity.class);
				} else if ("现场直播".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue10");
					CommonUtils.turnTo(getActivity(), LiveShowActivity.class);
				} else if ("时间胶囊".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue112");
					CommonUtils.turnTo(getActivity(), TimeCapsuleActivity.class);

				} else if ("爱情故事".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue109");
							if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
								// For an own invitation the saved story parts are fetched first.
								// sate_Handler cases 2 and 5 then choose which writing step opens.
								startProgressDialog();
								new WriteLoveStoryAction(sate_Handler).GetData(
										UserInfo.getInstance().getUserId() + "",
										InvitationInfo.getInstance().getCurrentInvitation()
												.getQj_id());
							}else
						CommonUtils.turnTo(getActivity(), LoveStoryActivity.class);
				}
				else if ("纪念日提醒".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue116");
					// Clears the static isWarn flag on SlideManageInvitationActivity before the
					// screen opens.
					SlideManageInvitationActivity.isWarn = false;
					CommonUtils.turnTo(getActivity(), MemorialDayActivity.class);
				} else if ("甜蜜日记".equals(name)) {
					MobclickAgent.onEvent(getActivity(), "ue106");
					SlideManageInvitationActivity.isWarn = false;
					CommonUtils.turnTo(getActivity(), HoneyDiaryActivity.class);
				}
				// This check and the sign-in check sit outside the else-if chain. The names are
				// all distinct, so at most one named branch runs per click.
				if("婚礼抽奖".equals(name)){
					MobclickAgent.onEvent(getActivity(), "ue106");
					if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
						CommonUtils.turnTo(getActivity(), LuckDrawMyActivity.class);
					}else {
						CommonUtils.turnTo(getActivity(), LuckDrawOtherActivity.class);
					}
				}

				if("签到管理".equals(name)){
					CommonUtils.turnTo(getActivity(), SignManageActivity.class);
				}

			}
		});
	}

	/**
	 * Synchronized on the fragment, the same lock TimeCount takes when it steps the counters, so a
	 * reset is never mixed with a tick. Each call recomputes everything from the system clock,
	 * which also corrects drift.
	 */
	private synchronized void initTimeView() {
		dtime = getTimeInterval(Long.parseLong(InvitationInfo.getInstance()
				.getCurrentInvitation().getWd_begintime()));
		// A negative interval means the start time is still ahead: the clock counts down from the
		// absolute value.
		if (dtime < 0) {
			dtime = 0 - dtime;
			time_state = false;
			time_count_tv.setText("倒计时");
		} else {
			time_state = true;
			time_count_tv.setText("幸福进行时");
			// Once the wedding has started, the title drops the "的婚礼" suffix.
			nickname_tv.setText(InvitationInfo.getInstance()
					.getCurrentInvitation().getGroom()
					+ "和"
					+ InvitationInfo.getInstance().getCurrentInvitation()
							.getBride());
		}
		// 初始化时间
		if (time_state) {
			// 智能加2小时
			sencond_dtime = dtime % 60 + 7200;
			// Elapsed example: dtime 90061 (1 day, 1 h, 1 min, 1 s) gives seconds 1, minutes 1,
			// hours 1 and days 1. Each flip view opens on page 1. The seconds adapter gets 7201
			// and 60; the added 7200 equals two hours of one-second ticks, which the unwrapped
			// seconds counter walks through.
			second_flipadapter = new FlipAdapter(getActivity(), sencond_dtime,
					60, false);
			second_flip_view.setAdapter(second_flipadapter);
			// 智能取余后的秒
			current_sencond_time = dtime % 60;
			second_flip_view.flipTo(current_sencond_time);
			minute_dtime = dtime % 3600 / 60 + 120;
			minute_flipadapter = new FlipAdapter(getActivity(), minute_dtime,
					60, false);
			minute_flip_view.setAdapter(minute_flipadapter);
			current_minute_dtime = dtime % 3600 / 60;
			minute_flip_view.flipTo(current_minute_dtime);
			// Hour adapter gets hours plus 360 and 24. In the example this is 361.
			hour_dtime = dtime % 86400 / 3600 + 360;
			hour_flipadapter = new FlipAdapter(getActivity(), hour_dtime, 24,
					false);
			hour_flip_view.setAdapter(hour_flipadapter);
			current_hour_dtime = dtime % 86400 / 3600;
			hour_flip_view.flipTo(current_hour_dtime);
			day_dtime = dtime / 86400;
			// The day adapter gets the same value, days plus 360, for both of its first two
			// arguments. In the example this is 361.
			day_flipadapter = new FlipAdapter(getActivity(), day_dtime + 360,
					day_dtime + 360, true);
			day_flip_view.setAdapter(day_flipadapter);
			current_day_dtime = day_dtime;
			day_flip_view.flipTo(current_day_dtime);
		} else {
			// Countdown example: dtime 3725 (1 h, 2 min, 5 s) gives sencond_dtime 72005 shown at
			// page 72004, and minute_dtime 122 shown at page 121. TimeCount then lowers
			// sencond_dtime by one each second.
			sencond_dtime = dtime % 60 + 72000;
			second_flipadapter = new FlipAdapter(getActivity(), sencond_dtime,
					60, false);
			second_flip_view.setAdapter(second_flipadapter);
			second_flip_view.flipTo(sencond_dtime - 1);
			// With zero whole minutes the minute view opens on page 0 instead of minute_dtime - 1.
			// Both branches build the same adapter.
			if (dtime % 3600 / 60 == 0) {
				minute_dtime = dtime % 3600 / 60 + 120;
				;
				minute_flipadapter = new FlipAdapter(getActivity(),
						minute_dtime, 60, false);
				minute_flip_view.setAdapter(minute_flipadapter);
				minute_flip_view.flipTo(0);
			} else {
				minute_dtime = dtime % 3600 / 60 + 120;
				;
				minute_flipadapter = new FlipAdapter(getActivity(),
						minute_dtime, 60, false);
				minute_flip_view.setAdapter(minute_flipadapter);
				minute_flip_view.flipTo(minute_dtime - 1);
			}
			// With zero whole hours a 24-page adapter is shown at page 0. In the example, 1 hour
			// gives hour_dtime 25, an adapter of 26 and page 25.
			if (dtime % 86400 / 3600 <= 0) {
				hour_flipadapter = new FlipAdapter(getActivity(), 24, 24, false);
				hour_flip_view.setAdapter(hour_flipadapter);
				hour_flip_view.flipTo(0);
			} else {
				hour_dtime = dtime % 86400 / 3600 + 24;
				hour_flipadapter = new FlipAdapter(getActivity(),
						hour_dtime + 1, 24, false);
				hour_flip_view.setAdapter(hour_flipadapter);
				hour_flip_view.flipTo(hour_dtime);
			}
			day_dtime = dtime / 86400;

			// With less than a day left the day view uses a 20-page adapter at page 0. Otherwise
			// it uses days plus 1 pages and shows page days.
			if (day_dtime <= 0) {
				day_flipadapter = new FlipAdapter(getActivity(),
						day_dtime + 20, day_dtime + 20, true);
				day_flip_view.setAdapter(day_flipadapter);
				day_flip_view.flipTo(0);
			} else {
				day_flipadapter = new FlipAdapter(getActivity(), day_dtime + 1,
						day_dtime + 1, true);
				day_flip_view.setAdapter(day_flipadapter);
				day_flip_view.flipTo(day_dtime);
			}
		}
		// Handler() binds to the calling thread's Looper, and the callers here run on the main
		// thread. dtime only becomes positive in this method, so TimeCount never posts before this
		// handler exists.
		handler = new Handler();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * @param data 开始时间（秒）
	 * @return 当前时间与开始时间之差（秒）
	 */
	public static int getTimeInterval(Long data) {
			// Positive once the start time is past. A start 120 s ago gives 120, and a start an
			// hour ahead gives -3600. The cast to int wraps for gaps beyond about ±68 years, and a
			// null argument throws on unboxing.
			int interval = (int) ((System.currentTimeMillis() / 1000) - data);
			if (AppConfig.isDeug) {
				LogUtil.log("当前时间", "" + System.currentTimeMillis() / 1000);
			}
			return interval;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 标志viewfragment是否可见
		isvisiable = isVisibleToUser;
		// This hint can arrive before onCreateView, while time_count_tv is still null. Once views
		// exist, becoming visible resyncs the clock from the system time.
		if (isVisibleToUser && time_count_tv != null && !TextUtils.isEmpty(InvitationInfo
				.getInstance().getCurrentInvitation().getQj_photo())) {
			initTimeView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume so changed preference flags show on return. The adapter is
		// recreated over the new list.
		initFunction();// 初始化
		// Started once per fragment instance. onDestroy clears the field.
		if (timeCount == null) {
			timeCount = new TimeCount();
			new Thread(timeCount).start();
		}
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			// Only the own invitation asks for partner info. The reply updates the partner button
			// icon through invitePartnerAction's handler.
			invitePartnerAction.GetParterInfo();
		}
		mAdapter = new MyDetailGridViewAdapter(getActivity(), function_list);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			// running is volatile, so the loop sees this write and ends after its current sleep
			// and post.
			timeCount.running = false;
			timeCount = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_title_back:
			getActivity().finish();
			break;
		case R.id.iv_img_mh:
			// 只有自己才可以选择上传
			if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
				// 选择照片 回调在onActivityResult中 并上传服务器
				Intent getPhoto = new Intent(getActivity(), GalleryChooseActivity.class);
				// Request code 1 has the same value as SCANNIN_GREQUEST_CODE, so onActivityResult
				// sees the gallery and scan results under one code.
				startActivityForResult(getPhoto, 1);
				MobclickAgent.onEvent(getActivity(), "ue20");
			}
			break;
		case R.id.iv_qr_codescan:
			if (isMine) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DataBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "ue18");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == -1) {
			data.getExtras().getString("result");
		}
		if (requestCode == 1) {
			// -1 is Activity.RESULT_OK. The chosen photo path is uploaded with the tag "qingjian".
			// On what 300 the first returned string becomes the new theme photo, and on what 0 the
			// avatar is reloaded from the invitation's theme photo name.
			if (resultCode == -1) {
				PicUpAction picUpAction = new PicUpAction(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 300:
							List<String> image_list = (List<String>) msg.obj;
							ThemePhotoAction themePhotoAction = new ThemePhotoAction(
									new Handler() {
										public void handleMessage(
												android.os.Message msg) {
											switch (msg.what) {
											case 0:
												stopProgressDialog();
												ImageDisplayUtil
														.disPlayImage(
																"http://cdn.example/"
																		+ InvitationInfo
																				.getInstance()
																				.getCurrentInvitation()
																				.getTheme_photo(),
																iv_img_mh);
												break;
											default:
												break;
											}
										}
									});
							// Only the first result is used, matching the single path sent to
							// UpLoadPic.
							themePhotoAction.UpdateThemePhoto(image_list.get(0));
							break;
						}
					}
				});
				List<String> paths = new ArrayList<String>();
				paths.add(data.getStringExtra("image_path"));
				picUpAction.UpLoadPic(paths, "qingjian");
			}
		}
	}

	private void ScanCode() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	private void createQRCode() {
		String QRContext = InvitationInfo.getInstance().getCurrentInvitation()
				.getQj_code();
		if (StringUtil.isNullOrEmpty(QRContext)) {
			Toast.makeText(getActivity(), "生成二维码失败", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getActivity(), UserInfoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("DataBean", bean);
			intent.putExtras(bundle);
			intent.putExtra("myAddress", QRContext);
			startActivity(intent);
		}
	}


	/**
	 * One tick loop per fragment instance. It shares dtime and the page counters with initTimeView
	 * under the fragment lock.
	 */
	class TimeCount implements Runnable {
		private volatile boolean running = true;

		@Override
		public void run() {
			// Counting runs on this background thread and view changes are posted to the main
			// thread. In elapsed mode dtime only grows, so the loop ends when the fragment is
			// destroyed. In countdown mode it also stops once dtime reaches 0.
			while (running && dtime > 0) {
				// Only the counters change under the lock. The sleep and the view work happen
				// outside it, so initTimeView is never blocked for a whole second.
				synchronized (MyDetailFragment.this) {
					if (time_state) {
						dtime++;
						current_sencond_time++;
						sencond_dtime++;
					} else {
						dtime--;
						sencond_dtime--;
					}
				}
				try {
					Thread.sleep(1000);
					// The posted runnable reads the counters when it runs, not when it is posted,
					// so it shows the newest values.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only the second counters advance while the page is hidden, and the
							// view updates are skipped. setUserVisibleHint resyncs the counters
							// and views when the page becomes visible again.
							if(isvisiable){
								if (time_state) {
									// When the view is more than two pages off, for example at
									// page 10 while the counter is 30 after the page was hidden,
									// it jumps there without animation. Otherwise it animates one
									// step.
									if (Math.abs(second_flip_view.getCurrentPage()
											- current_sencond_time) > 2) {
										second_flip_view
												.flipTo(current_sencond_time);
									} else {
										second_flip_view
												.smoothFlipTo(current_sencond_time);
									}
									// Carry upward: a seconds count that is a multiple of 60 moves
									// the minute on. For example 119 to 120 turns minute 1 into 2,
									// and a minute multiple of 60 moves the hour the same way.
									if (current_sencond_time % 60 == 0) {
										current_minute_dtime++;
										if (Math.abs(minute_flip_view
												.getCurrentPage()
												- current_minute_dtime) > 2) {
											minute_flip_view
													.flipTo(current_minute_dtime);
										} else {
											minute_flip_view
													.smoothFlipTo(current_minute_dtime);
										}
										if (current_minute_dtime % 60 == 0) {
											current_hour_dtime++;
											if (Math.abs(hour_flip_view
													.getCurrentPage()
													- current_hour_dtime) > 2) {
												hour_flip_view
														.flipTo(current_hour_dtime);
											} else {
												hour_flip_view
														.smoothFlipTo(current_hour_dtime);
											}
											// The day view is animated without the distance check
											// used for the other views.
											if (current_hour_dtime % 24 == 0) {
												current_day_dtime++;
												day_flip_view
														.smoothFlipTo(current_day_dtime);
											}
										}
									}
								} else {
									// While seconds remain, the seconds view follows
									// sencond_dtime. When it reaches 0, the clock is rebuilt from
									// the system time.
									if (sencond_dtime > 0) {
										if (Math.abs(second_flip_view
												.getCurrentPage()
												- sencond_dtime) > 2) {
											second_flip_view.flipTo(sencond_dtime);
										} else {
											second_flip_view
													.smoothFlipTo(sencond_dtime);
										}

										// Carry downward: each time sencond_dtime lands on a
										// multiple of 60 the minute counter drops. Flips happen
										// only while the target page, counter minus one, stays
										// above 0.
										if (sencond_dtime % 60 == 0) {
											if (time_state)
												minute_dtime++;
											else
												minute_dtime--;
											if (minute_dtime - 1 > 0) {
												minute_flip_view.smoothFlipTo(minute_dtime - 1);
											}
											if (minute_dtime % 60 == 0) {
												if (time_state)
													hour_dtime++;
												else
													hour_dtime--;
												if (hour_dtime - 1 > 0) {
													hour_flip_view.smoothFlipTo(hour_dtime - 1);
												}
											}
											// The day drops only when the minute and hour counters
											// both land on multiples. The flip also checks that
											// the page exists in the adapter.
											if (minute_dtime % 60 == 0 && hour_dtime % 24 == 0) {
												if (time_state)
													day_dtime++;
												else
													day_dtime--;
												if(day_dtime >= 0 ){
													if(day_flip_view.getPageCount() > day_dtime) {
														day_flip_view.smoothFlipTo(day_dtime);
													}
												}

											}
										}
									} else {
										initTimeView();
									}
								}
							}
						}
					});
				} catch (InterruptedException e) {
					// An interrupt is only logged. The loop keeps running until running is cleared
					// or dtime is no longer positive.
					e.printStackTrace();
				}

			}
		}
	}
}
