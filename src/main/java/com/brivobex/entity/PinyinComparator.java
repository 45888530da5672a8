/*
 * Orders HXUser values without reading either one, so null entries raise no exception.
 */
package com.brivobex.entity;

import com.brivobex.bean.HXUser;

import java.util.Comparator;

/**
 * 所有用户视为相等，排序时保持原有顺序
 */
public class PinyinComparator implements Comparator<HXUser> {

	@Override
	public int compare(HXUser o1, HXUser o2) {
		return 0;
	}

}
