/*
 * ListView with a pull-to-refresh header and a click-to-load footer, both plain text views. A
 * press that starts while the first row is visible and ends more than 80 pixels lower fires
 * onRefresh; a footer click fires onLoadMore. mPullRefreshing and mPullLoading block repeat
 * callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.brivobex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 顶部总有一个刷新头（所以第一行数据的position是1）；下拉松开刷新，点击底部“加载更多”加载下一页。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private String mRefreshTime = "";
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(0xff666666);
		mHeaderView.setVisibility(View.GONE);
		// Added as a non-selectable header that stays in the list even while hidden, which shifts
		// data positions by one.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(0xff666666);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setText("加载更多");
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading && mListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !mEnablePullLoad) {
			// Checking the old flag keeps the footer from being added twice or removed when
			// absent.
			addFooterView(mFooterView, null, false);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a press that began away from the top, so its release can never refresh.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过80像素后松开：刷新
			if (mDownY >= 0 && ev.getY() - mDownY > 80 && mEnablePullRefresh && !mPullRefreshing
					&& mListener != null) {
				// Example: down at y 100 and up at y 190 is 90 pixels and refreshes; up at y 170
				// is only 70 and does not.
				mPullRefreshing = true;
				mHeaderView.setText("正在刷新...  " + mRefreshTime);
				mHeaderView.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}
}
