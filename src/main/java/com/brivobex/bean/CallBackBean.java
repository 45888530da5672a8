/*
 * Holds one feedback record as seven string fields; only the content and time have getters here,
 * and the other five have no accessor.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

/**
 * One feedback of the user's, as feedback/list gives it.
 */
public class CallBackBean extends BaseEntity{

	private String feedback_content;
	private String feedback_id;
	private String feedback_label;
	private String feedback_start;
	private String feedback_time;
	private String photo_source;
	private String user_phone;

	public String getFeedback_content() {
		return feedback_content;
	}

	public String getFeedback_time() {
		return feedback_time;
	}
}
