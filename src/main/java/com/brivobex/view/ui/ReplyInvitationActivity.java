/*
 * Shows a reply form for the invitation currently held by InvitationInfo and submits the guest's
 * answer. init wires four bottom popups (attendance, party size, sex, marital status) and a
 * full-screen list of blessing templates. Each popup button writes one field (state, count_num,
 * sex or married) and updates the label that the user sees. The confirm button checks those fields
 * in a fixed order, and only when all pass does it hand them to ReplyInvitationAction, which
 * reports back through mhandler. On success the handler records the reply state on the matching
 * invitation entry, restores the saved current invitation, opens the detail screen and finishes
 * this activity.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.umeng.analytics.MobclickAgent;
import com.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyInvitationActivity extends BaseActivity implements OnClickListener {
	// ///////////////////////////////////视图

	private PopupWindow join_pop = null;
	/**
	 * Row that opens the attendance popup; join_layout is the sliding panel inside that popup,
	 * animated on show and cleared on dismiss.
	 */
	private LinearLayout join_state_layout;
	private LinearLayout join_layout;// 参宴状态弹出框
	private LinearLayout num_layout;
	private LinearLayout num_pop_layout;
	private PopupWindow num_pop = null;// 数字选择框
	private PopupWindow sex_pop = null;// 性别选择
	private PopupWindow marital_status_pop = null;// 婚姻选择
	private LinearLayout sex_layout;// 性别弹出框
	private LinearLayout sex_parent_layout;// 性别弹出框
	private LinearLayout marital_status_layout;// 婚姻状态弹出框
	private LinearLayout marital_status_parent_layout;// 婚姻状态弹出框
	private TextView sex_tv, marital_status_tv;
	// ///////////////////////////////////////////////////数据
	private InvitationDetail detail;

	private TextView name_tv;// 请柬名字
	private TextView num_tv;
	private RoundImageView iv_img_iv;
	/**************************************/
	private Button confrim_btn;// 信息确认框
	private List<SentimentMessage> mData;
	private PopupWindow popupwindow;
	private TextView xinren_tv;
	SentimentAdapter adapter;

	/**************************************/
	private EditText reply_name;// 请柬实名
	private EditText reply_message;// 回复信息
	private TextView reply_blessing;// 祝福语
	private TextView reply_tv;

	private View BaseView;

	/**
	 * Party size picked in the number popup, from 1 to 6; it stays 0 until a number button is
	 * pressed, and the confirm check reads 0 as not chosen.
	 */
	private int count_num;
	/**
	 * 0 means nothing picked, 1 attend (赴宴), 2 undecided (未定), 3 sorry (抱歉); it is sent to the
	 * server unchanged and later written as the invitation's confirm_reply.
	 */
	private int state = 0;// 参宴状态
	/**
	 * Extra guests sent with the reply: count_num minus one when attending, otherwise 0.
	 */
	private int mycount;// 参宴人数
	/**
	 * Message of the template last tapped in the blessing list; the same text is copied into
	 * reply_message.
	 */
	private String sentiment;// 祝福语
	/**
	 * "0" means not chosen; the 男 button sets "2" and the 女 button sets "1", and a stored UserInfo
	 * value replaces it at the end of init.
	 */
	private String sex = "0";// 用户性别 默认为0
	/**
	 * "1" is married and "2" is unmarried. It stays "0" until a button is pressed or a stored
	 * value is loaded at the end of init, so "0" means not chosen yet.
	 */
	private String married = "0";// 用户婚姻状况
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseView = View.inflate(this, R.layout.activity_reply_invitation, null);
		setContentView(BaseView);
		// Held so that the success handler can set it back as the current invitation after the
		// reply is stored.
		detail = InvitationInfo.getInstance().getCurrentInvitation();
		init();
	}

	@Override
	protected void init() {

		name_tv = (TextView) this.findViewById(R.id.name_tv);
		mData = new ArrayList<SentimentMessage>();
		iv_img_iv = (RoundImageView) this.findViewById(R.id.iv_img_iv);
		// Builds the theme photo address by appending the current invitation's photo name to a
		// fixed base.
		ImageDisplayUtil.disPlayImage("http://images.example/"
				+ InvitationInfo.getInstance().getCurrentInvitation().getTheme_photo(), iv_img_iv);
		join_state_layout = (LinearLayout) this.findViewById(R.id.join_state_layout);// 参宴框点击事件
		reply_tv = (TextView) findViewById(R.id.reply_tv);
		xinren_tv = (TextView) this.findViewById(R.id.xinren_tv);
		// Header shows the groom and bride names joined with "&".
		xinren_tv.setText( InvitationInfo.getInstance().getCurrentInvitation().getGroom()+"&"+InvitationInfo.getInstance().getCurrentInvitation().getBride());
		join_pop = new PopupWindow(this);
		// 参宴弹出框添加布局
		View pop_view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		join_layout = (LinearLayout) pop_view.findViewById(R.id.parent_layout);
		join_pop.setWidth(LayoutParams.MATCH_PARENT);
		join_pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets the outside-touch setting dismiss the popup on platform
		// versions that need one; the same pattern is used for the other three bottom popups.
		join_pop.setBackgroundDrawable(new BitmapDrawable());
		// Focusable so the popup takes key events, letting the back key close it before it reaches
		// the activity.
		join_pop.setFocusable(true);
		join_pop.setOutsideTouchable(true);
		join_pop.setContentView(pop_view);

		join_state_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first so it does not cover the popup; getCurrentFocus is
				// null when no view has focus, so the check avoids a null token.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				join_layout.startAnimation(AnimationUtils.loadAnimation(ReplyInvitationActivity.this,
						R.anim.activity_translate_in));
				// Anchored to the activity root and placed at the bottom; the translate animation
				// started just above slides the panel in.
				join_pop.showAtLocation(BaseView, Gravity.BOTTOM, 0, 0);
			}

		});
		// Full-size backdrop behind the panel; tapping it closes the popup and clears the slide
		// animation so it does not replay on the next show.
		RelativeLayout parent = (RelativeLayout) pop_view.findViewById(R.id.parent);
		// 弹出框背后空白布局
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				join_pop.dismiss();
				join_layout.clearAnimation();
			}
		});

		Button pop_join_btn = (Button) pop_view.findViewById(R.id.pop_join_btn);
		// 参宴
		pop_join_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Choosing attend reveals the party-size row; num_layout is assigned later in
				// init, which is fine because this runs only on a click after init has finished.
				join_pop.dismiss();
				reply_tv.setText("赴宴");
				join_layout.clearAnimation();
				num_layout.setVisibility(View.VISIBLE);
				state = 1;
			}
		});
		Button pop_unknown_btn = (Button) pop_view.findViewById(R.id.pop_unknown_btn);
		// 未定
		pop_unknown_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				join_pop.dismiss();
				join_layout.clearAnimation();
				// Undecided and sorry hide the party-size row; count_num keeps any earlier pick,
				// but confirm forces mycount to 0 for these states.
				num_layout.setVisibility(View.GONE);
				reply_tv.setText("未定");
				state = 2;
			}
		});
		Button pop_sorry_btn = (Button) pop_view.findViewById(R.id.pop_sorry_btn);
		// 抱歉
		pop_sorry_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				join_pop.dismiss();
				join_layout.clearAnimation();
				num_layout.setVisibility(View.GONE);
				reply_tv.setText("抱歉");

				state = 3;
			}
		});

		// Party-size row, shown only after attend is chosen; it opens the number popup built
		// below.
		num_layout = (LinearLayout) this.findViewById(R.id.num_layout);
		num_pop = new PopupWindow(this);
		// 参宴人数弹出框添加布局
		View num_view = getLayoutInflater().inflate(R.layout.item_popupwindows_num, null);
		num_pop_layout = (LinearLayout) num_view.findViewById(R.id.num_parent_layout);
		num_pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽和高
		num_pop.setHeight(LayoutParams.WRAP_CONTENT);
		num_pop.setBackgroundDrawable(new BitmapDrawable());

		num_pop.setFocusable(true);
		num_pop.setOutsideTouchable(true);
		num_pop.setContentView(num_view);
		Button one_btn = (Button) num_view.findViewById(R.id.one_btn);
		one_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the raw head count; for example, picking "3人" sets count_num to 3, which
				// confirm turns into mycount 2.
				count_num = 1;
				num_tv.setText("1人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		Button two_btn = (Button) num_view.findViewById(R.id.two_btn);
		two_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count_num = 2;
				num_tv.setText("2人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		Button three_btn = (Button) num_view.findViewById(R.id.three_btn);
		three_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count_num = 3;
				num_tv.setText("3人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		Button four_btn = (Button) num_view.findViewById(R.id.four_btn);
		four_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count_num = 4;
				num_tv.setText("4人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		Button five_btn = (Button) num_view.findViewById(R.id.five_btn);
		five_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count_num = 5;
				num_tv.setText("5人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		Button six_btn = (Button) num_view.findViewById(R.id.six_btn);
		six_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count_num = 6;
				num_tv.setText("6人");
				num_pop.dismiss();

				num_pop_layout.clearAnimation();

			}
		});
		// Same show sequence as the attendance row: hide the keyboard, start the slide-in, then
		// show at the bottom.
		num_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				num_pop_layout.startAnimation(AnimationUtils.loadAnimation(ReplyInvitationActivity.this,
						R.anim.activity_translate_in));
				num_pop.showAtLocation(BaseView, Gravity.BOTTOM, 0, 0);
			}

		});
		// num_tv is assigned after the number button listeners that write to it; they read the
		// field only when clicked.
		num_tv = (TextView) this.findViewById(R.id.num_tv);
		RelativeLayout num_parent = (RelativeLayout) num_view.findViewById(R.id.num_parent);
		// 弹出框背后空白布局
		num_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				num_pop.dismiss();

				num_pop_layout.clearAnimation();
			}
		});

		// 性别

		sex_layout = (LinearLayout) this.findViewById(R.id.sex_layout);
		sex_tv = (TextView) this.findViewById(R.id.sex_tv);
		sex_pop = new PopupWindow(this);
		// 性别弹出框添加布局
		View sex_view = getLayoutInflater().inflate(R.layout.item_popupwindows_sex, null);
		sex_parent_layout = (LinearLayout) sex_view.findViewById(R.id.sex_parent_layout);
		sex_pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽和高
		sex_pop.setHeight(LayoutParams.WRAP_CONTENT);
		sex_pop.setBackgroundDrawable(new BitmapDrawable());

		sex_pop.setFocusable(true);
		sex_pop.setOutsideTouchable(true);
		sex_pop.setContentView(sex_view);
		sex_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				sex_parent_layout.startAnimation(AnimationUtils.loadAnimation(ReplyInvitationActivity.this,
						R.anim.activity_translate_in));
				sex_pop.showAtLocation(BaseView, Gravity.BOTTOM, 0, 0);
			}

		});

		RelativeLayout sex_parent = (RelativeLayout) sex_view.findViewById(R.id.sex_parent);
		// 弹出框背后空白布局
		sex_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sex_pop.dismiss();

				sex_parent_layout.clearAnimation();
			}
		});
		Button man_btn = (Button) sex_view.findViewById(R.id.man_btn);
		man_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sex_pop.dismiss();

				sex_parent_layout.clearAnimation();
				sex_tv.setText("男");
				sex = "2";
				// The choice goes into UserInfo at once, before any reply is sent, so it persists
				// even if submission later fails.
				UserInfo.getInstance().setSex("2");

			}
		});
		Button woman_btn = (Button) sex_view.findViewById(R.id.woman_btn);
		woman_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sex_pop.dismiss();
				sex_tv.setText("女");
				UserInfo.getInstance().setSex("1");
				sex_parent_layout.clearAnimation();
				sex = "1";
			}
		});

		// 婚姻状态
		marital_status_layout = (LinearLayout) this.findViewById(R.id.marital_status_layout);
		marital_status_tv = (TextView) this.findViewById(R.id.marital_status_tv);
		marital_status_pop = new PopupWindow(this);
		// 婚姻状态弹出框添加布局
		View marital_status_view = getLayoutInflater().inflate(R.layout.item_popupwindows_marital_status, null);
		marital_status_parent_layout = (LinearLayout) marital_status_view.findViewById(R.id.marital_status_parent_layout);
		marital_status_pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽和高
		marital_status_pop.setHeight(LayoutParams.WRAP_CONTENT);
		marital_status_pop.setBackgroundDrawable(new BitmapDrawable());

		marital_status_pop.setFocusable(true);
		marital_status_pop.setOutsideTouchable(true);
		marital_status_pop.setContentView(marital_status_view);
		marital_status_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				marital_status_parent_layout.startAnimation(AnimationUtils.loadAnimation(ReplyInvitationActivity.this,
						R.anim.activity_translate_in));
				marital_status_pop.showAtLocation(BaseView, Gravity.BOTTOM, 0, 0);
			}

		});

		RelativeLayout marital_status_parent = (RelativeLayout) marital_status_view.findViewById(R.id.marital_status_parent);
		// 弹出框背后空白布局
		marital_status_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				marital_status_pop.dismiss();

				marital_status_parent_layout.clearAnimation();
			}
		});
		Button yes_btn = (Button) marital_status_view.findViewById(R.id.marital_status_yes_btn);
		yes_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				marital_status_pop.dismiss();

				marital_status_parent_layout.clearAnimation();
				// Marital status uses "1" for 已婚 and "2" for 未婚; UserInfo is written immediately,
				// as with sex.
				UserInfo.getInstance().setMaritalStatus("1");
				marital_status_tv.setText("已婚");
				married = "1";

			}
		});
		Button no_btn = (Button) marital_status_view.findViewById(R.id.marital_status_no_btn);
		no_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marital_status_pop.dismiss();
				marital_status_parent_layout.clearAnimation();
				UserInfo.getInstance().setMaritalStatus("2");
				marital_status_tv.setText("未婚");
				married = "2";

			}
		});

		confrim_btn = (Button) findViewById(R.id.confrim_btn);
		confrim_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in a fixed order and stop at the first failure with a toast: name,
				// attendance, party size (only when attending), sex, marital status, then message.
				if (TextUtils.isEmpty(reply_name.getText().toString().trim())) {
					CommonUtils.showShortToast(ReplyInvitationActivity.this, "请输入真实姓名");
				}

				else if (state == 0) {
					CommonUtils.showShortToast(ReplyInvitationActivity.this, "请选择是否赴宴");
				} else {

					// Example: state 1 with count_num 0 shows a toast and returns; state 1 with
					// count_num 4 gives mycount 3; state 2 or 3 gives mycount 0 whatever count_num
					// holds.
					if (1 == state) {
						if (count_num == 0) {
							CommonUtils.showShortToast(ReplyInvitationActivity.this, "请选择赴宴人数");
							return;
						} else {
							mycount = count_num - 1;
						}

					} else {
						mycount = 0;
					}
					// sex and married may already hold stored values loaded at the end of init, in
					// which case their rows are hidden and these checks pass.
					if ("0".equals(sex)) {
						CommonUtils.showShortToast(ReplyInvitationActivity.this, "请选择性别");
					} else if ("0".equals(married)) {
						CommonUtils.showShortToast(ReplyInvitationActivity.this, "请选择婚姻状态");
					} else if (TextUtils.isEmpty(reply_message.getText().toString().trim())) {
						CommonUtils.showShortToast(ReplyInvitationActivity.this, "请填写祝福语");
					} else {
						// The action posts its result to mhandler, which dismisses the progress
						// dialog started below on each of the codes it handles.
						ReplyInvitationAction raAction = new ReplyInvitationAction(mhandler);
						MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue173");
						startProgressDialog();
						// The invitation id is turned into a string by appending an empty string;
						// mycount is converted the same way.
						raAction.submit(
								InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "",
								state,
								reply_message.getText().toString().trim(),
								reply_name.getText().toString().trim(),
								mycount + "",
								sex, married);
						// The real name is saved as soon as the request is issued, without waiting
						// for the handler's result.
						UserInfo.getInstance().setRealName(reply_name.getText().toString().trim());

					}
				}

			}
		});
		// Fills the template list once per init, before the blessing popup can be opened.
		initData();
		this.findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("请柬回复");
		TextView right = (TextView) findViewById(R.id.comm_title_right);
		right.setTextColor(Color.parseColor("#f4d01f"));
		right.setText("提交");
		// The title bar's right-hand submit text is styled but hidden; submission goes only
		// through confirm_btn.
		right.setVisibility(View.GONE);

		// These inputs are looked up after the confirm listener that reads them; that listener
		// reads the fields only at click time, by which point they are set.
		reply_name = (EditText) findViewById(R.id.reply_name);
		reply_message = (EditText) findViewById(R.id.reply_message);
		reply_blessing = (TextView) findViewById(R.id.reply_blessing);
		reply_blessing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A new full-screen template popup is built on each tap; selection marks survive
				// between openings because they live in mData.
				createPup();
			}
		});

		// A stored sex hides its row and preloads the field, so the user is never asked again;
		// marital status follows the same rule below.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getSex())) {

			sex_layout.setVisibility(View.GONE);
			sex = UserInfo.getInstance().getSex();

		}
		if (!TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus())) {

			marital_status_layout.setVisibility(View.GONE);
			married = UserInfo.getInstance().getMaritalStatus();
		}
		// Prefills the name input with the real name stored after an earlier submission.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getRealName())) {

			reply_name.setText(UserInfo.getInstance().getRealName());
		}
		isClick = true;

	}

	@Override
	protected void RequseData() {

	}

	/**
	 * Seven preset blessing messages, each starting unselected with flag "0"; the list index is
	 * the row position used by the adapter.
	 */
	private void initData() {

		mData.add(new SentimentMessage("0", "值此新婚之际,请接受我的衷心祝贺.愿你和新娘永远和睦,健康,幸福,前程辉煌."));
		mData.add(new SentimentMessage("0", "愿你俩福星高照,幸福与日俱增."));
		mData.add(new SentimentMessage("0", "祝愿你俩生活幸福美满."));
		mData.add(new SentimentMessage("0", "请接受我对你俩的神圣结合的最诚挚的祝贺,并祝愿你俩幸福无量."));
		mData.add(new SentimentMessage("0", "获悉新婚之喜,请接受我最诚挚的祝贺."));
		mData.add(new SentimentMessage("0", "收到,我会准时参加.祝你们幸福."));
		mData.add(new SentimentMessage("0", "收到请帖了,祝你们白头偕老."));

	}

	/**
	 * The comm_title_back case has an empty body; in init, the back view is given finishClick
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_title_back:

			break;

		}

	}

	private void createPup() {
		// Inflated with a null parent, so the root's own layout parameters are not applied; the
		// PopupWindow size set below is what counts.
		View popView = LayoutInflater.from(baseContext).inflate(R.layout.layout_sentiment, null);
		// Sized to the full screen minus the status bar, so on a 1080×1920 screen with a 63-pixel
		// status bar it is 1080×1857; the final true makes it focusable.
		popupwindow = new PopupWindow(popView, getWidth(), getHeight() - getStatusBarHeight(), true);

		popView.findViewById(R.id.comm_title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		((TextView) popView.findViewById(R.id.comm_title_title)).setText("祝福语模板");
		popView.findViewById(R.id.comm_title_right).setVisibility(View.GONE);

		ListView listView = (ListView) popView.findViewById(R.id.sentiment_listview);// 祝福语

		adapter = new SentimentAdapter();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				sentiment = mData.get(position).message;

				// Marks only the tapped row as selected ("1") and clears every other row, so at
				// most one row shows the selected icon.
				for (int i = 0; i < mData.size(); i++) {

					if (i != position) {
						mData.get(i).isClick = "0";

					} else {

						mData.get(position).isClick = "1";

					}

				}
				adapter.notifyDataSetChanged();
				sentiment = mData.get(position).message;
				// Fills the message box with the template text, replacing whatever was typed; the
				// user can still edit it before confirming.
				reply_message.setText(sentiment);
				popupwindow.dismiss();
			}

		});

		// Centered on the root view and offset down by the status bar height, so the popup sits
		// just below the status bar.
		popupwindow.showAtLocation((View) findViewById(R.id.reply_root), Gravity.CENTER, 0, getStatusBarHeight());

	}

	/**
	 * Looks up the platform's status bar dimension by name; if the resource is not found, the id
	 * is 0 and the method returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Current display width in pixels, read fresh from DisplayMetrics on each call.
	 */
	public int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * Current display height in pixels from the same metrics; createPup subtracts the status bar
	 * from it.
	 */
	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	/**
	 * Receives the submission result from ReplyInvitationAction; only codes 404, 0 and 3 are acted
	 * on, and each stops the progress dialog.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Network failure: the dialog closes and the form stays open with its inputs intact
			// for another try.
			case 404:// 无法访问网络
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");

				break;
			case 0:
				stopProgressDialog();
				// Sex and marital status go into UserInfo only if still empty. The popup buttons
				// have already written them on click, so this covers values that were never picked
				// in a popup.
				if (TextUtils.isEmpty(UserInfo.getInstance().getSex())) {
					// Uses the field value, which is either a popup choice or the stored value
					// loaded in init.
					UserInfo.getInstance().setSex(sex);

				}
				if (TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus())) {
					UserInfo.getInstance().setMaritalStatus(married);

				}

				MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue4");// 回复成功
				CommonUtils.showShortToast(ReplyInvitationActivity.this, "成功回复请柬");
				CommonUtils.turnTo(ReplyInvitationActivity.this, InvitationDetailActivity.class);
				// Writes the reply state as a string onto the invitation detail at the current
				// station index, so the list reflects the answer without refetching.
				InvitationInfo.getInstance().getInvitationDetails()
						.get(InvitationInfo.getInstance().GetCurrentStation())
						.setConfirm_reply(state + "");

				// Restores the invitation captured in onCreate as the current one before this
				// activity finishes.
				InvitationInfo.getInstance().setCurrentInvitation(detail);
				ReplyInvitationActivity.this.finish();
				MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue7");

				break;
			// Server-side failure: like 404, it only closes the dialog and shows a toast, leaving
			// the form unchanged.
			case 3:

				stopProgressDialog();
				CommonUtils.showShortToast(ReplyInvitationActivity.this, "回复请柬失败");

				break;

			}

		}

	};

	/**
	 * Adapter for the template list, reading directly from the activity's mData; rows change when
	 * mData changes and notifyDataSetChanged is called.
	 */
	class SentimentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the tag, inflating and looking up child views only for
			// new rows.
			ViewHoder hoder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_sentiment, null);
				hoder = new ViewHoder();
				hoder.select = (ImageView) convertView.findViewById(R.id.item_sentiment_select);
				hoder.message = (TextView) convertView.findViewById(R.id.item_sentiment_message);

				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}

			// "0" shows the unselected icon; any other flag value shows the selected one.
			if (mData.get(position).isClick.equals("0")) {
				hoder.select.setImageResource(R.drawable.content_selctor);
			} else {
				hoder.select.setImageResource(R.drawable.content_selected);
			}
			hoder.message.setText(mData.get(position).message);
			return convertView;
		}

		/**
		 * Marks only the given position as selected, rebuilds mData in the same order, and
		 * refreshes the list.
		 */
		private void sortData(int postition) {
			List<SentimentMessage> newArray = new ArrayList<ReplyInvitationActivity.SentimentMessage>();
			for (int i = 0; i < mData.size(); i++) {
				if (i == postition) {
					mData.get(i).isClick = "1";

				} else {
					mData.get(i).isClick = "0";
				}
				newArray.add(mData.get(i));
			}

			mData.clear();
			mData.addAll(newArray);
			notifyDataSetChanged();

		}

		/**
		 * Caches the icon and text views of one row so getView skips findViewById on recycled
		 * rows.
		 */
		class ViewHoder {
			ImageView select;
			TextView message;

		}

	}

	/**
	 * One template entry: isClick is "1" when this row is the chosen one and "0" otherwise;
	 * message is the text copied into the reply.
	 */
	class SentimentMessage {

		public SentimentMessage(String is, String msg) {
			this.isClick = is;
			this.message = msg;
		}

		public String isClick;
		public String message;
	}

}
