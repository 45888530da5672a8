package com.pelnemex.widget;

/**
 * 滚轮选中项改变的回调
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    改变的滚轮
	 * @param oldValue 原来的选中项
	 * @param newValue 新的选中项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
