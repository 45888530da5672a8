/*
 * Subclasses give the item count and the texts. For each visible index, WheelView calls getItem,
 * which builds a fresh single-line, centered TextView styled with the current color and size.
 */
package com.pelnemex.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：子类给出条数和每条的文字，这里把文字做成TextView。
 */
public abstract class AbstractWheelTextAdapter {
	protected Context context;
	private int textColor = 0xFF585858;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * TextView.setTextSize reads the value as scaled pixels. Like the color, it affects only views
	 * built after the call.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 设置每一项的字体颜色、大小、居中 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
	}

	/** 第index项的视图（WheelView调用） */
	TextView getItem(int index) {
		TextView view = new TextView(context);
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}
}
