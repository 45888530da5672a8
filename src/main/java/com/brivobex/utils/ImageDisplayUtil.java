/*
 * Thin wrappers over the shared ImageLoader singleton, which has to be initialised before any
 * call. Each request builds fresh options that cache in memory and on disk; the round variants add
 * a RoundedBitmapDisplayer with the given corner radius in pixels.
 */
package com.brivobex.utils;

import android.widget.ImageView;

import com.brivobex.base.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载（universal-image-loader，在BaseApplication中初始化）
 */
public class ImageDisplayUtil {
	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	public static void disPlayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, builder().build());
	}

	public static void disPlayRoundImage(String url, ImageView imageView, int radius) {
		ImageLoader.getInstance().displayImage(url, imageView,
				builder().displayer(new RoundedBitmapDisplayer(radius)).build());
	}

	public static void disPlayBussinessImage(String url, ImageView imageView) {
		// Uses the same options as disPlayImage.
		disPlayImage(url, imageView);
	}

	/** 显示当前用户的圆形头像 */
	public static void disPlayMyOwnRoundImage(ImageView imageView) {
		disPlayRoundImage(UserInfo.getInstance().getMyHeadimg(), imageView, 480);
	}
}
