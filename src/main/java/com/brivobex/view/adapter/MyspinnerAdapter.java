/*
 * Shows a list of strings as plain text rows for a dropdown, building each row as a TextView in
 * code rather than from a layout.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiachat.brivobex.R;

import java.util.ArrayList;

/**
 * 下拉选择框的文字选项
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A new row gets text size 16, the standard text color and padding of 16 on the left and
		// 12 elsewhere; a recycled row keeps these and only gets new text.
		if (convertView == null) {
			tv = new TextView(context);
			tv.setTextSize(16);
			tv.setTextColor(context.getResources().getColor(R.color.standard_text));
			tv.setPadding(16, 12, 12, 12);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(list.get(position));
		return tv;
	}
}
