/*
 * Binds a list of PartMoney.PartM records to rows showing each participant's name and amount,
 * reusing row views through a PartHolder kept in the view tag.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.PartMoney;

import java.util.List;

/**
 *参与列表
 */
public class PartMoneyAdapter extends BaseAdapter {
	private Context mContext;
	private List<PartMoney.PartM> mData;
	
	public PartMoneyAdapter(Context context,List<PartMoney.PartM> data){
		this.mContext =context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since it is read on every call.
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
		PartHolder holder = null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_partmoney_list, null);
			holder = new PartHolder();
			holder.name = (TextView)convertView.findViewById(R.id.item_partmoney_name);
			holder.money = (TextView)convertView.findViewById(R.id.item_partmoney_money);
			convertView.setTag(holder);
		}else{
			holder =(PartHolder)convertView.getTag();
		}
		// The stored amount text is parsed as a double and divided by 100, so "1250" shows as
		// ￥12.5 and "1200" as ￥12.0; non-numeric text throws NumberFormatException.
		holder.money.setText("￥"+Double.parseDouble(mData.get(position).getPartmoney_money())/100);
		holder.name.setText(mData.get(position).getFriends_name());
		return convertView;
	}

	
	class PartHolder{
		TextView name;
		TextView money;
	}
	
	
}
