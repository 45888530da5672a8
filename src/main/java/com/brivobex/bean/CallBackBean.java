package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

/**
 * No accessors are declared, so these private fields are reachable only from inside the class or
 * by reflection.
 */
public class CallBackBean extends BaseEntity{

	private String feedback_content;
	private String feedback_id;
	private String feedback_label;
	private String feedback_start;
	private String feedback_time;
	private String photo_source;
	private String user_phone;
}
