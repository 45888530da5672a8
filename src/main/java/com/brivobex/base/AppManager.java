/*
 * Keeps one process-wide list of open activities. Base activities add themselves on creation and
 * remove themselves on destruction, and finishAllActivity closes whatever is still listed.
 */
package com.brivobex.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 结束所有界面 */
	public void finishAllActivity() {
		// Loops over a copy so removeActivity calls made during finishing cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the list right away; later removeActivity calls for these activities find
		// nothing and change nothing.
		activities.clear();
	}
}
