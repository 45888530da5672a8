/*
 * Builds upload paths, form policies and MD5 signatures for UpYun uploads, and counts the blocks a
 * file splits into. getPolicy produces the Base64 policy string, and getSignature hashes that
 * exact string, so the policy must be built first. Both md5Hex overloads return lowercase hex text
 * of the digest.
 */
package com.brivobex.upyun.block.api.utils;

import com.brivobex.base.UserInfo;
import com.brivobex.upyun.block.api.exception.UpYunException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

public class UpYunUtils {
	//"/public/upload/qingjian"+userid+系统时间
	public static String GetUpyunPath()
	{
		// The user id and the epoch seconds are joined with no separator: user id "42" at second
		// 1000 gives "/public/upload/qingjian421000.jpg".
		return "/public/upload/qingjian"+ UserInfo.getInstance().getUserId()
				+System.currentTimeMillis()/1000+".jpg";
	}
	/**
	 * 生成一个策略
	 * 
	 * @param save_key
	 * @return
	 * @throws UpYunException
	 * @throws FileNotFoundException
	 */
	public static String getPolicy(String save_key) throws UpYunException, FileNotFoundException {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bucket", "YOUR_BUCKET_NAME");
		// The expiry is an absolute time in epoch seconds, 50000 seconds (about 13.9 hours) after
		// the call.
		paramsMap.put("expiration", System.currentTimeMillis()/1000+50000);
		paramsMap.put("save-key", save_key);
		JSONObject obj = new JSONObject(paramsMap);
		return Base64Coder.encodeString(obj.toString());
	}

	/**
	 * 生成签名
	 * 
	 * @param policy
	 * @return
	 */
	public static String getSignature(String policy) {
		// The signed text is the Base64 policy, then "&", then the form secret.
		return md5Hex((policy + "&" + "YOUR_FORM_API_SECRET")
				.getBytes());
	}
	
	public static String md5Hex(InputStream stream) {
		try {
			return new String(Hex.encodeHex(DigestUtils.md5(stream)));
		} catch (IOException ex) {
			ex.printStackTrace();
			// A failed read returns null rather than throwing, so callers must check for null.
			return null;
		}
	}

	public static String md5Hex(byte[] bytes) {
		return new String(Hex.encodeHex(DigestUtils.md5(bytes)));
	}
	
	public static int getBlockNum(File file, int blockSize) throws UpYunException {
		if (blockSize < 512000) {
			throw new UpYunException("BlockSize should be at least 512000.");
		}
		// This works out the ceiling of length / blockSize: 1,200,000 bytes with 512000-byte
		// blocks leaves mod 176000 and len 2, and the remainder adds one block for 3; an empty
		// file gives 0.
		int mod = (int) (file.length() % blockSize);
		int len = (int) (file.length() / blockSize);
		len += mod == 0 ? 0 : 1;
		return len;
	}

}
