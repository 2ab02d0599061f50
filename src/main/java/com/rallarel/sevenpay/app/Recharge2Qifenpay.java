/*
 * Lets the user recharge an account through the UnionPay payment plugin, from entering an amount
 * to learning the outcome. The user picks a preset amount or types one, and it is checked against
 * the minimum and maximum limits passed in the launching intent's extras. A worker thread then
 * asks the server for an order, and the handler launches the plugin with the returned trade
 * number. When the plugin reports the outcome, a Timer polls the server for the final result, or a
 * cancel is reported. Worker threads reach the main thread only through mHandler messages 201/202
 * (order) and 301/302 (result query), and they share tn, inOrderId, the timer and the poll counter
 * with it.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.common.BusiConstants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.RechargeYintongRequest;
import com.rallarel.remote_call.bean.RechargeYintongResponse;
import com.rallarel.remote_call.bean.TradeResultQueryRequest;
import com.rallarel.remote_call.bean.TradeResultQueryResponse;
import com.rallarel.remote_call.bean.UnionPayResultRequest;
import com.rallarel.remote_call.bean.UnionPayResultResponse;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 充值到七分钱支付账户
 * 
 */
@SuppressLint("ResourceAsColor")
public class Recharge2Qifenpay extends Activity implements Handler.Callback,
		View.OnClickListener {

	/**
	 * Tag for the log line that handleMessage writes for every message it receives.
	 */
	public static final String LOG_TAG = "Recharge2Qifenpay";
	/* 上下文对象，用于获取系统级服务 */
	private Context mContext = null;

	/* 用于与主线程进行通信的Handler */
	private Handler mHandler = null;

	/* 等待对话框，防止用户在等待过程中进行多余的动作 */
	private ProgressDialog mLoadingDialog = null;

	/**
	 * Holds the amount in whole text form; it is parsed with BigDecimal both for the limit check
	 * and again by sendOrder.
	 */
	private EditText mEditTextPaymentAmount;
	/**
	 * The four preset buttons act as one radio group: onClick selects exactly one of them and
	 * writes its amount into the edit text.
	 */
	private Button TextPaymentAmount50 = null;
	private Button TextPaymentAmount100 = null;
	private Button TextPaymentAmount150 = null;
	private Button TextPaymentAmount200 = null;
	private Button buttonRecharge2Qifenqian = null;

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * When limitNotice is present, onCreate shows it as given and overrides the two limits with 50
	 * and 2000.
	 */
	private String limitNotice;
	private String limitMin;
	/**
	 * Trade number returned by the order request; it is handed to the plugin and is also sent
	 * along with a cancel report.
	 */
	private String tn;
	private String limitMax;
	private TextView notice;

	/**
	 * Counts timer ticks since polling began; it is incremented on the timer thread before each
	 * query thread starts, so the first reply sees 1 and the second sees 2.
	 */
	private int queryUPPAYRSTTime = 0;

	private Dialog mDialogDealSuccess = null;

	/**
	 * Server order id; it is used as the transId of each result query and in the cancel report.
	 */
	private String inOrderId = null;

	/**
	 * 创建交易订单
	 */
	Runnable sendOrder = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread started by the recharge button, so the blocking post stays
			// off the main thread.
			RechargeYintongRequest request = new RechargeYintongRequest();
			request.setChargeAmt(new BigDecimal(mEditTextPaymentAmount
					.getText().toString()));
			request.setChargeType("4");
			String custId = AppUtil.getPreference(mContext,
					"DXCFG_SEVENPAY_CUST_ID");
			request.setCustId(custId);
			HttpClientService httpClientService = new HttpClientService(
					mContext);
			RechargeYintongResponse response = (RechargeYintongResponse) httpClientService
					.post(request);
			// Both fields are stored before the 201 message is sent, so they are already set when
			// the plugin starts and when the later queries read them.
			if ("SUCCESS".equalsIgnoreCase(response.getReturnCode())) {
				tn = response.getTn();
				Message message = mHandler.obtainMessage();
				message.what = 201;
				message.obj = tn;
				inOrderId = response.getInOrderId();
				mHandler.sendMessage(message);
			} else {
				// 失败,消息提示
				Message message = new Message();
				message.what = 202;
				message.obj = response.getReturnMessage();
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 银联接口返回的结果查询
	 */
	Runnable queryUPRst = new Runnable() {

		@Override
		public void run() {
			// A fresh thread runs this query on each timer tick, so replies from separate ticks
			// may overlap.
			TradeResultQueryRequest request = new TradeResultQueryRequest();

			request.setCustId(AppUtil.getPreference(mContext,
					"DXCFG_SEVENPAY_CUST_ID"));

			request.setBusiType(TradeConstants.RECHARGE);

			request.setTransId(inOrderId);

			HttpClientService httpClientService = new HttpClientService(
					mContext);
			TradeResultQueryResponse response = (TradeResultQueryResponse) httpClientService
					.post(request);
			// The server message travels in the bundle, and the trade result travels in obj only
			// on the 301 path.
			Bundle bundle = new Bundle();
			bundle.putString("message", response.getReturnMessage());
			Message message = new Message();
			message.setData(bundle);
			if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
					response.getReturnCode())) {
				message.what = 301;
				message.obj = response.getTransResult();
				mHandler.sendMessage(message);
			} else {
				message.what = 302;
				mHandler.sendMessage(message);
			}
		}
	};
	/**
	 * Created in onActivityResult; the handler cancels both the timer and the task on every
	 * terminal outcome.
	 */
	private Timer queryUPPayRsttimer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.recharge_to_account_of_sevenpay);

		/* 初始化成员变量 */
		mContext = this;
		// Publishes this activity as the shared application context.
		App.mContext = mContext;
		mHandler = new Handler(this);
		View back2Checkstand = findViewById(R.id.cashier_recharge_return);
		mEditTextPaymentAmount = (EditText) findViewById(R.id.payment_amount);
		TextPaymentAmount50 = (Button) findViewById(R.id.payment_amount_50);
		TextPaymentAmount100 = (Button) findViewById(R.id.payment_amount_100);
		TextPaymentAmount150 = (Button) findViewById(R.id.payment_amount_150);
		TextPaymentAmount200 = (Button) findViewById(R.id.payment_amount_200);
		notice = (TextView) findViewById(R.id.recharge_limit_notice);

		buttonRecharge2Qifenqian = (Button) findViewById(R.id.button_recharge2qifenqian);

		buttonRecharge2Qifenqian.setTag(0);
		mEditTextPaymentAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears a lone "0" so the amount cannot start with zero. For example, typing "0"
				// leaves the field empty, while "50" is kept.
				String str = s.toString();
				int len = s.toString().length();
				// 不允许以单个0开头
				if (len == 1 && str.equals("0")) {
					s.clear();
				}
				if (s.length() > 0) {
					// Caps input at 8 characters and moves the caret to the end, so text written
					// by the preset buttons leaves the cursor after the digits.
					mEditTextPaymentAmount
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									8) });
					mEditTextPaymentAmount
							.setSelection(mEditTextPaymentAmount.getText()
									.length());
				}
			}
		});

		/* 设置事件监听器 */
		back2Checkstand.setOnClickListener(this);
		TextPaymentAmount50.setOnClickListener(this);
		TextPaymentAmount100.setOnClickListener(this);
		TextPaymentAmount150.setOnClickListener(this);
		TextPaymentAmount200.setOnClickListener(this);
		buttonRecharge2Qifenqian.setOnClickListener(this);
		// The initial state matches the 50 button: it is selected and the field holds "50".
		TextPaymentAmount50.setSelected(true);
		mEditTextPaymentAmount.setText("50");

		// The limits come from the caller's extras. A notice built from them is shown only when no
		// ready-made notice text was passed.
		Bundle bundle = this.getIntent().getExtras();
		limitNotice = bundle.getString("limitNotice");
		limitMin = bundle.getString("limitMinAmt");
		limitMax = bundle.getString("limitMaxAmt");
		if (limitNotice != null) {
			notice.setText(limitNotice);
			limitMin = "50";
			limitMax = "2000";
		}
		if (limitMax != null && limitMin != null && limitNotice == null) {

			StringBuffer sbf = new StringBuffer();
			sbf.append("单笔充值最小金额");
			sbf.append(limitMin);
			sbf.append("元，本次可充值最大金额");
			sbf.append(limitMax);
			sbf.append("元，账户余额上限为5000元");
			sbf.toString();
			notice.setText(sbf);
		}

	}

	/**
	 * 用于处理点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cashier_recharge_return) { // 点击左上角的后退，返回到上一级的界面
			this.onBackPressed();
		} else if (v.getId() == R.id.payment_amount_50) {
			TextPaymentAmount50.setSelected(true);
			TextPaymentAmount100.setSelected(false);
			TextPaymentAmount150.setSelected(false);
			TextPaymentAmount200.setSelected(false);
			mEditTextPaymentAmount.setText("50");
		} else if (v.getId() == R.id.payment_amount_100) {
			TextPaymentAmount50.setSelected(false);
			TextPaymentAmount100.setSelected(true);
			TextPaymentAmount150.setSelected(false);
			TextPaymentAmount200.setSelected(false);
			mEditTextPaymentAmount.setText("100");
		} else if (v.getId() == R.id.payment_amount_150) {
			TextPaymentAmount50.setSelected(false);
			TextPaymentAmount100.setSelected(false);
			TextPaymentAmount150.setSelected(true);
			TextPaymentAmount200.setSelected(false);
			mEditTextPaymentAmount.setText("150");
		} else if (v.getId() == R.id.payment_amount_200) {
			TextPaymentAmount50.setSelected(false);
			TextPaymentAmount100.setSelected(false);
			TextPaymentAmount150.setSelected(false);
			TextPaymentAmount200.setSelected(true);
			mEditTextPaymentAmount.setText("200");
		} else if (v.getId() == R.id.button_recharge2qifenqian) {
			// BigDecimal.compareTo returns -1, 0 or 1. With a limit of 2000, an input of "2500"
			// gives 1 and is rejected, while "50" against a minimum of 50 gives 0 and is accepted,
			// so both bounds are inclusive.
			BigDecimal limMin = new BigDecimal(limitMin);
			BigDecimal limMax = new BigDecimal(limitMax);
			String str = mEditTextPaymentAmount.getText().toString();
			if (str == null || "".equals(str.trim())) {
				Toast.makeText(mContext, "请输入充值金额", Toast.LENGTH_SHORT)
						.show();
			} else {
				BigDecimal amount = new BigDecimal(str);
				if (amount.compareTo(limMax) == 1) {
					new STCAlertDialog(mContext, "超过可充值最大金额" + limitMax + "元",
							null);
				} else if (amount.compareTo(limMin) == -1) {
					new STCAlertDialog(mContext, "充值金额不能小于" + limMin + "元",
							null);
				} else {
					// The indeterminate progress dialog stays up until the handler dismisses it on
					// message 201 or 202.
					mLoadingDialog = ProgressDialog.show(mContext, "",
							"创建银联订单,请稍候...", true);
					new Thread(sendOrder).start();
				}
			}
		}
	}

	/**
	 * 用于主线程消息处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread, because the handler was built in onCreate with this activity as
		// its callback.
		Log.i(LOG_TAG, " " + msg.obj);
		switch (msg.what) {
		// Success returns RECHARGE_SUCCESS and closes the screen, and failure closes it. An
		// unknown result ends polling only from the second tick: tick 1 at 3 s is ignored, and
		// tick 2 at 6 s shows "processing" and closes. Any other value keeps the timer running.
		case 301:
			String transRst = (String) msg.obj;
			if (transRst.equals(TradeConstants.UNION_PAY_SUCCESS)) {
				Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (timerTask != null) {
					timerTask.cancel();
				}
				queryUPPayRsttimer.cancel();
				paySuccess();
			} else if (transRst.equals(TradeConstants.UNION_PAY_FAILURE)) {
				Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (timerTask != null) {
					timerTask.cancel();
				}
				queryUPPayRsttimer.cancel();
				((Activity) mContext).finish();
			} else if (transRst.equals(TradeConstants.UNION_PAY_UNKNOWN) && queryUPPAYRSTTime >= 2) {
				Toast.makeText(this, "充值交易处理中", Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (timerTask != null) {
					timerTask.cancel();
				}
				queryUPPayRsttimer.cancel();
				((Activity) mContext).finish();
			}
			break;
		// A failed query is ignored until the counter reaches 2; from then on it ends polling the
		// same way as an unknown result.
		case 302:
			// 多次查询失败后,提示交易处理中
			if (queryUPPAYRSTTime >= 2) {
				Toast.makeText(this, "充值交易处理中", Toast.LENGTH_SHORT).show();
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (timerTask != null) {
					timerTask.cancel();
				}
				queryUPPayRsttimer.cancel();
				((Activity) mContext).finish();
			}
			break;
		// An empty trade number shows a network-error dialog and leaves the screen open so the
		// user can retry.
		case 201:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (msg.obj != null && ((String) msg.obj).length() != 0) {
				String tn = (String) msg.obj;

				UPPayAssistEx.startPayByJAR(this, PayActivity.class, null,
						null, tn, Constants.UNION_PAY_MODEL);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			break;
		// Shows the server's failure message; the screen stays open.
		case 202:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String rstMsg = (String) msg.obj;
			Toast.makeText(this, rstMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Reads the plugin's "pay_result" extra. Success starts polling after 3000 ms and then every
	 * 3000 ms, resetting the counter so each payment gets its own two-tick window. Fail only shows
	 * a toast, and cancel also reports the cancel to the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			// 处理支付控件返回的success、fail、cancel三种结果
			String payResult = bundle.getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				mLoadingDialog = ProgressDialog.show(mContext, "", "充值结果查询中",
						true);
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

				Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Toast.makeText(mContext, "充值取消", Toast.LENGTH_SHORT).show();
				new Thread(sendUPRst).start();
			}

		}

	}

	/**
	 * 向服务器发送最终交易结果
	 */
	Runnable sendUPRst = new Runnable() {

		@Override
		public void run() {
			// Sends the stored tn and inOrderId with a fixed "cancel" result. The response is not
			// read, and the screen stays open.
			UnionPayResultRequest unionPayResultRequest = new UnionPayResultRequest();

			unionPayResultRequest.setCustId(AppUtil.getPreference(mContext,
					"DXCFG_SEVENPAY_CUST_ID"));

			unionPayResultRequest.setTn(tn);

			unionPayResultRequest.setInOrderId(inOrderId);

			unionPayResultRequest.setPayResult("cancel");

			unionPayResultRequest.setBusiType(TradeConstants.RECHARGE);

			HttpClientService httpClientService = new HttpClientService(
					mContext);
			UnionPayResultResponse unionPayResultResponse = (UnionPayResultResponse) httpClientService
					.post(unionPayResultRequest);
		}
	};

	/*
	 * 支付成功后的处理
	 */
	private void paySuccess() {
		// The result code is set before finish so that the calling activity receives it.
		setResult(BusiConstants.RECHARGE_SUCCESS);
		finish();
	}

}
