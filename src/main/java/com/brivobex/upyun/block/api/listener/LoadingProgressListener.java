/*
 * Callback taking progress and total as ints, unlike ProgressListener's longs.
 */
package com.brivobex.upyun.block.api.listener;

public interface LoadingProgressListener {
	public void onProgress(int progress, int total);
}
