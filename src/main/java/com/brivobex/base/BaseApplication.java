/*
 * Application entry that keeps a static reference to itself and configures the image loader once
 * at startup. exitApp logs out of the IM SDK only when asked to.
 */
package com.brivobex.base;

import android.app.Application;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口
 */
public class BaseApplication extends Application {
	private static BaseApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getApplication() {
		// Null until onCreate has run.
		return application;
	}

	/**
	 * 退出应用
	 * @param logoutIm 是否同时退出环信
	 */
	public void exitApp(boolean logoutIm) {
		// With false the method does nothing.
		if (logoutIm) {
			HXSDKHelper.getInstance().logout(true, null);
		}
	}
}
