package com.rallarel.modules.phoneRecharge;

/** The sdk MyListener does the work: this package's PullToRefreshLayout is an sdk one. */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	private final com.rallarel.sdk.widget.MyListener sdk = new com.rallarel.sdk.widget.MyListener();

	/**
	 * The refresh ends after a fixed 3000 ms delay and loads no data. The no-argument Handler
	 * posts back to the thread that called onRefresh.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		sdk.onRefresh(pullToRefreshLayout);
	}

	/**
	 * Load-more ends at once (the sdk listener waits 1 ms) and calls loadmoreFinish(0).
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		sdk.onLoadMore(pullToRefreshLayout);
	}

}
