/*
 * A vertical LinearLayout that shows five rows around currentItem and is rebuilt from the adapter
 * after every change. Drags in onTouchEvent become whole-item steps through setCurrentItem. That
 * method clamps the index, rebuilds the rows and tells each listener the old and new index.
 */
package com.pelnemex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示选中项和上下各两项，上下拖动换选中项。
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;
	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Keeps the selection inside the new adapter's range; an empty adapter leaves it at 0.
		if (currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 没有适配器时不变；超出范围时取最近的一项 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// After clamping, an index equal to the current one does nothing: no rebuild and no
		// callback, so listeners fire only on a real change.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void rebuild() {
		removeAllViews();
		// Runs from currentItem-2 to currentItem+2. Indexes outside the adapter get a blank
		// one-space row, so the selected item always stays in the middle row.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			TextView item;
			if (viewAdapter != null && i >= 0 && i < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(i);
				if (i == currentItem) {
					item.setTypeface(item.getTypeface(), Typeface.BOLD);
				} else {
					item.setAlpha(0.5f);
				}
			} else {
				item = new TextView(getContext());
				item.setText(" ");
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each row is a fifth of the view height, with at least 1 so the division works before
			// layout.
			int itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				// Keeps the remainder. With 40px rows, a 100px upward drag advances 2 items and
				// leaves 20px to count toward the next step.
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
