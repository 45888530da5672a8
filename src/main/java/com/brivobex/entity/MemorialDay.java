/*
 * Response with a public list of memorial days. Each is a nested MemorialDayInfo with string
 * fields plus a local show flag.
 */
package com.brivobex.entity;

import com.brivobex.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 纪念日列表的返回
 */
public class MemorialDay extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public List<MemorialDayInfo> list;

	/**
	 * 一个纪念日：time 为日期（秒），titime 为提前提醒的时长（毫秒），type "1" 为开启提醒；show 为本地是否已提醒过
	 */
	public static class MemorialDayInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String title;
		private String content;
		/**
		 * To get the reminder moment in milliseconds, multiply time by 1000 before subtracting
		 * titime: "86400" and "3600000" give 86,400,000 − 3,600,000 = 82,800,000.
		 */
		private String time;
		private String titime;
		/**
		 * Compare as text, such as "1".equals(getType()); a null type then counts as off.
		 */
		private String type;
		/**
		 * Primitive, so it starts false on every new object.
		 */
		private boolean show;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getTitime() {
			return titime;
		}
		public void setTitime(String titime) {
			this.titime = titime;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public boolean isShow() {
			return show;
		}
		public void setShow(boolean show) {
			this.show = show;
		}
	}
}
