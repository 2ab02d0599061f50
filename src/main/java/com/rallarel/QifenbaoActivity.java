/*
 * Shows the account's total amount and accumulated income. onCreate starts a background thread
 * running queryInfo, which posts the request and sends the outcome to the handler as a QUERY_SUCC
 * or QUERY_FAIL message. The handler fills the two text views or shows a toast, and drops the
 * message if the activity is already finishing.
 */
package com.rallarel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetQfbInfoRequest;
import com.rallarel.remote_call.bean.GetQfbInfoResponse;

import java.math.BigDecimal;

/**
 * 企富宝：显示账户总金额与累计收益
 */
public class QifenbaoActivity extends Activity {
	private static final int QUERY_SUCC = 1;
	private static final int QUERY_FAIL = 2;
	private TextView incomeMoney, totalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qifenbao_scroll_layout);
		incomeMoney = (TextView) findViewById(R.id.income_money);
		totalMoney = (TextView) findViewById(R.id.total_money);
		findViewById(R.id.qifenbao_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The query runs on every creation, including after the activity is recreated.
		new Thread(queryInfo).start();
	}

	/**
	 * 查询企富宝账户信息，结果交给handler更新界面
	 */
	private Runnable queryInfo = new Runnable() {
		@Override
		public void run() {
			GetQfbInfoRequest request = new GetQfbInfoRequest();
			request.setCurrCode("CNY");
			// Blocking network call, hence the worker thread; a null response is treated as a
			// failure below.
			GetQfbInfoResponse response = (GetQfbInfoResponse) new HttpClientService(QifenbaoActivity.this).post(request);
			Message msg = new Message();
			if (response != null && ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
				msg.what = QUERY_SUCC;
				msg.obj = response;
			} else {
				msg.what = QUERY_FAIL;
				// With no response at all a fixed busy text is shown, otherwise the server's own
				// message.
				msg.obj = response == null ? "后台繁忙，请稍后重试" : response.getReturnMessage();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so messages are handled on the
	 * main thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (msg.what == QUERY_SUCC) {
				GetQfbInfoResponse response = (GetQfbInfoResponse) msg.obj;
				incomeMoney.setText(amount(response.getTotalIncomeAmt()));
				totalMoney.setText(amount(response.getTotalAmt()));
			} else {
				Toast.makeText(QifenbaoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Two decimals, rounding half up: 12.345 gives "12.35"; null gives "0.00". toPlainString
	 * avoids exponent notation.
	 */
	private static String amount(BigDecimal amt) {
		return amt == null ? "0.00" : amt.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
