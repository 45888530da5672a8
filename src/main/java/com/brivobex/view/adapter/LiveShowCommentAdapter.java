/*
 * Feeds a list of LiveShow.LiveUser entries to a list widget, one row per entry showing a round
 * head image, a user name and the comment text. Each row is inflated once and then recycled
 * through a ViewHolder kept in the row's tag, so later calls to getView only rebind data.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.entity.LiveShow;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

/**
 * 现场照片的评论列表（头像、昵称、评论内容）
 */
public class LiveShowCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed in and read on every getCount and getView call, so it must not be null.
	 */
	private List<LiveShow.LiveUser> mData;

	public LiveShowCommentAdapter(Context context, List<LiveShow.LiveUser> mData) {
		this.context = context;
		this.mData = mData;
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
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row looks up its child views; a recycled row reuses the holder stored in
		// its tag and skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.liveshow_comment_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.liveshow_comment_head);
			holder.name = (TextView) convertView.findViewById(R.id.liveshow_comment_name);
			holder.content = (TextView) convertView.findViewById(R.id.liveshow_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveShow.LiveUser lu = mData.get(position);
		// The header image name is appended to a fixed host, and 480 is passed through unchanged
		// to disPlayRoundImage.
		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + lu.getHeaderimg(), holder.head, 480);
		holder.name.setText(lu.getUser_name());
		holder.content.setText(lu.getLpc_content());
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name, content;
	}
}
