/*
 * Shows the beginner guide as a swipeable ViewPager whose pages are plain TextViews built from the
 * pages array. The page count, the "n/total" header and the last-page check all come from
 * pages.length, so adding an entry adds a page and moves the start button's trigger with it. The
 * start button and the title-bar back icon share finishClick, so either one closes the screen.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;

/**
 * 新手指南（设置页面打开）：左右滑动的介绍页，最后一页点击“开始使用”返回
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Each entry becomes one page, in order. Its index plus one and the array length form the
	 * header, so the second entry shows "2/3".
	 */
	private String[] pages = { "创建请柬：填写新郎新娘、婚礼日期和地点，选择模板和照片，做一张自己的电子请柬。",
			"发送请柬：把请柬通过微信或短信发给亲友，亲友凭邀请码或扫一扫查看并回复。",
			"筹备婚礼：邀请另一半一起管理心愿单、份子钱、座位安排和签到。" };
	private ViewPager guide_vp;
	private Button guide_start_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.commontitle_it_tv)).setText("新手指南");
		ImageView commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(finishClick);
		guide_start_btn = (Button) findViewById(R.id.guide_start_btn);
		guide_start_btn.setOnClickListener(finishClick);
		// Starts hidden; only the page-change listener shows it again.
		guide_start_btn.setVisibility(View.GONE);
		guide_vp = (ViewPager) findViewById(R.id.guide_vp);
		guide_vp.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is the TextView itself, so identity comparison matches the object that
				// instantiateItem returned.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh TextView is built whenever the pager needs a page, and destroyItem
				// removes it again, so no page view is kept.
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setPadding(48, 48, 48, 48);
				page.setTextSize(18);
				page.setTextColor(getResources().getColor(R.color.standard_text));
				page.setText((position + 1) + "/" + pages.length + "\n\n" + pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		guide_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2 and hides again if the user
				// swipes back.
				guide_start_btn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void RequseData() {
	}
}
