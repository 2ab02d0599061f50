/*
 * Publishes the application context through a static field as soon as the process's Application is
 * created.
 */
package com.rallarel;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局Context（AppUtil等在界面赋值前读取）。
 */
public class App extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
