/*
 * Feeds count pages to a flip view, page i showing i % modulo. Time units pad to two digits, so
 * page 65 with modulo 60 shows 05, while day mode shows the plain value.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 倒计时翻页牌的Adapter：共count页，第i页显示 i % modulo（秒、分60，时24，天不取余）；
 * 时分秒补足两位，天（isDay）按原数显示
 */
public class FlipAdapter extends BaseAdapter {
	private Context mContext;
	private int count;
	private int modulo;
	private boolean isDay;

	public FlipAdapter(Context context, int count, int modulo, boolean isDay) {
		this.mContext = context;
		this.count = count;
		this.modulo = modulo;
		this.isDay = isDay;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// modulo must not be 0, or this and getView throw ArithmeticException.
		return position % modulo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// New views are styled once; recycled ones keep that style and only get new text.
		if (convertView == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.DKGRAY);
			tv.setTextSize(24);
		} else {
			tv = (TextView) convertView;
		}
		int value = position % modulo;
		tv.setText(isDay ? String.valueOf(value) : (value < 10 ? "0" + value : String.valueOf(value)));
		return tv;
	}
}
