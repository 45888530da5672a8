/*
 * Prepares an image for upload by decoding a downscaled copy and re-encoding it as a quality 80
 * JPEG in a new temp file; on any failure the original path is returned.
 */
package com.brivobex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageUtil {
	private static final int MAX_SIDE = 1280;

	/** 缩小、压缩图片，返回新临时文件路径；失败时返回原路径 */
	public static String OptimizingMyBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side fits 1280: a 4000px side goes 1 to 2 (2000) to
		// 4 (1000) and stops at 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		String out = InvitationPhoto(bitmap);
		return out == null ? path : out;
	}

	/** 图片存为临时jpg，返回路径 */
	public static String InvitationPhoto(Bitmap bitmap) {
		try {
			File file = File.createTempFile("upload", ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
