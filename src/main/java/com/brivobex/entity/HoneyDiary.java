/*
 * Serializable diary entry whose four public fields, time and mood included, are strings.
 */
package com.brivobex.entity;

import java.io.Serializable;

/**
 * 甜蜜日记
 */
public class HoneyDiary implements Serializable {
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String diary_time;
	public String diary_mood;
	public String diary_content;
}
