/*
 * Callback receiving a success flag, a request ID and an info string.
 */
package com.brivobex.upyun.block.api.listener;

public interface CompleteListener {
	public void result(boolean ret,String requsetID,String info);
}
