/*
 * Grows to the height of all its cells, so an enclosing scroller does the scrolling instead of the
 * grid.
 */
package com.brivobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView或列表行里的GridView：不自己滚动，高度撑开显示全部格子
 */
public class NoScrollingGridView extends GridView {

	public NoScrollingGridView(Context context, AttributeSet attrs) {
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
