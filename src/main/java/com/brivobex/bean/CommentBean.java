/*
 * Serializable holder for one circle comment; every field, time and ids included, is a public
 * string.
 */
package com.brivobex.bean;

import java.io.Serializable;

/**
 * 圈子评论
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cc_content;
	public String user_name;
	public String user_id;
	public String circle_id;
	public String cc_time;
	public String avatar;
}
