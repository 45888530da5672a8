/*
 * Shows a list of time-capsule entries, one row each, saying whether the entry goes to or comes
 * from someone and how many days are left. Each row's three text fields are found once and kept in
 * a holder tagged on the row view. They are rewritten on every bind, so recycled rows show no
 * stale text.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.TimeCapsule;

import java.util.List;

public class TimeCapsuleListApadter extends BaseAdapter {

	private Context mContext;
	private List<TimeCapsule.TimeCapsuleInfo> mData;

	public TimeCapsuleListApadter(Context context,List<TimeCapsule.TimeCapsuleInfo> data ) {
		this.mContext = context;
		this.mData = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TimeCapsuleHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tiemcapsule_list,null);
			holder = new TimeCapsuleHolder();
			holder.status = (TextView) convertView.findViewById(R.id.item_timecaspule_status);
			holder.name = (TextView) convertView.findViewById(R.id.item_timecaspule_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_timecaspule_time);
			convertView.setTag(holder);
		} else {
			holder = (TimeCapsuleHolder) convertView.getTag();
		}
		String name = null;
			// fid is compared as text with the current user id turned into a string. A match means
			// the user sent it, so the row reads "送达给" with the receiver's name; otherwise it
			// reads "来自" with the sender's name.
			if(mData.get(position).fid.equals(UserInfo.getInstance().getUserId()+"")){
			holder.status.setText("送达给");
			name = mData.get(position).receive_name;
		}else {
			holder.status.setText("来自");
			name = mData.get(position).send_name;
		}

		// starttime is in seconds; remaining days = total days minus elapsed days
		int time = Integer.parseInt(mData.get(position).timelen);
		Long tiem1 = Long.parseLong(mData.get(position).starttime);
		Long current = System.currentTimeMillis();
		// Elapsed days use whole-day integer division. For example, timelen "1" and a start 10.7
		// days ago give 365 - 10 = 355. No lower bound is applied, so the figure goes below zero
		// once the span has passed.
		current = (time*365) -(current - (tiem1*1000) )/1000/24/60/60;

		holder.name.setText(name);
		holder.time.setText("亲，您的慢递正在慢慢地奔向未来的你，请守候"+ current + "天");
		return convertView;
	}

	class TimeCapsuleHolder{
		TextView status;
		TextView name;
		TextView time;
	}
}
