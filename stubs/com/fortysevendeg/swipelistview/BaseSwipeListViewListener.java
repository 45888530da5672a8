// Stand-in for SwipeListView's BaseSwipeListViewListener: a SwipeListViewListener that ignores everything.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

    public void onClickFrontView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }

    public void onListChanged() {
    }

    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onOpened(int position, boolean toRight) {
    }
}
