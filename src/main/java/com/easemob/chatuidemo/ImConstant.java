/*
 * String keys shared by the chat code, both for contact-list entries and for message attributes
 * that mark voice or video calls.
 */
package com.easemob.chatuidemo;

public class ImConstant {
	
	/**联系人变动*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**新的好友*/
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**群聊*/
	public static final String GROUP_USERNAME = "item_groups";
	/**记录是语音还是视频通话*/
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
