/*
 * Keeps a static, process-wide list of registered activities so callers can later finish every
 * registered instance of one exact class.
 */
package com.rallarel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

/**
 * 已打开界面的登记表，用于按类关闭界面。
 */
public class CacheActivity {
	public static List<Activity> listActivity = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		listActivity.add(activity);
	}

	/**
	 * 关闭登记表中该类的所有界面，并从表中移除
	 */
	public static void finishSingleActivityByClass(Class<?> cls) {
		Iterator<Activity> it = listActivity.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator before finishing keeps the loop free of
				// ConcurrentModificationException; subclasses of cls are not matched.
				it.remove();
				activity.finish();
			}
		}
	}
}
