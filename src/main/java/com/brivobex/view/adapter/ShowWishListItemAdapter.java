/*
 * Renders each entry of a WishListResponse's list as a row with a photo, name, per-share price and
 * total amount. A row whose wish_money string equals its realizemoney string gets a grey
 * background, and other rows get a white one. The photo is loaded by ImageDisplayUtil from a fixed
 * base address followed by the first element of wish_source. Row views are cached in a Holder
 * stored as the view tag, so lookups happen once per inflated row.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jiachat.brivobex.R;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.ImageDisplayUtil;

public class ShowWishListItemAdapter extends BaseAdapter{
	private WishListResponse dataBean;
	private Context context;

	public ShowWishListItemAdapter(WishListResponse bean,Context ct){
		dataBean = bean;
		context = ct;
	}

	@Override
	public int getCount() {
		// Only a null list is handled, so dataBean itself must be non-null.
		return (dataBean.list == null)?0:dataBean.list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.show_wishlist_listitem, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Both branches set a colour because convertView may be a recycled grey row that must be
		// reset to white. The comparison is between strings, so "100" and "100.0" count as
		// different.
		if (dataBean.list.get(position).wish_money.equals(dataBean.list.get(position).realizemoney)) {
			mHolder.rl_item_swl.setBackgroundColor(Color.parseColor("#E5E5E5"));
		}else {
			mHolder.rl_item_swl.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// wish_source must hold at least one element, or get(0) throws.
		ImageDisplayUtil.disPlayImage("http://images.example/"+dataBean.list.get(position).wish_source.get(0), mHolder.iv_photo_swl);
		mHolder.tv_name_swl.setText(dataBean.list.get(position).wish_name);
		String myC = "每份￥";
		// For example, a wish_moneyone of "20" gives "每份￥20".
		String explain = myC +  dataBean.list.get(position).wish_moneyone  ;
		mHolder.tv_explain_swl.setText(explain);
		String moneytext = "￥"+dataBean.list.get(position).wish_money;
		mHolder.tv_percentage_swl.setText(moneytext);
		return convertView;
	}

	/**
	 * Looks up every child view once when a row is inflated, and getView then reads them from the
	 * tag.
	 */
	private static class Holder {
		public ImageView arrow1_swl,swl_whiteline1,iv_photo_swl,swl_whiteline2;
		public TextView tv_name_swl,tv_explain_swl,tv_percentage_swl;
		public RelativeLayout rl_item_swl;
		Holder(View view){
			arrow1_swl = (ImageView) view.findViewById(R.id.arrow1_swl);
			swl_whiteline1 = (ImageView) view.findViewById(R.id.swl_whiteline1);
			iv_photo_swl = (ImageView) view.findViewById(R.id.iv_photo_swl);
			tv_name_swl = (TextView) view.findViewById(R.id.tv_name_swl);
			tv_explain_swl = (TextView) view.findViewById(R.id.tv_explain_swl);
			tv_percentage_swl = (TextView) view.findViewById(R.id.tv_percentage_swl);
			swl_whiteline2 = (ImageView) view.findViewById(R.id.swl_whiteline2);
			rl_item_swl = (RelativeLayout) view.findViewById(R.id.rl_item_swl);
		}
	}
}
