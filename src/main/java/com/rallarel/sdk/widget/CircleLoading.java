/*
 * Shows the loading layout and makes itself reachable by code that holds no reference to it: both
 * the static instance field and CacheActivity's list point at it from onCreate until onDestroy.
 */
package com.rallarel.sdk.widget;

import android.app.Activity;
import android.os.Bundle;

import com.rallarel.CacheActivity;
import com.rallarel.R;

/**
 * 全屏加载界面：打开者用CircleLoading.instance.finish()或
 * CacheActivity.finishSingleActivityByClass(CircleLoading.class)关闭它。
 */
public class CircleLoading extends Activity {
	public static CircleLoading instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		instance = this;
		CacheActivity.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// A newer loading screen may already have replaced instance, and an older one closing must
		// not clear it.
		if (instance == this) {
			instance = null;
		}
		CacheActivity.listActivity.remove(this);
		super.onDestroy();
	}
}
