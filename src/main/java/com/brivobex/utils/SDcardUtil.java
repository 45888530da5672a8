/*
 * Joins the external storage root and the folder with a slash; the folder is not created.
 */
package com.brivobex.utils;

import android.os.Environment;

/**
 * 存储卡路径
 */
public class SDcardUtil {
	public static String getSDPath(String folder) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
	}
}
