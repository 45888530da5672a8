/*
 * Grows to the height of all its rows, so an enclosing scroller does the scrolling instead of the
 * list.
 */
package com.brivobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：不自己滚动，高度撑开显示全部行
 */
public class NoScrollingListView extends ListView {

	public NoScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size fits in MeasureSpec's 30-bit size field, and AT_MOST asks for the full content
		// height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
