/*
 * Callback given a completion flag along with a bucket name and file path.
 */
package com.brivobex.upyun.block.api.listener;

public interface LoadingCompleteListener {
	public void result(boolean isComplete, String bucket, String filepath);
}
