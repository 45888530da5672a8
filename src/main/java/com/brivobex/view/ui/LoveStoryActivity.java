/*
 * Shows, and lets the owner edit, a five-stage story tied to the current invitation, and then
 * publish it. onResume asks WriteLoveStoryAction for the stored entries, and the reply comes back
 * through the handler, which passes message code 2 to fillView. fillView fills the text views and
 * copies each value into the shared object from CommonUtils.getLoveStory(). It also switches that
 * stage's mode from "add" to "update". The stage click listeners, registered only when the
 * invitation is the user's own, pass that mode to the matching editing screen; publishing sends a
 * request whose outcome returns on the same handler.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.WriteLoveStoryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WriteLoveStoryBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * FileName: LoveStoryActivity.java Description: 他们的爱情故事界面
 */
public class LoveStoryActivity extends BaseActivity implements View.OnClickListener {
	// 指定是第几阶段
	private String LoveStoryType1 = "add";
	/**
	 * Each stage's mode stays "add" until fillView meets an entry whose diary_type is that stage's
	 * number, then it becomes "update"; the stage's click listener reads the value at click time
	 * and passes it under the key LoveStoryType.
	 */
	private String LoveStoryType2 = "add";
	private String LoveStoryType3 = "add";
	private String LoveStoryType4 = "add";
	private String LoveStoryType5 = "add";
	/**
	 * Every handled code first closes the progress dialog opened in init or by the publish button;
	 * codes not listed are ignored and leave the dialog open.
	 */
	private Handler handler = new Handler() {

		private WriteLoveStoryBean bean;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				CommonUtils.setLoveStoryStatus(baseContext, true);
				ToastUtils.show(baseContext, "发布成功");
				break;
			case 2:
				stopProgressDialog();
				// A null payload skips fillView, so the screen keeps its previous text and modes.
				bean = (WriteLoveStoryBean) msg.obj;
				if (bean != null) {
					fillView(bean);
				}
				break;

			case 3:
				stopProgressDialog();
				ToastUtils.show(baseContext, "发布失败");
				break;
			case 5:
				stopProgressDialog();
				String result = String.valueOf(msg.obj);
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		}
	};
	private LinearLayout ll_content_al;
	private TextView tv_firstime_al;
	private TextView tv_meetaddress_al;
	private TextView tv_content_hi;
	private TextView tv_kisstime_al;
	private TextView tv_kissaddress_al;
	private TextView tv_content_hi2;
	private TextView tv_content_hi3;
	private TextView tv_content_hi33;
	private TextView tv_weddingtime_al;
	private TextView tv_weddingaddress_al;
	private TextView tv_content_hi4;
	private int userId;
	private Button publish;
	private int wdId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovestory);
		init();
	}

	@Override
	protected void init() {
		// Read once here; onCreate calls init before the first onResume, so the load request
		// always has this id.
		userId = UserInfo.getInstance().getUserId();
		TextView commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_tv.setText("他们的爱情故事");
		commontitle_it_im.setOnClickListener(this);
		ll_content_al = (LinearLayout) this.findViewById(R.id.ll_content_al);
		tv_firstime_al = (TextView) this.findViewById(R.id.tv_firstime_al);
		tv_meetaddress_al = (TextView) this.findViewById(R.id.tv_meetaddress_al);
		tv_content_hi = (TextView) this.findViewById(R.id.tv_content_hi);
		tv_kisstime_al = (TextView) this.findViewById(R.id.tv_kisstime_al);
		tv_kissaddress_al = (TextView) this.findViewById(R.id.tv_kissaddress_al);
		tv_content_hi2 = (TextView) this.findViewById(R.id.tv_content_hi2);
		tv_content_hi3 = (TextView) this.findViewById(R.id.tv_content_hi3);
		tv_content_hi33 = (TextView) this.findViewById(R.id.tv_content_hi33);
		tv_weddingtime_al = (TextView) this.findViewById(R.id.tv_weddingtime_al);
		tv_weddingaddress_al = (TextView) this.findViewById(R.id.tv_weddingaddress_al);
		tv_content_hi4 = (TextView) this.findViewById(R.id.tv_content_hi4);
		publish = (Button) this.findViewById(R.id.lovestory_publish);

		// Viewers of someone else's invitation get no publish button, and the same getIsMy check
		// below leaves the stage rows without listeners, so the screen is read-only for them.
		if(!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			publish.setVisibility(View.GONE);
		}
		// Closed by the handler once the load started in onResume answers.
		startProgressDialog();
		// 当前邀请函是自己的邀请函就可以编辑爱情故事
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			findViewById(R.id.lovestory_start).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("LoveStoryType", LoveStoryType1);
							CommonUtils.turnTo(baseContext,
									WriteLoveStoryActivityOne.class, bundle);
						}
					});
			findViewById(R.id.lovestory_kiss).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("LoveStoryType", LoveStoryType2);
							CommonUtils.turnTo(baseContext,
									WriteLoveStoryActivityTwo.class, bundle);
						}
					});
			findViewById(R.id.lovestory_move_boy).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("LoveStoryType", LoveStoryType3);
							CommonUtils.turnTo(baseContext,
									WriteLoveStoryActivityThree.class, bundle);
						}
					});
			findViewById(R.id.lovestory_move_girl).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("LoveStoryType", LoveStoryType4);
							CommonUtils.turnTo(baseContext,
									WriteLoveStoryActivityThree.class, bundle);
						}
					});
			findViewById(R.id.lovestory_marry).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("LoveStoryType", LoveStoryType5);
							CommonUtils.turnTo(baseContext,
									WriteLoveStoryActivityFour.class, bundle);
						}
					});
		}
		// Registered for every viewer, but the button is hidden above for invitations that are not
		// the user's own.
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(baseContext, "ue111");
				startProgressDialog();
				// The published flag is stored as true by the handler once the request succeeds.
				WriteLoveStoryAction action = new WriteLoveStoryAction(handler);
				action.loveStoryStart();
			}
		});
	}

	/**
	 * 填充不同阶段的数据
	 * 
	 * @param bean
	 */
	private void fillView(WriteLoveStoryBean bean) {
		// Only the first entry decides the locally stored published flag; the size check keeps
		// get(0) from throwing on an empty list.
		if (bean.list.size() != 0) {
			if (bean.list.get(0).diary_start.equals("1")) {
				CommonUtils.setLoveStoryStatus(baseContext, true);
			}
		}
		for (int i = 0; i < bean.list.size(); i++) {

			WriteLoveStoryBean.LoveStory ls = bean.list.get(i);
			
			// For a viewer, the first unpublished entry shows a notice and ends the loop, so
			// entries before it stay filled and later ones are skipped.
			if(!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()&&ls.diary_start.equals("0")){
				ToastUtils.show(baseContext, "尚未发布爱情故事,敬请期待");
				break;
			}
			// Any published entry relabels the button; nothing sets it back if later data is
			// unpublished.
			if("1".equals(ls.diary_start)){
				publish.setText("已发布");
			}
				
			// A non-numeric diary_type throws NumberFormatException; numbers outside 1 to 5 fall
			// through the switch and change nothing.
			switch (Integer.parseInt(ls.diary_type)) {
			case 1:// 爱情起点
				LoveStoryType1 = "update";
				CommonUtils.getLoveStory().setStartId(ls.diary_id);
				// A time of "0" means unset: the shared object keeps "0" while the view shows
				// empty text, and the placeholder place or content "空" becomes an empty string in
				// both.
				CommonUtils.getLoveStory().setStartTime(
						ls.diary_time.equals("0") ? "0" : ls.diary_time);
				CommonUtils.getLoveStory().setStartAdress(
						ls.place.equals("空") ? "" : ls.place);
				CommonUtils.getLoveStory().setStartContent(
						ls.diary_content.equals("空") ? "" : ls.diary_content);
				// diary_time is in seconds, so it is multiplied by 1000 for milliseconds; for
				// example "1420070400" gives 1420070400000 and formats as 2015-01-01 in UTC, or in
				// the device's own time zone otherwise.
				tv_firstime_al.setText(ls.diary_time
						.equals("0") ? "" : new SimpleDateFormat("yyyy-MM-dd")
						.format(Long.parseLong(ls.diary_time) * 1000));
				tv_meetaddress_al.setText(ls.place
						.equals("空") ? "" : ls.place);
				tv_content_hi.setText(ls.diary_content.equals("空") ? ""
						: ls.diary_content);
				break;
			case 2:// 初吻
				LoveStoryType2 = "update";
				CommonUtils.getLoveStory().setKissId(ls.diary_id);
				CommonUtils.getLoveStory().setKissTime(
						ls.diary_time.equals("0") ? "0" : ls.diary_time);
				CommonUtils.getLoveStory().setKissAddress(
						ls.place.equals("空") ? "" : ls.place);
				CommonUtils.getLoveStory().setKissContent(
						ls.diary_content.equals("空") ? "" : ls.diary_content);
				tv_kisstime_al.setText(ls.diary_time
						.equals("0") ? "" : new SimpleDateFormat("yyyy-MM-dd")
						.format(Long.parseLong(ls.diary_time) * 1000));
				tv_kissaddress_al
						.setText(ls.place.equals("空") ? "" : ls.place);
				tv_content_hi2.setText(ls.diary_content.equals("空") ? ""
						: ls.diary_content);
				break;
			// Stages 3 and 4 carry only content; their time and place are neither stored nor
			// shown.
			case 3:// 同居（男朋友版 ）
				LoveStoryType3 = "update";
				CommonUtils.getLoveStory().setMoveId(ls.diary_id);
				CommonUtils.getLoveStory().setMoveMan(
						ls.diary_content.equals("空") ? "" : ls.diary_content);
				tv_content_hi33.setText(ls.diary_content.equals("空") ? ""
						: ls.diary_content);
				break;
			case 4:// 同居（女朋友版）
				LoveStoryType4 = "update";
				CommonUtils.getLoveStory().setBoyId(ls.diary_id);
				CommonUtils.getLoveStory().setMoveWom(
						ls.diary_content.equals("空") ? "" : ls.diary_content);
				tv_content_hi3.setText(ls.diary_content.equals("空") ? ""
						: ls.diary_content);
				break;
			case 5:// 结婚
				LoveStoryType5 = "update";
				CommonUtils.getLoveStory().setMarryId(ls.diary_id);
				CommonUtils.getLoveStory().setMarryTime(
						ls.diary_time.equals("0") ? "0" : ls.diary_time);
				CommonUtils.getLoveStory().setMarryAddress(
						ls.place.equals("空") ? "" : ls.place);
				CommonUtils.getLoveStory().setMarryContent(
						ls.diary_content.equals("空") ? "" : ls.diary_content);
				// Only stage 5 triggers this write, after its own fields are set; values from
				// entries later in the list change the shared object in memory only.
				CommonUtils.writeLoveStory(baseContext);
				tv_weddingtime_al.setText(ls.diary_time
						.equals("0") ? "" : new SimpleDateFormat("yyyy-MM-dd")
						.format(Long.parseLong(ls.diary_time) * 1000));
				tv_weddingaddress_al.setText(ls.place
						.equals("空") ? "" : ls.place);
				tv_content_hi4.setText(ls.diary_content.equals("空") ? ""
						: ls.diary_content);
				break;
			}
		}
	}

	/**
	 * Loading is done in onResume instead, so returning from an editing screen refreshes the data.
	 */
	@Override
	protected void RequseData() {
	}

	// 展现刷新的数据
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first; the answer arrives as handler code 2 or 404.
		WriteLoveStoryAction action = new WriteLoveStoryAction(handler);
		action.GetData(String.valueOf(userId),InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
	}

	/**
	 * Gives "" for null; otherwise parses the string as a long and joins DateUtil.cutTime results
	 * for indexes 0, 1 and 2 as "a b/c"; a non-numeric string throws NumberFormatException.
	 */
	private String formatTime(String time) {
		String myTime;
		if (time == null) {
			myTime = "";
		} else {
			Long lTime = Long.parseLong(time);
			String year = String.valueOf(DateUtil.cutTime(lTime, 0));
			String month = String.valueOf(DateUtil.cutTime(lTime, 1));
			String day = String.valueOf(DateUtil.cutTime(lTime, 2));
			myTime = year + " " + month + "/" + day;
		}
		return myTime;
	}

	/**
	 * Only the title image is registered with this listener, so any call closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Holds a target screen and bundle, records an analytics event, then navigates with the stored
	 * context.
	 */
	private class MyListener implements View.OnClickListener {
		private Context mContext;
		private Class mClazz;
		private Bundle mBundle;

		public MyListener(Context context, Class clazz, Bundle bundle) {
			mContext = context;
			mClazz = clazz;
			mBundle = bundle;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(baseContext, "ue110");
			CommonUtils.turnTo(mContext, mClazz, mBundle);
		}
	}
}
