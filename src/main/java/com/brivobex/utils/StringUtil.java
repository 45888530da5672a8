/*
 * Input checks and pinyin conversion; every check treats null as invalid, and isNullOrEmpty also
 * treats whitespace-only text as empty.
 */
package com.brivobex.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 字符串校验与转换
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}

	/** 11位手机号码 */
	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** 短信验证码：4到6位数字 */
	public static boolean checkAuthCode(String code) {
		return code != null && code.matches("^\\d{4,6}$");
	}

	/** 密码：6到16位字母、数字或下划线 */
	public static boolean checkPassWord(String pw) {
		// \w covers letters, digits and underscore, so abc_123 passes and abc-123 fails.
		return pw != null && pw.matches("^\\w{6,16}$");
	}

	/** 汉字转成拼音（小写），其他字符不变 */
	public static String converterToSpell(String chines) {
		StringBuilder sb = new StringBuilder();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		if (chines == null) {
			return "";
		}
		for (char c : chines.toCharArray()) {
			String[] spell = null;
			// Only chars above 128 are looked up; the rest, and chars with no reading, are
			// appended unchanged.
			if (c > 128) {
				try {
					spell = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					spell = null;
				}
			}
			// Characters with several readings take only the first.
			sb.append(spell != null && spell.length > 0 ? spell[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
