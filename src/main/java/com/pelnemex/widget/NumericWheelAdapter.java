/*
 * Maps each index to minValue + index followed by the suffix. For example, min 1, max 12 and
 * suffix "x" give 12 items, with index 0 shown as "1x".
 */
package com.pelnemex.widget;

import android.content.Context;

/**
 * 数字滚轮适配器：minValue到maxValue，每项后面加上单位（年、月、日、时、分）。
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public String getTextType() {
		return textType;
	}

	@Override
	public int getItemsCount() {
		// The range includes both ends, so min 1 and max 12 give 12.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Indexes out of range return null, and a null suffix counts as empty.
			return (minValue + index) + (textType == null ? "" : textType);
		}
		return null;
	}
}
