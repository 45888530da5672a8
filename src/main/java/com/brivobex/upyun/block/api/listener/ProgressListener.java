/*
 * Callback taking amount and total as longs, so counts beyond int fit.
 */
package com.brivobex.upyun.block.api.listener;

public interface ProgressListener {
	public void transferred(long amount, long total);
}
