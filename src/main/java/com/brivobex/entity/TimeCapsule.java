/*
 * Holds a public list of TimeCapsuleInfo rows, each with eight public string fields.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

public class TimeCapsule extends BaseEntity{
	/**
	 * A non-static inner class, so each TimeCapsuleInfo belongs to an enclosing TimeCapsule
	 * instance.
	 */
	public class TimeCapsuleInfo {
		public String qjid;
		public String fid;
		public String send_name;
		public String receive_name;
		public String starttime;
		public String endtime;
		public String timelen;
		public String user_name;
	}
	
	public List<TimeCapsuleInfo> list;
}
