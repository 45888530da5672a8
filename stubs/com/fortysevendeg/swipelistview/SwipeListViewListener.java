// Stand-in for SwipeListView's SwipeListViewListener: what a SwipeListView reports about its rows.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

    void onClickFrontView(int position);

    void onDismiss(int[] reverseSortedPositions);

    void onListChanged();

    /** action is 0 (reveal), right whether the row opens towards the right. */
    void onStartOpen(int position, int action, boolean right);

    void onOpened(int position, boolean toRight);
}
