/*
 * Encodes a string as Base64 of its UTF-8 bytes with no line breaks; the private constructor keeps
 * it a static-only helper.
 */
package com.brivobex.upyun.block.api.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（又拍云 policy 用）
 */
public class Base64Coder {

	private Base64Coder() {
	}

	/**
	 * UTF-8 字节的 Base64，不换行
	 */
	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
