/*
 * Shows a placeholder page for an invitation that has no cover yet, with one button that leads to
 * invitation creation. It keeps the detail and index handled by SlideInvitationFragment but
 * replaces the whole view, so none of the parent's cover, music or hide controls are built.
 */
package com.brivobex.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jiachat.brivobex.R;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 还没有封面的请柬（登录时建的占位请柬）：引导去制作请柬
 */
public class MyNullFragment extends SlideInvitationFragment {
	private Button create_btn;

	public MyNullFragment() {
	}

	public MyNullFragment(InvitationDetail detail, int index) {
		super(detail, index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_null_invitation, container, false);
		create_btn = (Button) baseView.findViewById(R.id.create_btn);
		create_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "ue1");
				// The detail is stored as the current invitation before the screen change, so the
				// shared InvitationInfo points at it when the creation screen opens.
				InvitationInfo.getInstance().setCurrentInvitation(detail);
				CommonUtils.turnTo(getActivity(), CreateInvitationActivity.class);
			}
		});
		return baseView;
	}
}
