/*
 * Runs the checkout screen for one order: it shows the merchant, product and amount, lets the user
 * choose balance payment or bank card payment, asks for a password and submits the order. Each
 * network call is a Runnable started on a new thread that reports back through mHandler with a
 * numeric Message code, and handleMessage turns those codes into views, dialogs and screen changes
 * on the UI thread. A bank card order returns a tn that starts the UPPayAssistEx payment screen;
 * its outcome arrives in onActivityResult, which then polls the trade result every three seconds
 * with a Timer. onResume refreshes the account balance on every return, and that balance is
 * checked before a balance payment.
 */
package com.rallarel.sevenpay.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetAcctInfoRequest;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.GetLimitAmtRequest;
import com.rallarel.remote_call.bean.GetLimitAmtResponse;
import com.rallarel.remote_call.bean.PaymentYintongRequest;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.rallarel.remote_call.bean.TradeResultQueryRequest;
import com.rallarel.remote_call.bean.TradeResultQueryResponse;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler.Callback, so every Message sent through mHandler is handled by
 * handleMessage below.
 */
public class PayActivity extends Activity implements Handler.Callback {

	public static final String LOG_TAG = "PayActivity";
	/**
	 * 0 means balance payment (mSevenpayPaying) and 1 means bank card payment (mBankcardPaying);
	 * the pay button reads this, while sendOrder reads the check boxes themselves.
	 */
	private int TYPE_OF_PAYMENT;

	/**
	 * ctx and mContext both end up referring to this activity; mContext is only assigned in
	 * onCreate.
	 */
	private Context ctx = this;
	private Context mContext = null;

	/**
	 * Built in onCreate on the UI thread, so messages sent from the worker threads are handled on
	 * that thread.
	 */
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	// 从收银台取的订单信息
	private String orderInfo = null;
	/**
	 * Order fields come from the launching Intent or, when orderId is absent, from the saved order
	 * JSON; changeAcctConfirm passes them on unchanged.
	 */
	private String orderId = null;
	private String merchant = null;
	private String prodName = null;
	private String orderAmount = null;
	/**
	 * Internal order id returned by a successful bank card order; queryUPRst sends it as the
	 * transaction id when polling the result.
	 */
	private String inOrderId = null;

	private TextView amtText = null; // 订单金额
	private TextView balText = null; // 账户余额
	/**
	 * Balance as a decimal string, set by message 101; it stays null until an account query
	 * succeeds.
	 */
	private String leftMoney = null;

	private PEEditText paymentPassword;
	private Dialog mDialogDealSuccess = null, mDialogInputPassword = null;
	private CheckBox mSevenpayPaying, mBankcardPaying; // 支付方式

	/*
	 * 以下是关于银联支付相关的参数值
	 */
	private int queryUPPAYRSTTime = 0;
	public final static int PLUGIN_VALID = 0;
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;

	@SuppressLint({ "SetJavaScriptEnabled", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenpay_checkstand);

		this.mContext = this;
		// Publishes this activity through the static App.mContext.
		App.mContext = this;
		mHandler = new Handler(this);

		orderInfo = getIntent().getStringExtra("orderInfo");
		orderId = getIntent().getStringExtra("orderId");
		merchant = getIntent().getStringExtra("merchant");
		prodName = getIntent().getStringExtra("prodName");
		orderAmount = getIntent().getStringExtra("orderAmount");

		// intent中没有orderId时，从本地保存的订单信息中读取
		if(orderId == null || "".equals(orderId)){
			// Reached when the Intent has no orderId or an empty one; all five order fields are
			// then replaced from the JSON saved under DXCFG_SEVENPAY_ORDER_JSON.
			String orderJson = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_ORDER_JSON");
			OrderInfo order = JSONObject.parseObject(orderJson, OrderInfo.class);
			orderInfo = order.getOrderInfo();
			orderId = order.getOrderId();
			merchant = order.getMerchant();
			prodName = order.getProdName();
			orderAmount = order.getOrderAmount();
		}
		
		// 订单信息
		TextView merchantText = (TextView) findViewById(R.id.pay_seller_info_message);
		TextView prodNameText = (TextView) findViewById(R.id.pay_order_info_message);
		TextView orderAmountText = (TextView) findViewById(R.id.pay_amount_info_message);
		merchantText.setText(merchant);
		prodNameText.setText(prodName);
		orderAmountText.setText(orderAmount);

		// 返回
		View returnlayout = findViewById(R.id.qifenqian_checkstand_return);
		returnlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// 充值的下划线
		TextView tv = (TextView) findViewById(R.id.tip_recharge_qifenqian);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv.getPaint().setAntiAlias(true); // 抗锯齿

		// 支付方式
		mSevenpayPaying = (CheckBox) findViewById(R.id.checkbox_paying_by_sevenpay);
		mBankcardPaying = (CheckBox) findViewById(R.id.checkbox_paying_by_bankcard);

		/**
		 * mSevenpayPaying默认被选中，支付方式为7分钱支付，TYPE_OF_PAYMENT = 0
		 */
		mSevenpayPaying.setChecked(true);
		// Matches the box checked by default, so the pay button and sendOrder agree before any
		// click.
		TYPE_OF_PAYMENT = 0;
		mSevenpayPaying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches do the same thing: whatever the click did to this box, it ends up
				// checked and the other box cleared, so the two boxes act as a radio pair and one
				// of them is always selected.
				if (mSevenpayPaying.isChecked()) {
					mSevenpayPaying.setChecked(true);
					mBankcardPaying.setChecked(false);
					TYPE_OF_PAYMENT = 0;
				} else {
					mSevenpayPaying.setChecked(true);
					mBankcardPaying.setChecked(false);
					TYPE_OF_PAYMENT = 0;
				}
			}
		});
		mBankcardPaying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same radio-pair rule, here selecting bank card payment (1).
				if (mBankcardPaying.isChecked()) {
					mBankcardPaying.setChecked(true);
					mSevenpayPaying.setChecked(false);
					TYPE_OF_PAYMENT = 1;
				} else {
					mBankcardPaying.setChecked(true);
					mSevenpayPaying.setChecked(false);
					TYPE_OF_PAYMENT = 1;
				}
			}
		});

		// 支付开始
		Button payButton = (Button) findViewById(R.id.button_pay);
		payButton.setTag(0);

		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both payment types open the same password dialog; only balance payment is first
				// compared with leftMoney.
				if (TYPE_OF_PAYMENT == 0) {

					// leftMoney is filled by the account query that onResume starts (message 101);
					// until then, or if it failed, the server checks the balance. compareTo returns 1
					// only when the order amount is larger, so 10.00 against 9.99 is refused while
					// equal amounts go through.
					BigDecimal orderAmt = new BigDecimal(orderAmount);
					BigDecimal leftMon = leftMoney == null ? null : new BigDecimal(leftMoney);

					if (leftMon != null && orderAmt.compareTo(leftMon) == 1) {
						Toast.makeText(getApplicationContext(), "余额不足，快去充值啦", Toast.LENGTH_SHORT).show();
					} else {
						payByQifenqian();
					}
				} else if (TYPE_OF_PAYMENT == 1) {
					payByQifenqian();
				}

			}
		});

		// 充值的按钮
		TextView Recharge2QifenpayTipText = (TextView) findViewById(R.id.tip_recharge_qifenqian);
		Recharge2QifenpayTipText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isNetworkUnavailable returns true when there is
				// no network, so true shows the error toast here.
				if (isNetworkUnavailable()) {
					Toast.makeText(getApplicationContext(), "网络无法连接", Toast.LENGTH_SHORT).show();
				} else {
					// The limit query answers with message 98, 99 or 100, and both 99 and 100 open
					// Recharge2Qifenpay.
					new Thread(queryLimitAmt).start();
				}

			}
		});

	} // end of onCreate

	/**
	 * 7分钱支付
	 */
	private void payByQifenqian() {

		// A new dialog is built on every call and kept in mDialogInputPassword, which the abandon
		// dialog and paySuccess later cancel.
		mDialogInputPassword = new Dialog(PayActivity.this, R.style.dialog);
		View layout = getLayoutInflater().inflate(R.layout.pay_alert_passworddialog, null);
		mDialogInputPassword.setContentView(layout);
		mDialogInputPassword.setCanceledOnTouchOutside(false); // 点击外面不能消失
		mDialogInputPassword.show();

		paymentPassword = (PEEditText) layout.findViewById(R.id.paymentPassword);
		PEEditTextAttrSet attr = new PEEditTextAttrSet();
		// minLength and maxLength are both 6 and whenMaxCloseKbd is set; sendOrder later reads the
		// entry through getValue.
		attr.name = "password1";
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1;
		attr.softkbdMode = 0;
		attr.kbdRandom = true;
		attr.kbdVibrator = true;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6;
		attr.maxLength = 6;
		attr.encryptType = 0;
		paymentPassword.initialize(attr);

		amtText = (TextView) layout.findViewById(R.id.syt_pay_alert_amount);
		balText = (TextView) layout.findViewById(R.id.syt_pay_alert_balance);
		amtText.setText(orderAmount);

		// Shows the balance stored by the last successful account query (message 101), not
		// leftMoney.
		String custBal = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT");
		balText.setText(custBal);

		// 确认支付
		Button buttonConfirmPay = (Button) layout.findViewById(R.id.button_confirm_to_pay);
		buttonConfirmPay.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// handleMessage dismisses this loading dialog first thing, whichever code
				// sendOrder sends back.
				mLoadingDialog = ProgressDialog.show(mContext, "", "交易处理中,请稍候...", true);
				new Thread(sendOrder).start();
			}
		});

		ImageView back = (ImageView) layout.findViewById(R.id.pay_dialog_back_button);
		back.setOnClickListener(new OnClickListener() {
			Dialog mDialogIfAbindonPay;

			@Override
			public void onClick(View arg0) {
				// Asks for confirmation before leaving the password dialog; touching outside does
				// not close it.
				mDialogIfAbindonPay = new Dialog(PayActivity.this, R.style.dialog);
				View layoutIfAbindonPay = getLayoutInflater().inflate(R.layout.if_abandon_paying, null);
				mDialogIfAbindonPay.setContentView(layoutIfAbindonPay);
				mDialogIfAbindonPay.setCanceledOnTouchOutside(false); // 点击外面不能消失
				mDialogIfAbindonPay.show();

				TextView AbindonPay = (TextView) layoutIfAbindonPay.findViewById(R.id.comfirm_abindon_pay);
				AbindonPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.i("dialogIfAbindonPay", "AbindonPay");
						// Abandoning clears the typed password, then closes both the confirmation
						// dialog and the password dialog.
						paymentPassword.clear();
						mDialogIfAbindonPay.cancel();
						mDialogInputPassword.cancel();
					}
				});

				TextView CencelDialog = (TextView) layoutIfAbindonPay.findViewById(R.id.cancel_dialog);
				CencelDialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.i("dialogIfAbindonPay", "CencelDialog");
						mDialogIfAbindonPay.cancel();
					}
				});

			}
		});

	}

	// 处理后台线程发回的结果
	@Override
	public boolean handleMessage(Message msg) {

		// Every incoming message closes the loading dialog first, so any background result ends
		// the spinner.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		// Only some codes fill these keys; for the rest they are null and unused.
		Bundle bundle = msg.getData();
		String message = bundle.getString("message");
		String limitMinAmt = bundle.getString("limitMinAmt");
		String limitMaxAmt = bundle.getString("limitMaxAmt");
		String notResponse = bundle.getString("notResponse");

		Intent intent = null;// 处理结束跳转
		switch (msg.what) {
		// 99: limit query succeeded; the minimum and maximum limits go to Recharge2Qifenpay as
		// strings.
		case 99: {
			intent = new Intent();
			Bundle data = new Bundle();
			data.putString("limitMinAmt", limitMinAmt);
			data.putString("limitMaxAmt", limitMaxAmt);
			intent.putExtras(data);
			intent.setClass(this, Recharge2Qifenpay.class);
			startActivity(intent);
		}
			break;

		// 100: the server answered without success, so the recharge screen gets a fixed notice
		// instead of limits.
		case 100: {
			intent = new Intent();
			Bundle data = new Bundle();
			data.putString("limitNotice", "单笔充值金额不能大于2000元且不能少于50元");

			intent.putExtras(data);
			intent.setClass(this.getApplicationContext(), Recharge2Qifenpay.class);
			this.startActivity(intent);
		}
			break;

		// 98: the limit query got no response; the notResponse text is shown.
		case 98: {

			Toast.makeText(this.getApplicationContext(), notResponse, Toast.LENGTH_SHORT).show();
		}
			break;

		// 101: the total is kept three ways: the preference the password dialog displays, the
		// balance label, and leftMoney for the pay-button check.
		case 101: {
			GetAcctInfoResponse response = (GetAcctInfoResponse) msg.obj;
			AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_TOTAL_AMT", response.getTotalAmt().toString());

			TextView custInfoText = (TextView) findViewById(R.id.pay_account_info);
			TextView custBalText = (TextView) findViewById(R.id.pay_balance_info);
			custInfoText.setText(response.getCustName());
			custBalText.setText(response.getTotalAmt().toString() + "元");
			leftMoney = response.getTotalAmt().toString();
		}
			break;

		case 102:
			Toast.makeText(this, "查询账户信息失败！", Toast.LENGTH_SHORT).show();
			break;

		// 202: balance payment succeeded; the account is queried again so the stored balance is
		// refreshed, and the success dialog is shown.
		case 202:
			new Thread(getAccountInfo).start();
			paySuccess();
			break;

		case 201:

			// 201 carries the tn from sendOrder; a null or empty tn shows a network error instead
			// of starting the plugin.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			} else {

				// 银联支付
				Class<com.unionpay.uppay.PayActivity> c = com.unionpay.uppay.PayActivity.class;
				String tn = (String) msg.obj;
				// The plugin's outcome comes back through onActivityResult.
				UPPayAssistEx.startPayByJAR(PayActivity.this, c, null, null, tn, Constants.UNION_PAY_MODEL);
			}
			break;

		case 203:

			Toast.makeText(this, "支付失败！" + message, Toast.LENGTH_SHORT).show();
			break;

		case 301: {
			String transRst = (String) msg.obj;

			// 301: the result string is compared with the TradeConstants values; success and
			// failure both stop the poll timer at once.
			if (transRst.equals(TradeConstants.UNION_PAY_SUCCESS)) {
				Toast.makeText(this, "充值完成", Toast.LENGTH_SHORT).show();

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				queryUPPayRsttimer.cancel();

				paySuccess();

			} else if (transRst.equals(TradeConstants.UNION_PAY_FAILURE)) {
				Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				queryUPPayRsttimer.cancel();

			} else if (transRst.equals(TradeConstants.UNION_PAY_UNKNOWN)) {
				// An unknown result keeps the timer running until the counter reaches 2: the first
				// tick sets it to 1 and keeps polling, the second sets it to 2, and an unknown
				// answer then shows the in-process toast and cancels.
				if (queryUPPAYRSTTime >= 2) {
					Toast.makeText(this, "交易处理中", Toast.LENGTH_SHORT).show();

					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					queryUPPayRsttimer.cancel();
				}
			}

		}
			break;

		// 302: the result query failed; the timer is not cancelled here, so polling goes on at the
		// next tick.
		case 302:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			Toast.makeText(this, "查询充值结果失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	// 查询限额
	Runnable queryLimitAmt = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread started by the recharge link; views are only touched later,
			// in handleMessage.
			Message msg = new Message();
			Bundle data = new Bundle();

			GetLimitAmtRequest request = new GetLimitAmtRequest();
			HttpClientService client = new HttpClientService(mContext);
			// The post result is cast to the response type for this request; null is treated as no
			// response from the server.
			GetLimitAmtResponse response = (GetLimitAmtResponse) client.post(request);

			if (response == null) {
				msg.what = 98;
				data.putString("notResponse", "后台繁忙，请稍后重试");
				Log.e(LOG_TAG, "SERVER IS DOWN");
			} else if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
				msg.what = 99;
				data.putString("limitMinAmt", response.getLimitMinAmt().toString());
				data.putString("limitMaxAmt", response.getLimitMaxAmt().toString());
				response.getLimitMaxAmt();
			} else {
				msg.what = 100;

			}

			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	};

	// 充值或者支付的网络请求
	Runnable sendOrder = new Runnable() {
		@Override
		public void run() {
			PaymentYintongRequest request = new PaymentYintongRequest();
			// orderId is read again from the Intent, with the same JSON fallback as onCreate.
			orderId = getIntent().getStringExtra("orderId");
			if (orderId == null || "".equals(orderId)) {
				String orderJson = AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_ORDER_JSON");
				OrderInfo order = JSONObject.parseObject(orderJson, OrderInfo.class);
				orderId = order.getOrderId();

			}
			request.setMerchantOrderId(orderId);
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);
			// getValue is passed the current time in milliseconds as a decimal string.
			request.setTradePwd(paymentPassword.getValue(timeStamp));
			request.setVerifyCode("");

			// The listeners keep exactly one box checked; if both were checked, the second check
			// would win and balance payment would be sent.
			if (mBankcardPaying.isChecked()) {
				request.setPayType(TradeConstants.TRADE_TYPE_YINLIAN);
			}

			if (mSevenpayPaying.isChecked()) {
				request.setPayType(TradeConstants.TRADE_TYPE_SEVENPAY);
			}

			HttpClientService client = new HttpClientService(ctx);
			PaymentYintongResponse response = (PaymentYintongResponse) client.post(request);

			Bundle data = new Bundle();
			// The message key holds the server's text, or a busy notice when there is no response;
			// handleMessage shows it only for code 203.
			data.putString("message", response == null ? "后台繁忙，请稍后重试" : response.getReturnMessage());
			Message message = new Message();
			message.setData(data);

			if (response != null && ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
				// The branch follows the pay type that was actually sent, not TYPE_OF_PAYMENT.
				if (TradeConstants.TRADE_TYPE_YINLIAN.equals(request.getPayType())) {
					message.what = 201;

					message.obj = response.getTn();

					// inOrderId is set before the message is sent, so it is in place when
					// queryUPRst runs after the plugin returns.
					inOrderId = response.getInOrderId();
					mHandler.sendMessage(message);

				} else {
					message.what = 202;
					mHandler.sendMessage(message);
				}
			} else {
				message.what = 203;
				mHandler.sendMessage(message);
			}
		}
	};
	// 获取账户信息的网络请求
	Runnable getAccountInfo = new Runnable() {
		@Override
		public void run() {
			GetAcctInfoRequest request = new GetAcctInfoRequest();
			// The customer id comes from preferences; changeAcctConfirm blanks it.
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			HttpClientService client = new HttpClientService(ctx);
			GetAcctInfoResponse response = (GetAcctInfoResponse) client.post(request);

			Bundle data = new Bundle();
			data.putString("message", response == null ? "后台繁忙，请稍后重试" : response.getReturnMessage());
			Message message = new Message();
			message.setData(data);

			if (response != null && ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
				message.what = 101;
				message.obj = response;
				mHandler.sendMessage(message);
			} else {
				message.what = 102;
				mHandler.sendMessage(message);
			}
		}
	};

	// 充值查询的网络请求
	Runnable queryUPRst = new Runnable() {
		@Override
		public void run() {
			// Runs once per timer tick; it asks for the PAYMENT result of the transaction
			// inOrderId.
			TradeResultQueryRequest request = new TradeResultQueryRequest();
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			request.setBusiType(TradeConstants.PAYMENT);
			request.setTransId(inOrderId);
			HttpClientService client = new HttpClientService(ctx);
			TradeResultQueryResponse response = (TradeResultQueryResponse) client.post(request);

			Bundle data = new Bundle();
			data.putString("message", response == null ? "后台繁忙，请稍后重试" : response.getReturnMessage());
			Message message = new Message();
			message.setData(data);
			if (response != null && ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {
				message.what = 301;
				message.obj = response.getTransResult();
				mHandler.sendMessage(message);
			} else {
				message.what = 302;
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent is ignored; requestCode and resultCode are not checked, so only the
		// pay_result extra decides the branch.
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		// Values are compared without regard to case; anything other than success, fail or cancel
		// does nothing.
		if (payResult.equalsIgnoreCase("success")) {
			// 每3秒查询一次交易结果
			mLoadingDialog = ProgressDialog.show(mContext, "", "查询交易结果", true);
			// The first query runs after 3 seconds and then every 3 seconds, each on a new thread.
			// Polling stops when handleMessage or onDestroy cancels queryUPPayRsttimer.
			queryUPPAYRSTTime = 0;
			queryUPPayRsttimer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					queryUPPAYRSTTime++;
					new Thread(queryUPRst).start();
				}
			};
			queryUPPayRsttimer.schedule(timerTask, 3000, 3000);
		} else if (payResult.equalsIgnoreCase("fail")) {

			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		} else if (payResult.equalsIgnoreCase("cancel")) {

			Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
		}

	}

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}

	/*
	 * 下单成功后的返回界面
	 */
	private void paySuccess() {
		// The success dialog cannot be closed by touching outside; its button is the way out and
		// it finishes the activity.
		mDialogDealSuccess = new Dialog(PayActivity.this, R.style.dialog);
		View layoutDealSuccess = getLayoutInflater().inflate(R.layout.deal_success, null);
		mDialogDealSuccess.setContentView(layoutDealSuccess);
		mDialogDealSuccess.setCanceledOnTouchOutside(false); // 点击外面不能消失
		mDialogDealSuccess.show();

		Button buttonDealSuccess = (Button) layoutDealSuccess.findViewById(R.id.button_deal_success);
		buttonDealSuccess.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mDialogDealSuccess.cancel();
				// Guarded because mDialogInputPassword stays null until payByQifenqian has run.
				if (mDialogInputPassword != null) {
					paymentPassword.clear();
					mDialogInputPassword.cancel();
				}
				((Activity) mContext).finish();
			}
		});

	}

	/**
	 * A new Timer and TimerTask for each poll: java.util.Timer refuses to schedule a task that
	 * was already scheduled, or to schedule on a timer that has been cancelled.
	 */
	Timer queryUPPayRsttimer;
	TimerTask timerTask;

	// 更换账户按钮
	public void changeAcct(View view) {
		// Confirmation dialog for switching accounts; confirming calls changeAcctConfirm,
		// cancelling just closes it.
		Dialog mDialogIfAbindonPay = new Dialog(PayActivity.this, R.style.dialog);
		View layoutIfAbindonPay = getLayoutInflater().inflate(R.layout.change_acct, null);
		mDialogIfAbindonPay.setContentView(layoutIfAbindonPay);
		mDialogIfAbindonPay.setCanceledOnTouchOutside(false); // 点击外面不能消失
		mDialogIfAbindonPay.show();

		TextView AbindonPay = (TextView) layoutIfAbindonPay.findViewById(R.id.comfirm_change_acct);
		AbindonPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("dialogChangeAcct", "ChangeAcctConfirm");
				changeAcctConfirm();
				mDialogIfAbindonPay.cancel();
			}
		});

		TextView CencelDialog = (TextView) layoutIfAbindonPay.findViewById(R.id.cancel_change_acct);
		CencelDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("dialogChangeAcct", "ChangeAcctCancle");
				mDialogIfAbindonPay.cancel();
			}
		});
	}

	// 确定更换账户
	private void changeAcctConfirm() {

		// Blanks the stored cookie, customer id and login token, then reopens CashierActivity with
		// the same order extras and finishes this screen.
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_HTTP_COOKIE", "");
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_ID", "");
		AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_TOKEN", "");

		Intent intent = new Intent();
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("orderId", orderId);
		intent.putExtra("merchant", merchant);
		intent.putExtra("prodName", prodName);
		intent.putExtra("orderAmount", orderAmount);
		intent.setClass(this, CashierActivity.class);
		startActivity(intent);
		this.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example after Recharge2Qifenpay, so the balance
		// label, stored total and leftMoney are refreshed.
		new Thread(getAccountInfo).start();
	}

	@Override
	protected void onDestroy() {
		// Result polling ends with the screen.
		if (queryUPPayRsttimer != null) queryUPPayRsttimer.cancel();
		super.onDestroy();
	}

	// 网络不可用时返回true
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network exists; it does not test whether that network is
		// connected.
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		return netInfo == null;

	}
}
