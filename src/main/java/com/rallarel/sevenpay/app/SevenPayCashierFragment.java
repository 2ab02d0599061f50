/*
 * Runs an in-app checkout screen: it shows the merchant, product and amount passed in the fragment
 * arguments, lets the user pick one of two payment channels, and submits the order on a background
 * thread. The sevenpay channel first opens a password dialog whose confirm button starts
 * sendOrder, while the bank-card channel starts sendOrder at once. The worker runnables post
 * numbered messages to mHandler, and handleMessage runs on the UI thread to dismiss the progress
 * dialog and show the outcome or launch the UnionPay plugin with the returned tn. The plugin's
 * verdict comes back through onActivityResult as a result dialog.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetAcctInfoRequest;
import com.rallarel.remote_call.bean.GetAcctInfoResponse;
import com.rallarel.remote_call.bean.PaymentYintongRequest;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.unionpay.UPPayAssistEx;

public class SevenPayCashierFragment extends Fragment implements Handler.Callback {

	private static final String TAG = "SevenPayCashierFragment";

	private Context mContext = null;
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;
	private String orderInfo = null;
	private String orderId = null;
	private String merchant = null;
	private String prodName = null;
	private String orderAmount = null;
	private CheckBox mSevenpayPaying;
	private CheckBox mBankcardPaying;
	private EditText tradePwdText = null;
	private TextView amtText = null;
	private TextView balText = null;
	private Dialog mDialogDealSuccess = null;
	private Dialog mDialogInputPassword = null;

	/**
	 * Selected channel: 0 for sevenpay, 1 for bank card; it only steers the pay button, while
	 * sendOrder decides from the checkbox states instead.
	 */
	private int TYPE_OF_PAYMENT;

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@SuppressLint({"SetJavaScriptEnabled", "CutPasteId" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");
		view = inflater.inflate(R.layout.sevenpay_checkstand, container, false);
		mContext = getActivity();
		// Built here on the UI thread with this fragment as callback, so messages posted from
		// worker threads are handled on the UI thread.
		mHandler = new Handler(this);
		// Publishes the hosting activity through a static field on App.
		App.mContext = mContext;
		// Requires arguments to be set before the fragment is shown; orderId is sent to the server
		// and the other four strings are only displayed.
		orderInfo = getArguments().getString("orderInfo");
		orderId = getArguments().getString("orderId");
		merchant = getArguments().getString("merchant");
		prodName = getArguments().getString("prodName");
		orderAmount = getArguments().getString("orderAmount");
		
		TextView merchantText = (TextView)view.findViewById(R.id.pay_seller_info_message);
		TextView prodNameText = (TextView)view.findViewById(R.id.pay_order_info_message);
		TextView orderAmountText = (TextView)view.findViewById(R.id.pay_amount_info_message);
		merchantText.setText(merchant);
		prodNameText.setText(prodName);
		orderAmountText.setText(orderAmount);
		
		View returnlayout = view.findViewById(R.id.qifenqian_checkstand_return);
		returnlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getActivity().onBackPressed();//返回
			}
			
		});
		
		TextView tv = (TextView)view.findViewById(R.id.tip_recharge_qifenqian);
	
		// Underlines the recharge tip so it reads as a link; the same view gets the click listener
		// further down.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.getPaint().setAntiAlias(true);
		
		mSevenpayPaying = (CheckBox)view.findViewById(R.id.checkbox_paying_by_sevenpay);
		mBankcardPaying= (CheckBox)view.findViewById(R.id.checkbox_paying_by_bankcard);
		// Sevenpay is the default channel, so the checkbox and TYPE_OF_PAYMENT start out matching.
		mSevenpayPaying.setChecked(true);
		TYPE_OF_PAYMENT = 0;
		mSevenpayPaying.setOnClickListener(onClickListener);
		mBankcardPaying.setOnClickListener(onClickListener);
		Button payButton = (Button) view.findViewById(R.id.button_pay);
		// The tag is only read back for the log line in the bank-card branch.
		payButton.setTag(0);
		payButton.setOnClickListener(onClickListener);
		
		TextView Recharge2QifenpayTipText = (TextView) view.findViewById(R.id.tip_recharge_qifenqian);
		Recharge2QifenpayTipText.setOnClickListener(onClickListener);
		
		return view;
	}
	
	/**
	 * Handles both channel checkboxes, the pay button and the recharge tip, dispatching on the
	 * clicked view's id.
	 */
	OnClickListener onClickListener = new OnClickListener(){

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.checkbox_paying_by_sevenpay:
				// Whatever state the click left this box in, it ends checked and the other
				// cleared, so the pair acts as a single choice and a second click cannot deselect
				// it.
				if(mSevenpayPaying.isChecked()){
					mSevenpayPaying.setChecked(true);
					mBankcardPaying.setChecked(false);
					TYPE_OF_PAYMENT = 0;
				}else{
					mSevenpayPaying.setChecked(true);
					mBankcardPaying.setChecked(false);
					TYPE_OF_PAYMENT = 0;
				}
				break;

			case R.id.checkbox_paying_by_bankcard:
				if(mBankcardPaying.isChecked()){
					mBankcardPaying.setChecked(true);
					mSevenpayPaying.setChecked(false);
					TYPE_OF_PAYMENT = 1;
				}else{
					mBankcardPaying.setChecked(true);
					mSevenpayPaying.setChecked(false);
					TYPE_OF_PAYMENT = 1;
				}
				break;

			case R.id.button_pay:
				// Sevenpay needs the password dialog first; bank card goes straight to the server
				// to fetch a tn.
				if(TYPE_OF_PAYMENT == 0){
					payByQifenqian();
				}else if (TYPE_OF_PAYMENT == 1) {
					Log.e(TAG, " " + view.getTag());
					mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力的获取tn中,请稍候...", true);
					new Thread(sendOrder).start();
				}
				break;
				
			case R.id.tip_recharge_qifenqian:
				Recharge2QifenpayFragment newFragment = new Recharge2QifenpayFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Swaps the cashier for the recharge screen and keeps it on the back stack, so
				// Back returns here.
				ft.replace(R.id.id_content_d, newFragment);
				ft.addToBackStack(null);
				ft.commit();
				break;
				
				
			default:
				break;
			}
			
		}
		
	};

	/**
	 * Shows the password dialog for sevenpay; tradePwdText is assigned here and read later by
	 * sendOrder on its worker thread.
	 */
	private void payByQifenqian() {

		mDialogInputPassword = new Dialog(getActivity(),R.style.dialog);
		
		View layout = getActivity().getLayoutInflater().inflate(R.layout.pay_alert_passworddialog, null);
		mDialogInputPassword.setContentView(layout);
		mDialogInputPassword.setCanceledOnTouchOutside(false);
		mDialogInputPassword.show();

		tradePwdText = (EditText) layout.findViewById(R.id.bankcard_pay_password);
		amtText = (TextView) layout.findViewById(R.id.syt_pay_alert_amount);
		balText = (TextView) layout.findViewById(R.id.syt_pay_alert_balance);

		amtText.setText(orderAmount);
		// The balance shown is the value stored in preferences, not a fresh server query.
		balText.setText(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_TOTAL_AMT"));

		Button buttonConfirmPay = (Button) layout.findViewById(R.id.button_confirm_to_pay);

		buttonConfirmPay.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {

						// The progress dialog stays up until handleMessage dismisses it on
						// whichever result arrives.
						mLoadingDialog = ProgressDialog.show(mContext, "", "交易处理中,请稍候...", true);
						new Thread(sendOrder).start();

					}
		});
		
		ImageView back = (ImageView)layout.findViewById(R.id.pay_dialog_back_button );
		// Asks for confirmation before leaving: confirming closes both the confirmation and the
		// password dialog, cancelling closes only the confirmation.
		back.setOnClickListener(new OnClickListener(){

			private Dialog mDialogIfAbindonPay;

			@Override
			public void onClick(View arg0) {
				//抛出对话框，询问是否放弃支付
				
				mDialogIfAbindonPay = new Dialog(mContext,R.style.dialog);
				View layoutIfAbindonPay = ((Activity)mContext).getLayoutInflater().inflate(R.layout.if_abandon_paying, null);
				mDialogIfAbindonPay.setContentView(layoutIfAbindonPay);
				mDialogIfAbindonPay.setCanceledOnTouchOutside(false);
				mDialogIfAbindonPay.show();

				TextView AbindonPay = (TextView)layoutIfAbindonPay.findViewById(R.id.comfirm_abindon_pay);
				AbindonPay.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Log.e("dialogIfAbindonPay","AbindonPay");
						//确认，放弃支付，对话框返回
						mDialogIfAbindonPay.cancel();
						mDialogInputPassword.cancel();
						
					}
					
				});
				
				TextView CencelDialog = (TextView)layoutIfAbindonPay.findViewById(R.id.cancel_dialog);
				CencelDialog.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Log.e("dialogIfAbindonPay","CencelDialog");
						//取消对话框
						mDialogIfAbindonPay.cancel();
						
					}
					
				});
				
			}
			
		});

	}
	
	/**
	 * Builds the payment request from the checkbox states: bank card sends type 02 with no
	 * password, sevenpay sends type 01 with the typed password and an empty verify code. A
	 * successful reply becomes message 201 carrying the tn for 02 or 202 for 01; any other return
	 * code becomes 203.
	 */
	Runnable sendOrder = new Runnable() {

		@Override
		public void run() {

			PaymentYintongRequest request = new PaymentYintongRequest();
			request.setMerchantOrderId(orderId);

			if(mBankcardPaying.isChecked()){
				request.setPayType(TradeConstants.TRADE_TYPE_YINLIAN);
			}
			if(mSevenpayPaying.isChecked()){
				request.setTradePwd(tradePwdText.getText().toString());
				request.setVerifyCode("");
				request.setPayType(TradeConstants.TRADE_TYPE_SEVENPAY);
			}
			
			// Blocking network call, which is why this runs on its own thread rather than the UI
			// thread.
			PaymentYintongResponse response = (PaymentYintongResponse) new HttpClientService(mContext).post(request);

			// The return code is compared case-insensitively with the SUCCESS enum name.
			if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {

				if (TradeConstants.TRADE_TYPE_YINLIAN.equals(request.getPayType())) {

					Message message = new Message();
					message.what = 201;
					message.obj = response.getTn();
					mHandler.sendMessage(message);
				} else {

					Message message = new Message();
					message.what = 202;
					mHandler.sendMessage(message);
				}
			} else {

				Message message = new Message();
				message.what = 203;
				mHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Queries the customer stored in preferences and posts 101 with the whole response on success,
	 * or 102 otherwise.
	 */
	Runnable getAccountInfo = new Runnable() {

		@Override
		public void run() {

			GetAcctInfoRequest request = new GetAcctInfoRequest();
			request.setCustId(AppUtil.getPreference(mContext, "DXCFG_SEVENPAY_CUST_ID"));
			GetAcctInfoResponse response = (GetAcctInfoResponse) new HttpClientService(mContext).post(request);

			if (ResponseCode.SUCCESS.name().equalsIgnoreCase(response.getReturnCode())) {

				Message message = new Message();
				message.what = 101;
				message.obj = response;
				mHandler.sendMessage(message);
			} else {

				Message message = new Message();
				message.what = 102;
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Every result message first closes the loading dialog, then picks the UI for its code:
	 * 101/102 account info, 201 tn ready, 202 sevenpay done, 203 payment failed.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		Log.e(TAG, " " + msg.obj);
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

			mLoadingDialog.dismiss();
		}
		
		switch (msg.what) {

		case 101:
			GetAcctInfoResponse response = (GetAcctInfoResponse) msg.obj;
			// Looks the account views up in the activity's layout rather than in this fragment's
			// view.
			TextView custInfoText = (TextView) getActivity().findViewById(R.id.pay_account_info);
			TextView custBalText = (TextView) getActivity().findViewById(R.id.pay_balance_info);

			custInfoText.setText(response.getCustName());
			custBalText.setText(response.getTotalAmt().toString() + "元");
			break;

		case 102:
			Toast.makeText(getActivity(), "查询账户信息失败！", Toast.LENGTH_SHORT).show();
			break;

		case 201:
			// An absent or empty tn is reported as a network failure and the plugin is not
			// started.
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
				break;
			}
			String tn = (String) msg.obj;
			// Hands the tn to the UnionPay plugin; the two nulls and the mode from Constants are
			// passed straight to the library.
			UPPayAssistEx.startPayByJAR(getActivity(), com.unionpay.uppay.PayActivity.class, null, null, tn, Constants.UNION_PAY_MODEL);
			break;

		case 202:
			mDialogDealSuccess = new Dialog(getActivity(),R.style.dialog);
			View layoutDealSuccess = getActivity().getLayoutInflater().inflate(R.layout.deal_success, null);
			mDialogDealSuccess.setContentView(layoutDealSuccess);
			mDialogDealSuccess.setCanceledOnTouchOutside(false);
			mDialogDealSuccess.show();

			Button buttonDealSuccess = (Button)layoutDealSuccess.findViewById(R.id.button_deal_success);
			buttonDealSuccess.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {

					mDialogDealSuccess.cancel();
					// Closing the success dialog also closes the password dialog still open
					// beneath it.
					mDialogInputPassword.cancel();
				}

			});
			break;

		case 203:
			Toast.makeText(getActivity(), "支付失败！", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	/**
	 * Maps the plugin's pay_result extra to a message: success, fail or cancel, compared ignoring
	 * case; any other value leaves the dialog text empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null intent gets no dialog at all.
		if (data == null) {

			return;
		}
		String msg = "";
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

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}
}
