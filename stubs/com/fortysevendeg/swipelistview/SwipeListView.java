// Stand-in for the SwipeListView widget: a ListView whose rows hold a back view (id "back") under a
// front view (id "front"). A left swipe on a row opens it: the front slides left, leaving
// offsetLeft px of it in view, and the back shows; a right swipe closes it. A tap on a row's front
// calls onClickFrontView; a change of the adapter's data calls onListChanged.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    private final Set<Integer> opened = new HashSet<Integer>();
    private final int frontId;
    private final int backId;
    private final int touchSlop;
    private SwipeListViewListener listener;
    private float offsetLeft;
    /** 0 none, 1 both, 2 right, 3 left; only the left reveal is made, so 1 and 3 swipe. */
    private int swipeMode = 3;
    private float downX, downY;
    private boolean swiping;
    private ListAdapter observedAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (listener != null) {
                listener.onListChanged();
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontId = getResources().getIdentifier("front", "id", context.getPackageName());
        backId = getResources().getIdentifier("back", "id", context.getPackageName());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
        syncRows();
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void closeOpenedItems() {
        opened.clear();
        syncRows();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        opened.clear();
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (listener != null) {
            listener.onClickFrontView(position);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        syncRows();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
            clickFrontIfTapped();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = swiping;
        if (!track(ev)) {
            return super.onTouchEvent(ev);
        }
        if (!wasSwiping) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            finishSwipe(ev.getX() - downX);
        }
        return true;
    }

    /** Follows a gesture; true once it has become a horizontal swipe. */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping
                && (swipeMode == 1 || swipeMode == 3)) {
            float dx = Math.abs(ev.getX() - downX);
            swiping = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return swiping;
    }

    private void finishSwipe(float dx) {
        int position = pointToPosition((int) downX, (int) downY);
        if (position == INVALID_POSITION) {
            return;
        }
        if (dx < 0 && !opened.contains(position)) {
            if (listener != null) {
                listener.onStartOpen(position, 0, false);
            }
            opened.add(position);
            syncRows();
            if (listener != null) {
                listener.onOpened(position, false);
            }
        } else if (dx > 0 && opened.remove(position)) {
            syncRows();
        }
    }

    /** A tap that the row's front view took for itself (it is clickable) still counts as a row tap. */
    private void clickFrontIfTapped() {
        int position = pointToPosition((int) downX, (int) downY);
        if (position == INVALID_POSITION || frontId == 0) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View front = row.findViewById(frontId);
        if (front != null && clickableAt(row, downX - row.getLeft(), downY - row.getTop()) == front) {
            performItemClick(row, position, getItemIdAtPosition(position));
        }
    }

    /** The innermost clickable view under (x, y), given in view's own coordinates. */
    private static View clickableAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    View hit = clickableAt(child, cx, cy);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Slides each visible row's front view and shows its back view as the row is open or closed. */
    private void syncRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            boolean open = opened.contains(getFirstVisiblePosition() + i);
            View front = frontId == 0 ? null : row.findViewById(frontId);
            View back = backId == 0 ? null : row.findViewById(backId);
            if (front != null) {
                front.setTranslationX(open ? -Math.max(0, row.getWidth() - offsetLeft) : 0);
            }
            if (back != null) {
                back.setVisibility(open ? VISIBLE : INVISIBLE);
            }
        }
    }
}
