/*
 * Shows a list of invitations as a single row built from the current invitation and the start time
 * of its first detail entry. Tapping the row slides a popup in from the bottom. init builds that
 * popup, wires the back image and the add button, which opens the invitation creation screen and
 * finishes this one, and sets up an XListView with pull refresh and load-more turned off. The
 * popup closes when its content is tapped.
 */
package com.brivobex.view.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;

/**
 * FileName: ManageInvitationActivity.java 
 * Description:管理邀请函页面。
 */

public class ManageInvitationActivity extends BaseActivity implements
		View.OnClickListener {
	private XListView manage_mi_lv;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private PopupWindow pop = null;
	private View parentView;
	private View ll_popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand so the popup can later be anchored to it with
		// showAtLocation.
		parentView = View.inflate(this,R.layout.activity_manage_invitation, null);
		setContentView(parentView);
		init();
	}

	@Override
	protected void init() {
		pop = new PopupWindow(this);
		
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		ll_popup = view.findViewById(R.id.parent_layout);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable lets touches outside the window
		// dismiss it on platform versions that require a background for this.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// Clearing the animation on dismiss lets the next row tap start the slide-in again from
		// the beginning.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.manage_invitation);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(this);
		next_ci_btn.setText(R.string.add_invitation);
		// Replaces the listener set above, so this button never reaches onClick(View) and instead
		// opens the creation screen and closes this one.
		next_ci_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(ManageInvitationActivity.this,
						CreateInvitationActivity.class);
				finish();

			}
		});
		manage_mi_lv = (XListView) findViewById(R.id.manage_mi_lv);
		// With both pull features off, the empty refresh and load-more callbacks below are never
		// needed.
		manage_mi_lv.setPullLoadEnable(false);
		manage_mi_lv.setPullRefreshEnable(false);
		manage_mi_lv.setAdapter(new invitationAdapter());
		manage_mi_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}

		});
		manage_mi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					
				// The animation starts before the window is shown, so the content slides in as it
				// appears at the bottom of the root view.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(ManageInvitationActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	protected void RequseData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;

		default:
			break;
		}
	}

	class invitationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A fixed count of one means only position 0 is drawn, which requires
			// getInvitationDetails() to hold at least one entry.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row gets its views looked up once and kept in the tag; recycled rows reuse
			// them.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ManageInvitationActivity.this,
						R.layout.invitation_item, null);
				viewHolder.invitation_photo = (ImageView) convertView
						.findViewById(R.id.invitation_photo);
				viewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				viewHolder.adress_tv = (TextView) convertView
						.findViewById(R.id.adress_tv);
				viewHolder.time_tv = (TextView) convertView
						.findViewById(R.id.time_tv);
				viewHolder.year_tv = (TextView) convertView
						.findViewById(R.id.year_tv);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			
			// The photo comes from the signed-in user's head image name, not from the invitation
			// itself.
			ImageDisplayUtil.disPlayImage("http://images.example/" + UserInfo.getInstance().getMyHeadimg(), viewHolder.invitation_photo);
			
			// Groom and bride are joined with "&" from the current invitation, whatever row
			// position is drawn.
			viewHolder.name_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getGroom() + "&" + InvitationInfo.getInstance().getCurrentInvitation().getBride());
			viewHolder.adress_tv.setText(InvitationInfo.getInstance()
					.getCurrentInvitation().getQj_place());
			// wd_begintime is parsed once per DateUtil call, and the month and day parts are
			// joined with "/ "; a null or non-numeric value throws and stops the row from drawing.
			viewHolder.time_tv.setText(DateUtil.getMouth(Long
					.parseLong(InvitationInfo.getInstance().getInvitationDetails().get(position).getWd_begintime()))
					+ "/ "
					+ DateUtil.getDay(Long
							.parseLong(InvitationInfo.getInstance().getInvitationDetails().get(position).getWd_begintime())));
			// The year uses the same parsed start time as the month and day above.
			viewHolder.year_tv.setText(DateUtil.getYear(Long
					.parseLong(InvitationInfo.getInstance().getInvitationDetails().get(position).getWd_begintime())));
			return convertView;
		}

	}

	/**
	 * Caches the row's five views so getView can skip repeated lookups.
	 */
	class ViewHolder {
		ImageView invitation_photo;
		TextView name_tv, adress_tv, time_tv, year_tv;
	}

}
