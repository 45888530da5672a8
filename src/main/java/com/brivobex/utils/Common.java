/*
 * Stateless helpers for hashing, phone number checks, time text and JSON parsing; MD5 and
 * StringToJson return a fallback value on any failure instead of throwing.
 */
package com.brivobex.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用方法：加密、号码校验、时间文本、JSON解析
 */
public class Common {

	/** 小写十六进制MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte gives
				// exactly two hex digits and the result is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 解析返回数据，失败时为null */
	public static JSONObject StringToJson(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** 手机号码：1开头的11位数字 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3 to 8, so 13812345678 passes but 12812345678 fails.
		return mobiles != null && Pattern.matches("^1[3-8]\\d{9}$", mobiles);
	}

	/** 毫秒转成“MM-dd HH:mm” */
	public static String Millisecond2String(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
	}

	/** 毫秒转成“yyyy-MM-dd HH:mm:ss” */
	public static String getStringDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
