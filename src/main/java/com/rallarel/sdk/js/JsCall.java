/*
 * Bridge whose methods are exposed to page JavaScript through JavascriptInterface, letting the
 * page end its hosting Activity with a result code, force a return to login, or show a toast.
 * Every method except appalert casts ctx to an Activity, and goLogin to H5Activity, so the
 * constructor must be given that kind of context or those calls throw ClassCastException.
 */
package com.rallarel.sdk.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.frame.H5Activity;

public class JsCall {
	private Context ctx;

	public JsCall(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * @param result 页面返回的结果
	 */
	@JavascriptInterface
	public void sendAndFinish(String result) {
		System.out.println("JS" + result);
		// The caller receives the page's text under the "result" extra together with RESULT_OK.
		Activity act = (Activity) ctx;
		Intent in = new Intent();
		in.putExtra("result", result);
		act.setResult(Activity.RESULT_OK, in);
		act.finish();
	}

	/**
	 * 关闭H5层，回到基础页面
	 */
	@JavascriptInterface
	public void closeH5() {
		Activity act = (Activity) ctx;
		// Finishes without an Intent, so the caller gets only the h5RTNDEFAULTCODE result code.
		act.setResult(Constants.h5RTNDEFAULTCODE);
		act.finish();
	}

	/**
	 * 回退到登陆页面
	 */
	@JavascriptInterface
	public void goLogin() {
		H5Activity act = (H5Activity) ctx;
		act.setResult(Constants.h5ReLogin);
		// Blanks the stored cookie preference before finishing.
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_HTTP_COOKIE", "");
		act.finish();
	}

	/**
	 * 显示土司
	 */
	@JavascriptInterface
	public void appalert(String message) {
		Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
