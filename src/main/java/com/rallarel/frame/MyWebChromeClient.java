/*
 * Forwards a WebView's page title and load progress to its hosting Activity, when the view's
 * context is one.
 */
package com.rallarel.frame;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 网页的标题作为页面标题，加载进度交给窗口的进度条（窗口开了进度条时才显示）。 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView reports 0 to 100 but the window progress bar takes 0 to 10000, so 50 becomes
		// 5000.
		if (view.getContext() instanceof Activity) ((Activity) view.getContext()).setProgress(newProgress * 100);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (view.getContext() instanceof Activity) ((Activity) view.getContext()).setTitle(title);
	}
}
