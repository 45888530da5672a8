/*
 * Builds the pager for the current invitation's wedding home: one fragment list, one TextView tab
 * per page, and one ViewPager that links them in both directions. Tapping tab i jumps to page i,
 * and every page change recolors the tabs. Both depend on the fragments list and the tabs array
 * having the same order and length.
 */
package com.brivobex.view.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseFragmentActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.view.fragment.BussinessFragment;
import com.brivobex.view.fragment.GroupFragment;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.fragment.MyDetailFragment;
import com.brivobex.view.fragment.OtherDetailFragment;
import com.brivobex.view.fragment.TimeAxisFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前请柬（InvitationInfo.getCurrentInvitation()）的婚礼主页。翻页依次是：主页、幸福时间轴、朋友圈、宾客、商家。
 * 主页是MyDetailFragment（新人和宾客都用它）；演示请柬用旧版的婚礼官网主页OtherDetailFragment，
 * 只有它处理演示请柬（点功能提示先创建请柬）。各页的返回键关闭本界面。
 */
public class InvitationDetailActivity extends BaseFragmentActivity implements
		TimeAxisFragment.OnFragmentInteractionListener {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_detail);
		init();
	}

	/**
	 * Must run after setContentView, because the tabs and the pager are looked up from that
	 * layout.
	 */
	private void init() {
		fragments = new ArrayList<Fragment>();
		// Boolean.TRUE.equals treats a null isDemo as "not a demo", so only an explicit true picks
		// OtherDetailFragment.
		if (Boolean.TRUE.equals(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo())) {
			fragments.add(new OtherDetailFragment());
		} else {
			fragments.add(new MyDetailFragment());
		}
		// The order added here must match the tabs array below, because tab index, page index and
		// selectTab all share one position.
		fragments.add(new TimeAxisFragment());
		fragments.add(new MomentsFragment());
		fragments.add(new GroupFragment());
		fragments.add(new BussinessFragment());
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_time_axis),
				(TextView) findViewById(R.id.tab_moments),
				(TextView) findViewById(R.id.tab_group),
				(TextView) findViewById(R.id.tab_bussiness) };
		viewPager = (ViewPager) findViewById(R.id.invitation_detail_vp);
		viewPager.setOffscreenPageLimit(fragments.size()); // pages exist before a tab jumps to them (BussinessFragment loads in setUserVisibleHint)
		viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
		for (int i = 0; i < tabs.length; i++) {
			// A final copy of the loop index lets each listener keep its own page number.
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected does not fire for the first page shown, so tab 0 is colored by hand.
		selectTab(0);
	}

	/**
	 * Colors the selected tab with linheats_tv_bg and every other tab with standard_text; position
	 * 2 highlights the moments tab.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(
					i == position ? R.color.linheats_tv_bg : R.color.standard_text));
		}
	}

	/**
	 * Required by TimeAxisFragment's listener interface; nothing is done with the call.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * Returns the fragment instances built once in init; it does not create new ones per position.
	 */
	class DetailPagerAdapter extends FragmentPagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
