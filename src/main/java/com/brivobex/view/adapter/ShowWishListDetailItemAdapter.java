/*
 * Binds a list of RsgBean records to rows of the wish_detail_item layout, showing each record's
 * name, note, price and a month/day label. getView reuses a recycled row's Holder through the view
 * tag and fills its four text views. turnTimeFormat parses the time string as a long and takes
 * DateUtil.cutTime fields 1 and 2 as month and day.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.RsgBean;
import com.brivobex.utils.DateUtil;

import java.util.List;

public class ShowWishListDetailItemAdapter extends BaseAdapter{
	List<RsgBean> rsg ;
	Context context;

	public ShowWishListDetailItemAdapter(List<RsgBean> data,Context ct){
		rsg = data;
		context = ct;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows rather than throwing.
		int count = 0;
		if (rsg == null) {
			count = 0;
		}else {
			count = rsg.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RsgBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wish_detail_item, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Every field is written on each bind, so a recycled row never keeps values from its
		// previous position.
		RsgBean bean = rsg.get(position);
		mHolder.tv_name_wdi.setText(bean.order_name);
		mHolder.tv_mark_wdi.setText(bean.order_note);
		mHolder.tv_money_wdi.setText(bean.order_price);
		String time = turnTimeFormat(bean.order_time);
		mHolder.tv_time_wdi.setText(time);
		return convertView;
	}

	private static class Holder {
		public TextView tv_name_wdi,tv_mark_wdi,tv_money_wdi,tv_time_wdi;
		Holder(View view){
			tv_name_wdi = (TextView) view.findViewById(R.id.tv_name_wdi);
			tv_mark_wdi = (TextView) view.findViewById(R.id.tv_mark_wdi);
			tv_money_wdi = (TextView) view.findViewById(R.id.tv_money_wdi);
			tv_time_wdi = (TextView) view.findViewById(R.id.tv_time_wdi);
		}
	}
	/**
	 * Long.parseLong throws NumberFormatException when order_time is null or not numeric, so every
	 * record needs a numeric time string.
	 */
	private String turnTimeFormat(String time){
		int month = DateUtil.cutTime(Long.parseLong(time), 1);
		int date = DateUtil.cutTime(Long.parseLong(time), 2);
		// For example, month 3 and day 15 produce "3月15日".
		return String.valueOf(month)+"月"+String.valueOf(date)+"日";
	}
}
