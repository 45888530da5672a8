/*
 * Renders one invitation page in a pager (cover image, couple names, date and place) and wires up
 * three actions. Tapping the cover stores the detail as the current invitation in the shared
 * InvitationInfo singleton and opens one of two screens. The music button flips the isPlaying
 * flags across the shared invitation list and asks the hosting activity, through MainCallBack, to
 * act on this index. The hide button sends a request whose result arrives at hideHandler. The host
 * activity must implement MainCallBack.
 */
package com.brivobex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.action.ManageInvitationAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.ShowInvitedActivity;
import com.brivobex.widget.MainCallBack;

/**
 * 主页面翻页中的一张请柬：封面、新人、日期、地点。点封面进入婚礼主页（别人的请柬还没回复时先查收请柬）；
 * 有音乐时可播放/暂停（经MainCallBack交给主页面的音乐服务）；别人的请柬可以隐藏。
 */
public class SlideInvitationFragment extends BaseFragment {
	private View baseView;
	/**
	 * Set by the two-argument constructor, or restored in onCreate from the shared list when the
	 * system recreates the fragment; it can stay null.
	 */
	protected InvitationDetail detail;
	/** 在InvitationInfo.getInvitationDetails()中的位置 */
	protected int index;
	private ImageView invitation_iv, music_iv;
	private TextView name_tv, date_tv, place_tv, hide_tv;

	public SlideInvitationFragment() {
	}

	/**
	 * The index is also saved in the arguments bundle because a recreated fragment is built
	 * through the empty constructor and loses these fields.
	 */
	public SlideInvitationFragment(InvitationDetail detail, int index) {
		this.detail = detail;
		this.index = index;
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时按位置从列表取回
		if (detail == null && getArguments() != null) {
			index = getArguments().getInt("index");
			// The bounds check stops a stale index from throwing if the shared list has shrunk; in
			// that case detail stays null and init leaves the layout unbound.
			if (index < InvitationInfo.getInstance().getInvitationDetails().size()) {
				detail = InvitationInfo.getInstance().getInvitationDetails().get(index);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_slide_invitation, container, false);
		init();
		return baseView;
	}

	private void init() {
		invitation_iv = (ImageView) baseView.findViewById(R.id.invitation_iv);
		name_tv = (TextView) baseView.findViewById(R.id.name_tv);
		date_tv = (TextView) baseView.findViewById(R.id.date_tv);
		place_tv = (TextView) baseView.findViewById(R.id.place_tv);
		music_iv = (ImageView) baseView.findViewById(R.id.music_iv);
		hide_tv = (TextView) baseView.findViewById(R.id.hide_tv);
		// With no detail the views are looked up but get no data and no listeners.
		if (detail == null) {
			return;
		}
		ImageDisplayUtil.disPlayImage("http://img-cdn.example/" + detail.getQj_photo(), invitation_iv);
		name_tv.setText(detail.getGroom() + "&" + detail.getBride());
		place_tv.setText(detail.getQj_place());
		// The begin time is shown only when it is a non-empty string of digits, parsed as a long;
		// otherwise date_tv keeps the layout's text.
		if (!TextUtils.isEmpty(detail.getWd_begintime()) && TextUtils.isDigitsOnly(detail.getWd_begintime())) {
			date_tv.setText(DateUtil.getStringDate(Long.parseLong(detail.getWd_begintime())));
		}
		// 进入婚礼主页；收到的请柬还没有回复时先查收请柬，从那里回复
		invitation_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvitationInfo.getInstance().setCurrentInvitation(detail);
				// Any non-empty reply other than "0" counts as answered: null or "0" gives false,
				// while "1" gives true.
				boolean replied = !TextUtils.isEmpty(detail.getConfirm_reply()) && !"0".equals(detail.getConfirm_reply());
				// The null check guards the unboxing of the Boolean. Because && binds tighter than
				// ||, this reads as (own invitation) || replied, so only unanswered received
				// invitations go to ShowInvitedActivity.
				if (detail.getIsMy() != null && detail.getIsMy() || replied) {
					CommonUtils.turnTo(getActivity(), InvitationDetailActivity.class);
				} else {
					CommonUtils.turnTo(getActivity(), ShowInvitedActivity.class);
				}
			}
		});
		// 背景音乐
		if (TextUtils.isEmpty(detail.getMusic_path())) {
			music_iv.setVisibility(View.GONE);
		} else {
			// The selected state mirrors the stored flag, so a page rebuilt while its music plays
			// shows the playing icon.
			music_iv.setSelected(detail.isPlaying());
			music_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state is read before the loop, because the loop also clears this
					// detail's own flag.
					boolean play = !detail.isPlaying();
					// 同时只放一首
					for (InvitationDetail d : InvitationInfo.getInstance().getInvitationDetails()) {
						d.setIsPlaying(false);
					}
					detail.setIsPlaying(play);
					music_iv.setSelected(play);
					((MainCallBack) getActivity()).MusicCountrl(index);
				}
			});
		}
		// 自己的请柬不能隐藏
		if (detail.getIsMy() != null && detail.getIsMy()) {
			hide_tv.setVisibility(View.GONE);
		} else {
			hide_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InvitationInfo.getInstance().setCurrentInvitation(detail);
					// The progress dialog stays up until hideHandler receives a reply.
					startProgressDialog();
					new ManageInvitationAction(hideHandler).ManageInvitation("1");
				}
			});
		}
	}

	/**
	 * On code 0 the detail gets status 1, joins the shared hidden list, the current invitation is
	 * cleared, and the host refreshes through CallMain. On 404 a network error is shown. Any other
	 * code only closes the dialog. The getActivity checks cover replies that arrive after the
	 * fragment has detached.
	 */
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				detail.setStatus(1);
				InvitationInfo.getInstance().getHideInvitationDetails().add(detail);
				InvitationInfo.getInstance().setCurrentInvitation(null);
				if (getActivity() != null) {
					CommonUtils.showShortToast(getActivity(), "隐藏成功。");
					((MainCallBack) getActivity()).CallMain();
				}
				break;
			case 404:
				if (getActivity() != null) {
					CommonUtils.showShortToast(getActivity(), "网络出错");
				}
				break;
			}
		}
	};
}
