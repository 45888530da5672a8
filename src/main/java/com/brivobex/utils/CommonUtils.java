/*
 * Static helpers used across screens for toasts, starting activities, the keyboard, the device id,
 * sharing, chat login, file deletion and relative time text. It also keeps one lazily created
 * LoveStory draft in a static field, which writeLoveStory serializes with fastjson into the login
 * SharedPreferences next to a separate published flag.
 */
package com.brivobex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LoveStory;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 常用方法：提示、跳转、键盘、爱情故事草稿、设备号、分享、环信登录、文件删除、时间文本
 */
public class CommonUtils {
	/**
	 * Draft shared by every caller of getLoveStory for the life of the process.
	 */
	private static LoveStory loveStory;

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	public static void turnTo(Context context, Class<?> cls) {
		context.startActivity(intentTo(context, cls));
	}

	public static void turnTo(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = intentTo(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 从Application等非Activity的Context启动时需要新任务 */
	private static Intent intentTo(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// A non-Activity context has no task of its own, so startActivity needs NEW_TASK from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void hideKb(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 设备号，作为imei上传 */
	public static String getDeviceKey(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null; a missing id becomes an empty string.
		return id == null ? "" : id;
	}

	/** 正在编辑的爱情故事 */
	public static LoveStory getLoveStory() {
		if (loveStory == null) {
			loveStory = new LoveStory();
		}
		return loveStory;
	}

	/** 保存爱情故事到本地 */
	public static void writeLoveStory(Context context) {
		// commit writes synchronously, so the draft is stored when this returns; if no draft
		// exists yet, an empty one is created and saved.
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("LoveStory", JSON.toJSONString(getLoveStory())).commit();
	}

	public static void setLoveStoryStatus(Context context, boolean published) {
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("LoveStoryStatus", published)
				.commit();
	}

	/** 是否已发布："1"已发布，"0"未发布 */
	public static String getLoveStoryStatus(Context context) {
		// Stored as a boolean but returned as the text 1 or 0, defaulting to 0 when never set.
		return context.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("LoveStoryStatus", false) ? "1"
				: "0";
	}

	/** 以当前用户登录环信 */
	public static void imLogin(Activity activity) {
		String uid = UserInfo.getInstance().getUserId() + "";
		// The password is the MD5 of a fixed prefix joined with the user id, so it is derived
		// rather than stored; login runs asynchronously and its outcome is only logged, so callers
		// get no result.
		EMChatManager.getInstance().login(uid, Common.MD5("123456" + uid), new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.log("TAG", "环信  登陆成功");
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				LogUtil.log("TAG", "环信  登陆失败" + message);
			}
		});
	}

	/** 微信分享 */
	public static void shareWeChat(String title, String text, String imageUrl, String url, String platformName,
			PlatformActionListener listener) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		// The platform is looked up by the given name, so any share platform can be passed; the
		// listener receives the share outcome.
		Platform platform = ShareSDK.getPlatform(null, platformName);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}

	/** 删除文件夹下的所有文件 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing path or a plain file, which also ends the recursion.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because delete only removes empty directories; the
				// folder passed in is itself kept.
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	public static void delFile(List<String> paths) {
		for (String path : paths) {
			new File(path).delete();
		}
	}

	/** 发表时间（秒）显示为“刚刚”“x分钟前”等 */
	public static String FormartTime(long seconds) {
		// Example: 7200 seconds old gives 7200/3600 = 2 hours ago, 200000 seconds gives 2 days
		// ago, and from 259200 seconds on the date is shown; a future time gives a negative diff
		// and reads as just now.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 3) {
			return diff / 86400 + "天前";
		}
		return DateUtil.getStringDate(seconds);
	}
}
