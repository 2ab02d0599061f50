/*
 * Hosts a WebView that shows a page chosen by the launching Intent, after copying a saved cookie
 * into the WebView cookie store. onCreate builds the address with getUrl, adds two JavaScript
 * bridges and the client callbacks, syncs cookies and then loads. MyWebViewClient keeps
 * same-domain navigation inside the WebView, hands other links to an external viewer, shows a
 * loading indicator for each page and swaps in an error view when loading fails; that view's retry
 * button reloads. The back key walks WebView history before finishing the activity with a default
 * result code.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.csii.powerenter.PEWebProxyBridge;
import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.remote_call.EncriptUtil;
import com.rallarel.remote_call.bean.AutoLoginRequest;
import com.rallarel.sdk.js.JsCall;
import com.rallarel.sdk.widget.Loading;

/**
 * 通用H5页面
 */
public class H5Activity extends Activity {

	private WebView webview;

	private static final String TAG = "H5Activity";

	private Context mContext;

	private String mUrl;

	private View mWebviewErrorPage;

	private Button mWebviewErrorButton;

	private Loading loading = new Loading(this);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		App.mContext = this;
		mContext = this;
		setContentView(R.layout.h5_layout);
		webview = (WebView) findViewById(R.id.h5_webView);
		mWebviewErrorPage = findViewById(R.id.error_page);
		mWebviewErrorButton = (Button) findViewById(R.id.webview_error_button);
		mWebviewErrorButton.setOnClickListener(onClickListener);
		// getUrl must run before synCookies and loadUrl, which both use mUrl, and it reads
		// mContext, so mContext has to be set first.
		mUrl = getUrl();// 获取要加载页面的URL
		webview.getSettings().setJavaScriptEnabled(true);
		// Both bridges are added before any page loads, so scripts on the first page can already
		// call jsCall and ProxyBridge.
		webview.addJavascriptInterface(new JsCall(this), "jsCall");
		webview.addJavascriptInterface(new PEWebProxyBridge(this, webview), "ProxyBridge");
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		// 设置可以支持缩放
		webview.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webview.getSettings().setBuiltInZoomControls(true);
		// 设置可在大视野范围内上下左右拖动，并且可以任意比例缩放
		webview.getSettings().setUseWideViewPort(true);
		// 扩大比例的缩放
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 自适应屏幕
		webview.getSettings().setLoadWithOverviewMode(true);
		// 同步cookie
		synCookies(this, mUrl);

		// Loading starts only after the cookie sync, so the first request carries the saved
		// cookie.
		webview.loadUrl(mUrl);
	}

	/**
	 * Retry handler for the error page: it hides the error view, shows the WebView again and
	 * reloads the page that failed.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "OnClickListener");
			mWebviewErrorPage.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			webview.reload();
		}
	};

	/**
	 * WebView页面加载回调
	 */
	@SuppressLint("NewApi")
	class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true means the WebView never navigates on its own. A URL whose host equals
		 * Constants.domain is loaded here explicitly; any other host, or a URL with no host such
		 * as a tel: link, goes to an ACTION_VIEW Intent and is dropped after the stack trace if no
		 * app can handle it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading");
			// 只有本站页面在内部打开，外部链接交给浏览器，不接触JS接口
			if (Constants.domain.equals(Uri.parse(url).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e(TAG, "onPageStarted");
			// Runs on every page start, including reloads and in-page navigations; onPageFinished
			// hides the indicator again.
			loading.loading(H5Activity.this.getString(R.string.progressdialog_h5_tip_text));
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.e(TAG, "onReceivedSslError");
			// Cancelling aborts the load of any page that has a certificate error instead of
			// proceeding.
			handler.cancel();
		}

		@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
            Log.e(TAG, "onReceivedError");

            String errorHtml = "Page NO FOUND！";  
            // The body is overwritten with a fixed message first, then the WebView is hidden in
            // favour of the error view.
            view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
            
            webview.setVisibility(View.GONE);
            mWebviewErrorPage.setVisibility(View.VISIBLE);
        }

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e(TAG, "onPageFinished");
			// The cookie read here is only logged as present or absent; a null cookie string
			// counts as empty.
			loading.hide();

			CookieManager cookieManager = CookieManager.getInstance();  
			String cookieStr = cookieManager.getCookie(url);
			if (cookieStr == null)
				cookieStr = "";
			Log.e(TAG, cookieStr.isEmpty() ? "no cookie" : "cookie received");
		}
	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back steps through WebView history first. Only when there is no history does it set
		// Constants.h5RTNDEFAULTCODE as the result and finish. Other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Constants.h5RTNDEFAULTCODE);
			finish();
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 把cookies同步到WebView
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            要同步cookies的url
	 */
	public void synCookies(Context context, String url) {

		// CookieSyncManager has to be created before getInstance and sync are called on it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();

		String cookie = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_HTTP_COOKIE");// 需要保存的cookie值
		// The saved value is placed directly in front of the attribute text, so it must end with
		// its own separator for domain and path to be read as attributes.
		cookieManager.setCookie(url, cookie + "domain=" + Constants.domain + ";path=/;");
		CookieSyncManager.getInstance().sync(); // To get instant sync instead of waiting for the sync manager
	}

	/**
	 * 获取要加载的URL
	 */
	private String getUrl() {
		String url = getIntent().getStringExtra("H5Url");
		String viewId = getIntent().getStringExtra("viewId");
		if (viewId != null) {
			// viewId is compared with the decimal string of a resource id. For example, a caller
			// passing String.valueOf(R.id.security_forget_loginpwd) gets an account query
			// parameter appended.
			if (viewId.equals(String.valueOf(R.id.security_forget_loginpwd))) {
				url += "?account=" + AppUtil.getMobile(mContext);
			}
		}
		// Any address containing Constants.tab_d_device_manage gets custId and loginId appended.
		// url is dereferenced here, so the H5Url extra is required.
		if (url.contains(Constants.tab_d_device_manage)) {
			String custId = AppUtil.getCustId(mContext);
			String loginId = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_LOGIN_ID");
			url += "?custId=" + custId + "&loginId=" + loginId;
		}
		return url;
	}

	/**
	 * 生成加密的自动登录令牌(不含登录密码)
	 */
	private String createLoginToken() {
		AutoLoginRequest bean = new AutoLoginRequest();
		String autoLoginInfo = null;
		try {
			bean.setToken(AppUtil.getToken(mContext));
			bean.setMac(AppUtil.getIMEI(this));
			bean.setDeviceMobile(AppUtil.getPhoneNum(this));
			bean.setCustId(AppUtil.getCustId(mContext));
			String json = JSONObject.toJSONString(bean);
			autoLoginInfo = EncriptUtil.encript(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return autoLoginInfo;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}

}
