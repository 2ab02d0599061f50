/*
 * Lets the user pick or type a recharge amount, checks it, and then asks the backend for a payment
 * transaction number (tn) before handing it to the UPPayAssistEx payment plugin. A click on the
 * recharge button shows mLoadingDialog and starts sendOrder on a new thread. That thread reads the
 * amount from mEditTextPaymentAmount and posts the request, then sends message 201 or 202 to
 * mHandler. handleMessage runs on the main thread, dismisses the dialog, and either launches the
 * plugin or shows the failure. The plugin's outcome comes back through onActivityResult and is
 * shown in a dialog.
 */
package com.rallarel.sevenpay.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.RechargeYintongRequest;
import com.rallarel.remote_call.bean.RechargeYintongResponse;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;

/**
 * 充值-控制器
 */
public class Recharge2QifenpayFragment extends Fragment implements Handler.Callback {
	public final static String TAG = "Recharge2Qifenpay";

	private EditText mEditTextPaymentAmount;
	private Context mContext = null;
	private Handler mHandler = null;
	/**
	 * Written by the worker thread in sendOrder; handleMessage reads the tn from the message, not
	 * from this field.
	 */
	private String tn;//银联支付流水号

	/**
	 * Created just before the worker thread starts; handleMessage dereferences it, so it must be
	 * shown before any message arrives.
	 */
	private ProgressDialog mLoadingDialog = null;
	
	private View view;

	public static final int PLUGIN_VALID = 0;

	public static final int PLUGIN_NOT_INSTALLED = -1;
	
	public static final int PLUGIN_NEED_UPGRADE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		mContext = getActivity();
		// Both the fragment field and the static App.mContext point at the hosting activity.
		App.mContext = getActivity();

		// Built on the main thread, so handleMessage runs there; it must exist before sendOrder
		// posts to it.
		mHandler = new Handler(this);
		view = inflater.inflate(R.layout.recharge_to_account_of_sevenpay, container, false);
		
		//返回
		View back2Checkstand = view.findViewById(R.id.cashier_recharge_return);
		back2Checkstand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mEditTextPaymentAmount = (EditText) view.findViewById(R.id.payment_amount);
		Button TextPaymentAmount50 = (Button) view.findViewById(R.id.payment_amount_50);
		Button TextPaymentAmount100 = (Button) view.findViewById(R.id.payment_amount_100);
		Button TextPaymentAmount150 = (Button) view.findViewById(R.id.payment_amount_150);
		Button TextPaymentAmount200 = (Button) view.findViewById(R.id.payment_amount_200);
		Button buttonRecharge2Qifenqian = (Button) view.findViewById(R.id.button_recharge2qifenqian);
		// This tag is only logged when the request is sent.
		buttonRecharge2Qifenqian.setTag(0);
		TextPaymentAmount50.setOnClickListener(onClickListener);
		TextPaymentAmount100.setOnClickListener(onClickListener);
		TextPaymentAmount150.setOnClickListener(onClickListener);
		TextPaymentAmount200.setOnClickListener(onClickListener);
		buttonRecharge2Qifenqian.setOnClickListener(onClickListener);
		mEditTextPaymentAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Clears the field when its whole text is "0", so the amount cannot start with
				// zero; typing "0" leaves it empty, while "50" stays.
				if(s.toString().length()==1&&str.equals("0")){
					s.clear();
				}
				if (s.length() > 0) {
					// Keeps the cursor at the end after every change, including text set by the
					// preset buttons.
					mEditTextPaymentAmount.setSelection(mEditTextPaymentAmount.getText().length());
				}
			}
		});
		// Starts at 50, the lowest amount the recharge button accepts.
		mEditTextPaymentAmount.setText("50");
		return view;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.payment_amount_50:
					mEditTextPaymentAmount.setText("50");
					break;
				case R.id.payment_amount_100:
					mEditTextPaymentAmount.setText("100");
					break;
				case R.id.payment_amount_150:
					mEditTextPaymentAmount.setText("150");
					break;
				case R.id.payment_amount_200:
					mEditTextPaymentAmount.setText("200");
					break;
				case R.id.button_recharge2qifenqian:
					String str = mEditTextPaymentAmount.getText().toString();
					// 空输入无法解析为数字
					if (str.length() == 0) {
						Toast.makeText(getActivity().getApplicationContext(), "充值金额不能为0", Toast.LENGTH_SHORT).show();
						break;
					}
					// The accepted range is 50 to 2000 inclusive; 50 and 2000 pass, while 49.9 and
					// 2000.01 are rejected with a toast.
					double amount = Double.parseDouble(str);
					if (amount < 50) {
						Toast.makeText(getActivity().getApplicationContext(), "充值金额不能小于50", Toast.LENGTH_SHORT).show();
						break;
					}
                    if(amount>2000){
                        Toast.makeText(getActivity().getApplicationContext(), "充值金额不能大于2000", Toast.LENGTH_SHORT).show();
                        break;
                    }
					if (mEditTextPaymentAmount.length() == 0||mEditTextPaymentAmount.equals("0")) {
						Toast.makeText(getActivity().getApplicationContext(), "充值金额不能为0", Toast.LENGTH_SHORT).show();
						break;
					}
					Log.e(TAG, " " + v.getTag());
					// Shown before the thread starts so handleMessage always finds a dialog to
					// dismiss.
					mLoadingDialog = ProgressDialog.show(mContext, // context
							"", // title
							"正在努力的获取tn中,请稍候...", // message
							true); // 进度是否是不确定的，这只和创建进度条有关

					// The request runs off the main thread because Android forbids network calls
					// there.
					new Thread(sendOrder).start();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Posts the recharge order and passes the outcome to mHandler: what 201 with the tn in obj on
	 * success, what 202 with the reason in obj otherwise.
	 */
	Runnable sendOrder = new Runnable() {

		public void run() {
			RechargeYintongRequest creq = new RechargeYintongRequest();
			// The amount text is read again here on the worker thread; building a BigDecimal from
			// the string keeps the typed decimal exact, e.g. "50.5".
			creq.setChargeAmt(new BigDecimal(mEditTextPaymentAmount.getText().toString()));
			creq.setChargeType("4");
			String custId = AppUtil.getPreference(mContext,"DXCFG_SEVENPAY_CUST_ID");
			creq.setCustId(custId);

			// A null response means no usable reply and leads to message 202 with a generic busy
			// text.
			RechargeYintongResponse cresp = (RechargeYintongResponse)new HttpClientService(mContext).post(creq);

			// The return code is compared without regard to case, so "success" also counts.
			if (cresp != null && "SUCCESS".equalsIgnoreCase(cresp.getReturnCode())){
				tn = cresp.getTn();
				Message msg = mHandler.obtainMessage();
				msg.what = 201;
				msg.obj = tn;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 202;
				msg.obj = cresp == null ? "后台繁忙，请稍后重试" : cresp.getReturnMessage();
				mHandler.sendMessage(msg);
			}
		}
	};

	public boolean handleMessage(Message msg) {
		Log.e(TAG, " " + msg.obj);
		// Dismissed first so the dialog closes for both outcomes.
		if (mLoadingDialog.isShowing())					//取消等待框
		{
			mLoadingDialog.dismiss();
		}
		switch (msg.what) {
			case 201:
				// A success reply with an empty or missing tn is treated as a network failure.
				if (msg.obj == null || ((String) msg.obj).length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("错误提示");
					builder.setMessage("网络连接失败,请重试!");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					String tn = (String) msg.obj;
					// Starts the plugin with the tn and Constants.UNION_PAY_MODEL; its result
					// returns through onActivityResult.
					UPPayAssistEx.startPayByJAR(getActivity(), com.unionpay.uppay.PayActivity.class, null, null, tn, Constants.UNION_PAY_MODEL);
				}
				break;
			case 202:
				String rstMsg = (String)msg.obj;
				Toast.makeText(getActivity(), rstMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * requestCode and resultCode are not checked; any result that carries data is shown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 支付控件返回字符串:success、fail、cancel
		 * 				success：支付成功
		 * 					fail：支付失败
		 * 				   cancel ：取消支付
		 * */
		if (data != null) {
			String msg = "";
			// Maps the three known pay_result values to messages; any other value leaves msg
			// empty, but the dialog still appears.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
}
