/*
 * Binds a list of memorial days to swipeable rows: each row shows a title, an icon that toggles
 * the entry's status, and a delete panel revealed by swiping. Taps call into a MomorialAction that
 * was given this adapter's mHandler. Results come back as messages whose obj is the row index. The
 * handler then edits mData in place, refreshes the list and closes the progress dialog.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.jiachat.brivobex.R;
import com.brivobex.action.MomorialAction;
import com.brivobex.entity.MemorialDay.MemorialDayInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.widget.CustomProgressDialog;

import java.util.List;

public class MemorialDayAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemorialDayInfo> mData;
	/**
	 * Created with mHandler, so replies to delete and status requests arrive as messages in
	 * handleMessage below.
	 */
	private MomorialAction action;
	private SwipeListView mSwipeListView;
	/**
	 * Pixel width of the row's back panel as set in the layout, read only when a row is first
	 * inflated.
	 */
	private int width;
	private CustomProgressDialog progressDialog = null;

	public MemorialDayAdapter(Context c, List<MemorialDayInfo> d,
			SwipeListView s) {
		mContext = c;
		mData = d;
		mSwipeListView = s;
		// The mHandler field initializer runs before this constructor body, so the action receives
		// a non-null handler.
		action = new MomorialAction(mHandler);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when a row above is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_memorialday_list, null);
			holder = new ViewHolder();
			holder.mFrontText = (TextView) convertView
					.findViewById(R.id.example_row_tv_title);
			holder.image = (ImageView) convertView
					.findViewById(R.id.comm_task_look);
			holder.back = (LinearLayout) convertView.findViewById(R.id.back);

			holder.detele = (RelativeLayout) convertView
					.findViewById(R.id.item_taskmanager_delete);

			// The left offset leaves exactly the back panel visible after a swipe; with a 1080 px
			// screen and a 300 px panel, the offset is 780.
			width = holder.back.getLayoutParams().width;
			mSwipeListView.setOffsetLeft(getDeviceWidth() - width);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the delete listener can read this entry's id later; position is captured the
		// same way.
		final MemorialDayInfo mdi = mData.get(position);

		holder.mFrontText.setText(mdi.getTitle());

		// Type "1" shows the "on" icon and any other value shows the plain one.
		if (mdi.getType().equals("1")) {
			holder.image.setImageResource(R.drawable.memorialday_tiem_on);
		} else {
			holder.image.setImageResource(R.drawable.memorialday_tiem);
		}

		// A new listener is bound on every call, so a recycled row always acts on its current
		// position.
		holder.image.setOnClickListener(new ChangeStatusListener(position));

		holder.detele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens before the request, and every handler branch closes it.
				startProgressDialog();
				action.deteleMemorialDay(mdi.getId(), position);

			}
		});

		return convertView;
	}

	class ChangeStatusListener implements OnClickListener {
		private int mIndex;

		public ChangeStatusListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			action.changeStatusMemorialDay(mData.get(mIndex).getId(), mData
					.get(mIndex).getType(), mIndex);
		}
	}

	class ViewHolder {
		public TextView mFrontText;
		public ImageView image;
		public LinearLayout back;
		public RelativeLayout detele;
	}

	/**
	 * Dispatches on msg.what: 0 is a finished delete, 1 a finished status change, and 3, 4 and 404
	 * are failures that only close the dialog and show a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				// obj must be the Integer row index; removing it shifts every later row down by
				// one.
				int index = (Integer) msg.obj;
				mData.remove(index);
				notifyDataSetChanged();
				CommonUtils.showShortToast(mContext, "删除成功");
				break;
			case 1:
				stopProgressDialog();
				int i = (Integer) msg.obj;
				// Toggles the type: "1" becomes "2", and any other value becomes "1".
				mData.get(i).setType(
						mData.get(i).getType().equals("1") ? "2" : "1");
				notifyDataSetChanged();
				CommonUtils.showShortToast(mContext, "修改成功");
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(mContext, "出错了");
				break;
			case 4:
				stopProgressDialog();
				CommonUtils.showShortToast(mContext, "出错了");
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(mContext, "网络出错");
				break;
			}
		};
	};

	protected void startProgressDialog() {
		// Reuses the existing dialog if one is open.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start creates a fresh dialog; calling stop with no dialog does
			// nothing.
			progressDialog = null;
		}
	}

	private int getDeviceWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}

}
