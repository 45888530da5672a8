/*
 * ViewPager calls transformPage for each page with its offset from the center. A page shrinks and
 * fades in step from full size at 0 down to the minimums at an offset of 0.15, and stays there
 * beyond that.
 */
package com.view.widget.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 请柬翻页效果：两边的页缩小、变淡，当前页居中原大小
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	public static final float MIN_SCALE = 0.85f;
	public static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// 屏幕外的页
			ViewHelper.setAlpha(page, MIN_ALPHA);
			ViewHelper.setScaleX(page, MIN_SCALE);
			ViewHelper.setScaleY(page, MIN_SCALE);
			return;
		}
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		// Maps a scale of 0.85..1 onto an alpha of 0.5..1. For example, position 0.1 gives scale
		// 0.9 and alpha 0.5 + 0.05/0.15*0.5 ≈ 0.67.
		float alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
		// 缩小后把页往中间拉一点，两页之间不留大缝
		float gap = page.getWidth() * (1 - scale) / 2;
		// Pages left of center (negative position) shift right, and pages right of center shift
		// left.
		ViewHelper.setTranslationX(page, position < 0 ? gap : -gap);
		ViewHelper.setScaleX(page, scale);
		ViewHelper.setScaleY(page, scale);
		ViewHelper.setAlpha(page, alpha);
	}
}
