/*
 * Feeds an expandable list from a list of lists of TaskEntity, where each inner list is one group
 * and its entries are that group's children. The group header is built from the first entry of the
 * group. Its getShow value picks a week label when it is "0" and a month label otherwise, and
 * getMonuth supplies the number. The expand icon follows isExpanded on every bind. Update swaps in
 * a new outer list and calls notifyDataSetChanged so the list redraws.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.entity.TaskEntity;

import java.util.List;

public class TaskAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<List<TaskEntity>> TaskList;

	/**
	 * Stores the given reference as is and asks the view to rebuild groups and children from it.
	 */
	public void Update(List<List<TaskEntity>> list) {
		this.TaskList = list;
		this.notifyDataSetChanged();
	}

	public TaskAdapter(Context context, List<List<TaskEntity>> taskList) {
		this.context = context;
		this.TaskList = taskList;

	}

	@Override
	public int getGroupCount() {
		// TaskList must be non-null, here and in every method that reads it.
		return TaskList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return TaskList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Reads the first entry of the group, so an empty inner list throws here and in
		// getGroupView.
		return TaskList.get(groupPosition).get(0).getName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return TaskList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GropuViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expend_group_item, null);
			holder = new GropuViewHolder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.expend_iv = (ImageView) convertView
					.findViewById(R.id.expend_iv);
			convertView.setTag(holder);
		} else {
			holder = (GropuViewHolder) convertView.getTag();
		}
		if (isExpanded) {// true is Expanded or false is not isExpanded
			holder.expend_iv.setImageResource(R.drawable.expend_yes);
		} else {
			holder.expend_iv.setImageResource(R.drawable.expend_no);
		}
		// getShow must be non-null. For example, show "0" with getMonuth 2 gives "倒数第2周任务", and
		// any other show value gives "倒数第2月任务".
		if (TaskList.get(groupPosition).get(0).getShow().equals("0")) {
			holder.name_tv.setText("倒数第" + TaskList.get(groupPosition).get(0).getMonuth() + "周任务");
		} else {
			holder.name_tv.setText("倒数第" + TaskList.get(groupPosition).get(0).getMonuth() + "月任务");
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only name_tv is looked up for child rows, so expend_iv in this holder stays null.
		childViewHolder childViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expend_child_item, null);
			childViewHolder = new childViewHolder();
			childViewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (childViewHolder) convertView.getTag();
		}
		childViewHolder.name_tv.setText(TaskList.get(groupPosition)
				.get(childPosition).getName());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	class GropuViewHolder {
		TextView name_tv;
		ImageView expend_iv;
	}

	class childViewHolder {
		TextView name_tv;
		ImageView expend_iv;
	}
}
