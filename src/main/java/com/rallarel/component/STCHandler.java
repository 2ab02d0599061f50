/*
 * Handler base that holds its activity weakly and calls execute only while that activity is still
 * reachable and not finishing.
 */
package com.rallarel.component;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 界面处理Handler：界面已关闭（为空或正在结束）时不再处理消息。
 */
public abstract class STCHandler extends Handler {
	private final WeakReference<Activity> activity;

	public STCHandler(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity act = activity.get();
		// If the activity was collected or is finishing, the message is dropped silently.
		if (act != null && !act.isFinishing()) {
			execute(msg);
		}
	}

	public abstract void execute(Message msg);
}
