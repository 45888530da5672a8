/*
 * A plain ViewPager subclass that only passes both constructors through, so it behaves exactly
 * like a stock ViewPager.
 */
package com.brivobex.view.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 宾客页顶部的请柬翻页（GroupFragment），由左右箭头切换。
 */
public class GroipViewPager extends ViewPager {

	public GroipViewPager(Context context) {
		super(context);
	}

	public GroipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
