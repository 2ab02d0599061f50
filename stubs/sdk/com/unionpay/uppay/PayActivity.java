/*
 * Stand-in for the UnionPay plugin's payment screen (vendor jar, not available here). Billing
 * cannot happen here: it finishes at once with RESULT_OK and "pay_result" = "cancel" (unpaid),
 * unless a test has set the next answer with answerNext.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static String nextResult = "cancel";

	/** For tests only: the answer ("success", "fail" or "cancel") of the next payment; then "cancel" again. */
	public static void answerNext(String result) {
		nextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
		nextResult = "cancel";
		finish();
	}
}
