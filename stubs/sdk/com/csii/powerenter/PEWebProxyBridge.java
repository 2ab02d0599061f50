/*
 * Stand-in for the CSII PowerEnter SDK's JavaScript bridge that lets H5 pages open the secure
 * keyboard (vendor SDK, not available here). It exposes nothing to the page.
 */
package com.csii.powerenter;

import android.app.Activity;
import android.webkit.WebView;

public class PEWebProxyBridge {

	public PEWebProxyBridge(Activity activity, WebView webView) {
	}
}
