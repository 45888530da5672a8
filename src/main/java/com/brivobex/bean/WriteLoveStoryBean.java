/*
 * Response holding a wedding story: ids, three stages (meet, know, love), each with its own time
 * and place strings, one highlighted LoveStory in prg, and a list of further LoveStory entries.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 恋爱日志Bean
 */
public class WriteLoveStoryBean extends BaseResponse {

	/**
	 * Fixed serialization version; keep it unchanged so that stored or transferred instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = -5224815524773479805L;
	public String qj_id;
	public String wd_id;
	public String uid;
	/**
	 * 被移动新郎 
	 */
	public String movedboy;
	/**
	 * 被移动的新娘
	 */
	public String movedgirl;
	/**
	 * 遇到
	 */
	public String mit;
	/**
	 * 相知
	 */
	public String kiss;
	/**
	 * 相恋
	 */
	public String marry;
	/**
	 * 相识时间
	 */
	public String mit_time;
	/**
	 * 相识地点
	 */
	public String mit_place;
	/**
	 * 相知时间
	 */
	public String kiss_time;
	/**
	 * 相知地点
	 */
	public String kiss_place;
	/**
	 * 相恋时间
	 */
	public String marry_time;
	/**
	 * 相恋地点
	 */
	public String marry_place;
	/**
	 * 较小的恋爱经历
	 */
	public LoveStory prg;
	
	/**
	 * Not initialised here, so it stays null until assigned; check for null before iterating.
	 */
	public List<LoveStory> list;
	
	/**
	 * Declared non-static, so creating a LoveStory with new needs an enclosing WriteLoveStoryBean
	 * instance; every field, including the time, is a String.
	 */
	public class LoveStory{
		/**
		 * 恋爱日志id
		 */
		public String diary_id;
		/**
		 * 微日志类型
		 */
		public String diary_type;
		/**
		 * 地点
		 */
		public String place;
		/**
		 * 用户id
		 */
		public String user_id;
		/**
		 * 恋爱时间
		 */
		public String diary_time;
		/**
		 * 日志心情
		 */
		public String diary_start;
		/**
		 * 微日志心情
		 */
		public String diary_mood;
		/**
		 * 微日志内容
		 */
		public String diary_content;
		
	}

}
