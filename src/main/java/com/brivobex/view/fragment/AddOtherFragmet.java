/*
 * Shows two tappable rows, each recording an analytics event and then opening another screen: one
 * launches the QR code scanner activity, the other goes to the invitation-check screen.
 * onCreateView inflates the layout and then calls init, which finds both rows in that view and
 * attaches their click listeners.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseFragment;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.CheckInvitiationActivity;
import com.umeng.analytics.MobclickAgent;

import qr_codescan.mian.MipcaActivityCapture;

public class AddOtherFragmet extends BaseFragment{
	private View baseView;
	private LinearLayout qr_code_layout;
	private LinearLayout get_bycode_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container is not used to resolve the root's layout
		// parameters.
		baseView = inflater.inflate(R.layout.fragment_add_other, null,false);
		// Must follow the assignment above, because init looks up both rows inside baseView.
		init();
		return baseView;
	}
	
	private void init(){
		qr_code_layout = (LinearLayout) baseView.findViewById(R.id.qr_code_layout);
		qr_code_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is logged before the scanner starts, so it is recorded on every tap.
				MobclickAgent.onEvent(getActivity(), "ue6");
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				startActivity(intent);
			}
		});
		
		get_bycode_layout = (LinearLayout) baseView.findViewById(R.id.get_bycode_layout);
		get_bycode_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the scanner row, but under a separate event id.
				MobclickAgent.onEvent(getActivity(), "ue5");
				CommonUtils.turnTo(getActivity(), CheckInvitiationActivity.class);
			}
		});
	}

}
