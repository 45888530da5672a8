/*
 * Base for the action classes: it keeps the Handler given at construction and wraps each result in
 * an Android Message sent to it. Results are therefore processed on the thread that owns that
 * Handler's looper.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

/**
 * 动作的基类，通过handler派发结果消息
 */

public class BaseAction {

	protected Handler _handler;

	/**
	 * 在派发消息给handler时，需要指定一个逻辑运行的线程
	 * @param _handler
	 */
	public BaseAction(Handler _handler) {
		this._handler = _handler;
	}

	/**
	 * 向handler发送消息
	 * @param msgTag 消息类型
	 * @param content 消息内容
	 */
	public void sendActionMsg(int msgTag, Object content) {
		Message msg = Message.obtain();
		msg.what = msgTag;
		msg.obj = content;
		_handler.sendMessage(msg);
	}

	public void sendActionMsg(int msgTag, Object content,int arg1) {
		Message msg = Message.obtain();
		msg.what = msgTag;
		// arg1 carries an extra integer alongside the payload.
		msg.arg1=arg1;
		msg.obj = content;
		_handler.sendMessage(msg);
	}
	
}
