/*
 * Lists comments, one row each, showing the commenter's avatar loaded from the image host, their
 * name and the comment text. Child views are found once and kept in a ViewHolder tagged on the row
 * for reuse.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.entity.CommentDetail;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class wdCommentAdapter extends BaseAdapter {
	private List<CommentDetail> commentDetails;
	private Context context;
	public wdCommentAdapter(Context context,List<CommentDetail> commentDetails) {
		this.commentDetails = commentDetails;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return commentDetails.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the CommentDetail, so callers read commentDetails directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and wired only when no recycled view is offered.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wd_comment_item, null);
			viewHolder.we_comment_head_iv = 
					(ImageView) convertView.findViewById(R.id.we_comment_head_iv);
			viewHolder.we_comment_name_tv = 
					(TextView) convertView.findViewById(R.id.we_comment_name_tv);
			viewHolder.we_comment_comment_tv = 
					(TextView) convertView.findViewById(R.id.we_comment_comment_tv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar, name and text are all set on every bind, so a recycled row does not keep the
		// previous comment's name or text.
		ImageDisplayUtil.disPlayImage("http://cdn.example/" + commentDetails.get(position).getHeaderimg(),
				viewHolder.we_comment_head_iv);
		viewHolder.we_comment_name_tv.setText(commentDetails.get(position).getUser_name());
		viewHolder.we_comment_comment_tv.setText(commentDetails.get(position).getApc_content());
		
		return convertView;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter that created it.
	 */
	static class ViewHolder {
		ImageView we_comment_head_iv;
		TextView we_comment_name_tv, we_comment_comment_tv;
	}

}
