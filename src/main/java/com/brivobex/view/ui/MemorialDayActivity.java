/*
 * Lists memorial-day reminders in a swipeable list. The add icon opens AddMemorialDayActivity with
 * a null entry, and a row tap opens it with the tapped entry. Each time the screen resumes,
 * MomorialAction fetches the list and reports through mHandler. On success the handler refills the
 * same mData object given to the adapter, caches the list as JSON under "MemoriaDay" and refreshes
 * the adapter.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.MomorialAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.MemorialDay;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.MemorialDayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MemorialDayActivity extends BaseActivity {
	private SwipeListView mSwipeList;
	private MemorialDayAdapter mAdapter;
	private List<MemorialDay.MemorialDayInfo> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memorialday_activity);
		init();
	}

	@Override
	protected void init() {
		// mData is created before the adapter, which receives this same object, so the handler
		// must refill it rather than reassign the field.
		mData = new ArrayList<MemorialDay.MemorialDayInfo>();
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_title_title)).setText("纪念日提醒");
		ImageView right = (ImageView) findViewById(R.id.comm_title_right_image);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.comm_add);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(baseContext, "ue117");
				Bundle bundle = new Bundle();
				// A null entry here contrasts with the row click, which passes the tapped item
				// under the same key.
				bundle.putSerializable("Memorialday", null);
				CommonUtils.turnTo(baseContext, AddMemorialDayActivity.class,
						bundle);
			}
		});
		mSwipeList = (SwipeListView) findViewById(R.id.memorialday_swipelist);
		mAdapter = new MemorialDayAdapter(baseContext, mData, mSwipeList);
		mSwipeList.setAdapter(mAdapter);
		mSwipeList.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				MobclickAgent.onEvent(baseContext, "ue119");
				Bundle bundle = new Bundle();
				// position indexes mData, the list the adapter was built with, so the row and the
				// entry match.
				bundle.putSerializable("Memorialday", mData.get(position));
				CommonUtils.turnTo(baseContext, AddMemorialDayActivity.class,
						bundle);
			}

			@Override
			public void onListChanged() {
				// Closes any swiped-open rows whenever the list content changes.
				mSwipeList.closeOpenedItems();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in init reloads the list on every return from the add or edit
		// screen.
		new MomorialAction(mHandler).getMemorialDayList();
	}

	@Override
	protected void RequseData() {
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MemorialDay md = (MemorialDay) msg.obj;
				// A null list leaves the current rows and the cached JSON unchanged.
				if (md.list != null) {
					mData.clear();
					mData.addAll(md.list);
					String json = JSON.toJSONString(md.list);
					// loginEditor comes from BaseActivity, and commit writes synchronously on the
					// UI thread.
					loginEditor.putString("MemoriaDay", json);
					loginEditor.commit();
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// For 3, msg.obj carries the text to show. For 404, a fixed network-error toast is
				// shown.
				CommonUtils.showShortToast(baseContext, msg.obj.toString());
				break;
			case 404:
				CommonUtils.showShortToast(baseContext, "网络出错");
				break;
			}
		};
	};
}
