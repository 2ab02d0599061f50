package com.rallarel.modules.phoneRecharge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

@SuppressLint("HandlerLeak")
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = "MyListener";

	/**
	 * The refresh ends after a fixed 3000 ms delay and loads no data. The no-argument Handler
	 * posts back to the thread that called onRefresh.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
				Log.e(TAG, "refreshFinish");
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Load-more ends on the same fixed 3000 ms delay and calls loadmoreFinish(0).
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
				Log.e(TAG, "loadmoreFinish");
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}

}
