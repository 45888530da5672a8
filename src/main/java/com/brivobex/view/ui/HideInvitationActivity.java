/*
 * Lists the hidden invitations or, when started with show_over_time true, the invitations whose
 * wedding start time has passed, in a swipe list. onCreate picks the data source before init,
 * because init reads showOver and the list size. Each row shows the couple, the place, the photo
 * and the start date as month/day and year. In hidden mode, tapping a row's restore text sends
 * status "0" through ManageInvitationAction and sets status 0 in both of InvitationInfo's lists.
 * It also makes that invitation current and removes it from the hidden list.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.ManageInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HideInvitationActivity extends BaseActivity {
	private Button next_ci_btn;
	private ImageView commontitle_it_im;// 返回按钮
	private TextView commontitle_it_tv;// 标题
	private SwipeListView hide_in_list;// 隐藏列表
	private HideInAdapter adapter;// 适配器
	private List<InvitationDetail> hideInvitations;// 数据源
	private Boolean showOver = false;// 是否显示过期请柬
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_invitation);
		// Read before init, which uses showOver for the title, the swipe mode and the empty-list
		// toast.
		showOver = getIntent().getBooleanExtra("show_over_time", false);
		if (showOver) {
			hideInvitations = new ArrayList<InvitationDetail>();
			for (int i = 0; i < InvitationInfo.getInstance().getInvitationDetails().size(); i++) {
				// Wd_begintime is parsed as seconds and compared with the current time in seconds;
				// a begin time of 1000 against a clock of 2000 counts as expired. Text that is not
				// a number throws NumberFormatException.
				if (Long.parseLong(InvitationInfo.getInstance().getInvitationDetails().get(i).getWd_begintime()) < System.currentTimeMillis() / 1000) {
					hideInvitations.add(InvitationInfo.getInstance().getInvitationDetails().get(i));
				}
			}
		} else {
			hideInvitations = InvitationInfo.getInstance().getHideInvitationDetails();
		}
		init();
	}

	@Override
	protected void RequseData() {

	}

	@Override
	protected void init() {
		hide_in_list = (SwipeListView) findViewById(R.id.hide_in_list);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		if (showOver) {
			commontitle_it_tv.setText("过期的请柬");
		} else {
			commontitle_it_tv.setText("隐藏的请柬");
		}
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideInvitationActivity.this.finish();
			}
		});
		// With no entries, no adapter is set and only a toast is shown.
		if (hideInvitations.size() > 0) {
			adapter = new HideInAdapter();
			hide_in_list.setAdapter(adapter);
			hide_in_list.setSwipeListViewListener(new TestBaseSwipeListViewListener());
			// Three quarters of the screen width, so a 1080-pixel-wide screen passes 810.
			hide_in_list.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 4);
			if (showOver) {
				hide_in_list.setSwipeMode(0);
			} else {
				hide_in_list.setSwipeMode(3);
			}
		} else {
			if (showOver) {
				CommonUtils.showShortToast(this, "暂无过期请柬");
			} else {
				CommonUtils.showShortToast(this, "暂无隐藏请柬");
			}
		}
		
	}

	class HideInAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hideInvitations.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the InvitationDetail; getView reads hideInvitations
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// Views are inflated and their holder tagged only once; recycled views reuse the
			// holder from their tag.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(HideInvitationActivity.this, R.layout.hide_invitation_detial, null);
				viewholder.name_tev = (TextView) convertView.findViewById(R.id.name_tv);
				viewholder.re_show_tv = (TextView) convertView.findViewById(R.id.re_show_tv);
				viewholder.invitation_iv = (ImageView) convertView.findViewById(R.id.invitation_iv);
				viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
				viewholder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
				viewholder.year_tv = (TextView) convertView.findViewById(R.id.year_tv);
				convertView.setTag(viewholder);
			}
			viewholder = (ViewHolder) convertView.getTag();
			// The listener is set again on every bind so that it captures this row's current
			// position.
			viewholder.re_show_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// In expired mode the restore click does nothing.
					if (!showOver) {
						ManageInvitationAction manage = new ManageInvitationAction(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// The server reply only shows a toast; the local changes below are
								// made at once without waiting for it.
								switch (msg.what) {
								case 0:
									CommonUtils.showShortToast(HideInvitationActivity.this, "恢复成功。");
									break;
								case 404:
									stopProgressDialog();
									CommonUtils.showShortToast(baseContext, "网络出错");
									break;
								}
							}
						});
						manage.ManageInvitation("0", InvitationInfo.getInstance().getHideInvitationDetails().get(position).getQj_id());
						InvitationInfo.getInstance().getHideInvitationDetails().get(position).setStatus(0);
						// GetStation's result indexes the full invitation list, so the same
						// invitation's status is set to 0 there too.
						InvitationInfo.getInstance().getInvitationDetails()
								.get(InvitationInfo.getInstance().GetStation(InvitationInfo.getInstance().getHideInvitationDetails().get(position)))
								.setStatus(0);
						InvitationInfo.getInstance().setCurrentInvitation(InvitationInfo.getInstance().getHideInvitationDetails().get(position));
						// Removed only after setCurrentInvitation, which reads the entry at this
						// position, and then the list is redrawn.
						InvitationInfo.getInstance().getHideInvitationDetails().remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			});


			InvitationDetail indDetail = hideInvitations.get(position);

			viewholder.name_tev.setText(indDetail.getGroom() + "&" + indDetail.getBride());
			viewholder.address_tv.setText(indDetail.getQj_place());
			ImageDisplayUtil.disPlayImage("http://img-cdn.example/" + indDetail.getQj_photo(), viewholder.invitation_iv);

			// The date text is cut at fixed offsets (0–4 year, 5–7 month, 8–10 day), so it needs
			// at least ten characters; a yyyy-MM-dd layout gives MM/dd and yyyy.
			String data = DateUtil.getStringDate(Long.parseLong(indDetail.getWd_begintime()));
			String year = data.substring(0, 4);
			String mouth = data.substring(5, 7);
			String day = data.substring(8, 10);
			viewholder.date_tv.setText(mouth + "/" + day);
			viewholder.year_tv.setText(year);
			return convertView;
		}

	}

	class ViewHolder {
		TextView name_tev;
		TextView re_show_tv;
		TextView address_tv;
		TextView date_tv;
		TextView year_tv;
		ImageView invitation_iv;
	}

	/**
	 * Opening one row first closes any row already open, and dismiss does nothing.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			super.onStartOpen(position, action, right);
			hide_in_list.closeOpenedItems();
		}
	}

}
