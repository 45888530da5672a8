/*
 * Full-screen image viewer: a ViewPager over the list of relative image paths passed in the
 * intent, opened at the requested index. Each page is an ImageView created when the pager needs it
 * and removed in destroyItem, and tapping any image closes the screen through finishClick.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jiachat.brivobex.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

/**
 * 全屏看图：imageList（图片相对路径）从第positon张开始，点图片关闭
 */
public class MyViewPageActivity extends BaseActivity {

	private List<String> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_view_page);
		init();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		// The paths are relative; the page count comes straight from this list's size.
		imageList = (List<String>) getIntent().getSerializableExtra("imageList");
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_page_vp);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView per page, loaded through ImageDisplayUtil with the image-host
				// prefix added to the stored path.
				ImageView image = new ImageView(MyViewPageActivity.this);
				ImageDisplayUtil.disPlayImage("http://images.example/" + imageList.get(position), image);
				image.setOnClickListener(finishClick);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The extra is spelled "positon" and must match the sender's key; it defaults to 0. This
		// is called after setAdapter so the index refers to the loaded list.
		viewPager.setCurrentItem(getIntent().getIntExtra("positon", 0));
	}

	@Override
	protected void RequseData() {

	}
}
