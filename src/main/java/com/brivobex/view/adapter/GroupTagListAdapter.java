/*
 * Lists roles as rows with a check image and lets the user pick one. A click makes the clicked
 * row's role_status "1" and every other row's "0", writing into the caller's Role objects, and
 * then redraws the list. The clicked index is kept so that getRole can return the chosen role, or
 * null before any click.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.Role;

import java.util.ArrayList;
import java.util.List;

public class GroupTagListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context mContext ;
	private List<Role>mData;
	private LayoutInflater layoutInflater;
	/**
	 * The index of the last clicked row, or -1 until the first click.
	 */
	private int mPosition = -1;
	private int width;
	public GroupTagListAdapter(Context c,List<Role>d){
		mContext = c;
		mData = d;
		layoutInflater = LayoutInflater.from(mContext);
		// The screen width in pixels is read once and used to place each row's check image.
		width = mContext.getResources().getDisplayMetrics().widthPixels;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = layoutInflater.inflate(R.layout.item_taglist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Role role = mData.get(position);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.check.getLayoutParams();
		// Each check image is placed 100 px left of the screen's horizontal centre; on a 1080 px
		// wide screen the left margin is 440.
		lp.leftMargin = width / 2 - 100;
		holder.check.setLayoutParams(lp);
		holder.name.setText(role.getRole_name()); 
		// Only a status of exactly "0" shows unchecked; any other value, including null, shows
		// checked.
		if("0".equals(role.getRole_status())){
			holder.check.setImageResource(R.drawable.tag_uncheck);
		}else{
			holder.check.setImageResource(R.drawable.tag_check);
		}
		return convertView;
		
	}

	class ViewHolder{
		ImageView check;
		TextView  name;
		public ViewHolder(View view){
			check = (ImageView)view.findViewById(R.id.item_tag_check);
			name = (TextView)view.findViewById(R.id.item_tag_name);
		}
	}
	
	/**
	 * The list keeps the same Role objects in the same order; only their statuses change, so
	 * positions and mPosition stay valid.
	 */
	private void cleanOther(int position){
		List<Role>roles = new ArrayList<Role>();
		for(int i = 0;i<mData.size();i++){
			Role role = mData.get(i);
			if(position == i){
				role.setRole_status("1");
			}else{
				role.setRole_status("0");
			}
			roles.add(role);
		}
		mData.clear();
		mData.addAll(roles);
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The statuses are reset before the index is stored, so getRole always returns a role
		// whose status is "1".
		cleanOther(position);
		mPosition = position;
	}
	
	/** 没有选择标签时为null */
	public Role getRole(){
		// The role is looked up in the current list at the stored index, so it assumes the list
		// has not shrunk since the click.
		return mPosition == -1 ? null : mData.get(mPosition);
	}
	
}
