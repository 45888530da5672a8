/*
 * Grid adapter for template thumbnails given as drawable ids; the item at selectItem, initially -1
 * so none, gets a coloured background that shows as a frame around its padding. The static cell
 * helper builds or reuses image cells for this adapter and for the gallery adapter, so changes to
 * it affect both.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivobex.utils.DensityUtil;

/**
 * 请柬模板缩略图，选中的一项加边框
 */
public class Adpter extends BaseAdapter {
	private int[] images;
	private Context context;
	private int selectItem = -1;

	public Adpter(int[] images, Context context) {
		this.images = images;
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		// Nothing is redrawn here; callers call notifyDataSetChanged to show the change.
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = cell(context, convertView, 110, position == selectItem);
		imageView.setImageResource(images[position]);
		return imageView;
	}

	/** 图片格子（相册也用）：高heightDp，选中的加黄框 */
	public static ImageView cell(Context context, View convertView, int heightDp, boolean selected) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, heightDp)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 3dp padding on each side leaves the background visible as a frame.
			int pad = DensityUtil.dip2px(context, 3);
			imageView.setPadding(pad, pad, pad, pad);
		} else {
			imageView = (ImageView) convertView;
		}
		// Reused views get their background reset too, or a recycled cell could keep an old frame.
		imageView.setBackgroundColor(selected ? 0xFFF4D01F : 0x00000000);
		return imageView;
	}
}
