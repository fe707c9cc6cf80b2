/*
 * Keeps open activities in creation order so they can be finished from the top or all at once.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
package com.cyvadex.core.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的Activity栈（BaseActivity创建时加入、销毁时移除）
 */
public class ActivityPageManager {

	private static ActivityPageManager instance;

	private List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityPageManager getInstance() {
		if (instance == null) {
			instance = new ActivityPageManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 结束最上面一个还没有结束的Activity
	 */
	public void finishActivity() {
		// Walks from the newest entry down and skips activities already finishing, so repeated
		// calls before onDestroy removes them each close a different screen.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Iterates over a copy, so removeActivity calls that result from finishing cannot change
		// the list during the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
