/*
 * Checked exception carrying only a message, used to report bad upload parameters.
 */
package com.brivobex.upyun.block.api.exception;

/**
 * 又拍云接口参数错误
 */
public class UpYunException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpYunException(String message) {
		super(message);
	}
}
