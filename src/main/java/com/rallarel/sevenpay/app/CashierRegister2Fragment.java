/*
 * Runs the second step of a cashier registration: it collects a real name, an ID number and a
 * six-digit pay password entered twice, then posts them with the mobile, SMS code and login
 * passwords handed in as fragment arguments. A shared TextWatcher enables the submit button only
 * while all four fields are filled. A submit click runs local checks and a confirmation dialog,
 * then starts a thread running checkCertNo, which reads the values captured by onClick, calls the
 * server and passes the outcome to the handler through a Bundle. The handler hides the loading
 * dialog and opens either LoginActivity or PayActivity, depending on the hosting activity's "flag"
 * extra.
 */
package com.rallarel.sevenpay.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.rallarel.App;
import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.RegisterRequest;
import com.rallarel.remote_call.bean.RegisterResponse;
import com.rallarel.sdk.widget.Loading;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 收银台 注册2 Fragment
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CashierRegister2Fragment extends BackHandledFragment implements
		View.OnClickListener, View.OnTouchListener, TextWatcher {

	/**
	 * Back area. onTouch triggers the activity's back press on the first finger-down.
	 */
	private LinearLayout cashierRegister2Return;

	private EditText personName;// 真实姓名
	private EditText idNumber;// 身份证号
	private PEEditText setPayPassword;// 支付密码
	private PEEditText setRepayPassword;// 重复支付密码

	/**
	 * These four come from the fragment arguments and are copied into the request unchanged.
	 */
	private String verCode;// 短信验证码
	private String mobile;// 绑定手机
	private String setPwd;// 密码
	private String setAgPwd;// 重复密码

	/**
	 * Set on each submit click and read later by checkCertNo on the worker thread, so they hold
	 * whatever the last click captured.
	 */
	private String perName;// 最终真实姓名
	private String idNum;// 最终身份证号
	private String setpayPwd;// 最终支付密码
	private String setRepayPwd;// 最终重复支付密码

	private Button sytRegSubmit;
	private Loading loading = null;
	private Context ctx;
	private LinearLayout register2;

	// 键盘弹出动态广播
	private MyReceiver receiver;
	/**
	 * The broadcast action that MyReceiver is registered for.
	 */
	private String receiveAction = "com.csii.powerenter.action.Send_msg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.shouyintai_register2, container,
				false);

		cashierRegister2Return = (LinearLayout) view
				.findViewById(R.id.cashier_register2_return);
		cashierRegister2Return.setOnTouchListener(this);

		register2 = (LinearLayout) view.findViewById(R.id.register2);
		
		// Kept for the dialogs and for checkCertNo, which uses it off the main thread for HTTP and
		// preference access.
		ctx = getActivity();
		App.mContext = getActivity();
		personName = (EditText) view.findViewById(R.id.person_name);
		idNumber = (EditText) view.findViewById(R.id.id_num);

		setPayPassword = (PEEditText) view.findViewById(R.id.set_pay_pwd);
		// Both password fields get the same settings apart from name. minLength and maxLength are
		// both 6, so only a six-character entry counts as complete.
		PEEditTextAttrSet attr = new PEEditTextAttrSet();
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
		setPayPassword.initialize(attr);

		setRepayPassword = (PEEditText) view.findViewById(R.id.set_repay_pwd);
		PEEditTextAttrSet attr1 = new PEEditTextAttrSet();
		attr1.name = "password2";
		attr1.clearWhenOpenKbd = true;
		attr1.softkbdType = 1;
		attr1.softkbdMode = 0;
		attr1.kbdRandom = true;
		attr1.kbdVibrator = true;
		attr1.whenMaxCloseKbd = true;
		attr1.minLength = 6;
		attr1.maxLength = 6;
		attr1.encryptType = 0;
		setRepayPassword.initialize(attr1);

		// getArguments() must be non-null, so the fragment has to be created with a Bundle.
		// Missing keys leave the matching field null, and it is sent as null.
		verCode = getArguments().getString("verCode");
		mobile = getArguments().getString("mobile");
		setPwd = getArguments().getString("setPwd");
		setAgPwd = getArguments().getString("setAgPwd");

		// 限制输入的真实姓名的长度
		personName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

		// 监听于输入框
		personName.addTextChangedListener(this);
		// One listener serves all four inputs, so an edit in any of them re-evaluates whether
		// submit is enabled.
		idNumber.addTextChangedListener(this);
		setPayPassword.addTextChangedListener(this);
		setRepayPassword.addTextChangedListener(this);

		sytRegSubmit = (Button) view.findViewById(R.id.syt_reg_submit);
		// Starts disabled until onTextChanged sees every field filled.
		sytRegSubmit.setEnabled(false);
		sytRegSubmit.setOnClickListener(this);

		// 动态接收器，用于监听键盘
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(receiveAction);
		// The receiver is registered on the activity and listens for the password keyboard's open
		// and close broadcasts until onDestroyView.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.syt_reg_submit:

			// One millisecond timestamp is passed to getValue for both password fields, so both
			// values are read with the same argument.
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);

			// 获取输入的各种信息，准备去验证
			perName = personName.getText().toString().trim();
			idNum = idNumber.getText().toString().trim();
			setpayPwd = setPayPassword.getValue(timeStamp);
			setRepayPwd = setRepayPassword.getValue(timeStamp);

			// Checks run in this order: password validity, network, ID number, password match,
			// then confirmation. The first failure shows its message and nothing is sent. A -2
			// from either field gives the six-digit message.
			if (setPayPassword.validity_check() != -2
					&& setRepayPassword.validity_check() != -2) {
				if (isNetworkUnavailable() == true) {
					// 无网络时提示
					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				} else {

					// 利用工具类验证身份证号
					if (!(UitlCheck.IDCardValidate(idNum)).equals(""))

						new STCAlertDialog(ctx,
								UitlCheck.IDCardValidate(idNum), null);
					else {

						// The match test compares hashes, not the values fetched above.
						if (setPayPassword.getHash().equals(
								setRepayPassword.getHash())) {
								// show() comes before setContentView so the dialog window exists
								// before its content is replaced with the confirmation layout.
								final AlertDialog alertDialog = new AlertDialog.Builder(
										getActivity()).create();
								alertDialog.show();
								Window window = alertDialog.getWindow();
								window.setContentView(R.layout.confirm_personal_info);

								window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								window.setWindowAnimations(R.style.AnimBottom);

								TextView confirmSubmitButton = (TextView) window
										.findViewById(R.id.confirm_submit);
								TextView cancelSubmitButton = (TextView) window
										.findViewById(R.id.cancel_submit);

								confirmSubmitButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												alertDialog.cancel();
												// Stored in a field so the handler can hide it when
												// the thread reports back.
												loading = new Loading(
														getActivity());
												loading.show("身份验证", false,
														null);
												// The network call runs on a plain thread, and its
												// result returns only through handler.
												new Thread(checkCertNo).start();
											}
										});

								cancelSubmitButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												alertDialog.cancel();
											}
										});
						} else
							new STCAlertDialog(ctx, "两次输入的支付密码必须一致", null);
					}
				}
			} else
				new STCAlertDialog(ctx, "支付密码应为6位数", null);
			break;
		default:
			break;
		}
	}

	// 判断非空回调
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The password fields count as filled at length 6 or more, which matches the max length of
		// 6. For example, name "A", any ID and two 6-character passwords enable submit. A
		// 5-character password disables it.
		boolean nameFilled = personName.length() > 0 ? true : false;
		boolean idFilled = idNumber.length() > 0 ? true : false;
		boolean payPwdFilled = setPayPassword.length() > 5 ? true : false;
		boolean repayPwdFilled = setRepayPassword.length() > 5 ? true : false;
		if (nameFilled & idFilled & payPwdFilled & repayPwdFilled) {
			sytRegSubmit.setEnabled(true);
		} else {
			sytRegSubmit.setEnabled(false);
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerReceiver in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// edittext销毁必须调用
		setPayPassword.onDestroy();
		setRepayPassword.onDestroy();
		super.onDestroy();
	}

	/**
	 * This reads the name, ID and passwords captured at the last submit click. If anything throws,
	 * the handler gets the no-response message, so the loading dialog still closes.
	 */
	Runnable checkCertNo = new Runnable() {
		public void run() {
			try {
				boolean result = false;
				Message message = new Message();
				Bundle data = new Bundle();
				RegisterRequest registerRequest = new RegisterRequest();
				registerRequest.setCustName(perName);
				// Fixed codes, together with isAgree "1" and client type "ANDROID", are sent on
				// every request.
				registerRequest.setCertifyType("00");
				registerRequest.setCertifyNo(idNum);
				registerRequest.setTradePwd(setpayPwd);
				registerRequest.setReTradePwd(setRepayPwd);
				registerRequest.setVerifyCode(verCode);
				registerRequest.setPassword(setPwd);
				registerRequest.setRePassword(setAgPwd);
				registerRequest.setAccount(mobile);
				registerRequest.setIsAgree("1");
				registerRequest.setClientInfo(AppUtil.getInfo(ctx));
				registerRequest.setClientType("ANDROID");
				// Seventeen digits, from year down to milliseconds.
				registerRequest.setLoginTime(new SimpleDateFormat(
						"yyyyMMddHHmmssSSS").format(new Date()));
				HttpClientService service = new HttpClientService(ctx);

				RegisterResponse registerResponse = (RegisterResponse) service
						.post(registerRequest);
				// A null response is reported as noResponse with a busy message, which the handler
				// shows as a plain toast.
				if (registerResponse == null) {
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				} else {
					// The comparison ignores case. Any other return code leaves result false, and
					// the server's message is shown as a registration failure.
					if ("SUCCESS".equalsIgnoreCase(registerResponse
							.getReturnCode())) {

						// All stored preferences are wiped first, then the new session is written.
						// Customer name and mobile come from the request, and the IDs and token
						// from the response.
						AppUtil.cleanSharedPreference(ctx);
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_CUST_ID",
								registerResponse.getCustId());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_LOGIN_TOKEN",
								registerResponse.getNewToken());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_LOGIN_ID",
								registerResponse.getLoginId());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_CUST_NAME",
								registerRequest.getCustName());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_MOBILE",
								registerRequest.getAccount());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_ACCT_ID",
								registerResponse.getAcctId());

						result = true;
					}
					data.putBoolean("result", result);
					data.putString("message",
							registerResponse.getReturnMessage());
				}
				message.setData(data);
				// handler was built with no Looper argument, so handleMessage runs on the thread
				// that constructed the fragment.
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putBoolean("noResponse", true);
				message.getData().putString("message", "后台繁忙，稍后重试哦");
				handler.sendMessage(message);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			loading.hide();
			// The user left the screen while the request ran: nothing is left to show it on.
			if (getActivity() == null) {
				return;
			}

			Bundle bundle = msg.getData();
			// Keys that are absent read as false. The exception path therefore gives result false
			// and noResponse true.
			boolean rst = bundle.getBoolean("result");
			String message = bundle.getString("message");

			// noResponse is tested before result, so a busy message never goes through the success
			// or failure branches.
			if (bundle.getBoolean("noResponse") == true) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			} else if (rst == true) {

				// 注册成功
				String flagString = getActivity().getIntent().getStringExtra(
						"flag");

				STCToast.makeText(ctx, "注册成功！", null);

				// "appRegister" goes to LoginActivity marked isFromRegister. Any other value,
				// including null, goes to PayActivity carrying all of the current intent's extras.
				// Both paths finish this activity.
				if ("appRegister".equals(flagString)) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					intent.putExtra("isFromRegister", true);
					getActivity().startActivity(intent);
					getActivity().finish();

				} else {
					// 跳到收银台
					Intent intent = new Intent();
					intent.putExtras(getActivity().getIntent()); // the order: the wipe above took ORDER_JSON
					intent.setClass(getActivity(), PayActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			} else
				Toast.makeText(getActivity(), "注册失败：" + message,
						Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the view still sees later events of the
		// gesture.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			getActivity().onBackPressed();
		}
		return false;
	}

	public class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// getExtras() must be non-null and contain PEKbdInfo. Both the opening and closing
			// signals scroll the form back to its origin, and other values are ignored.
			Bundle extras = intent.getExtras();
			final String kbdInfo = extras.getString("PEKbdInfo");
			if (kbdInfo.equals("StartInfo"))// 软键盘开始打开
			{
				register2.scrollTo(0, 0);
			} else if (kbdInfo.equals("CloseInfo"))// 软键盘开始关闭
			{
				register2.scrollTo(0, 0);
			}
		}
	}

	// 判断是否未连接网络，无网络时返回true
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a null active network counts as unavailable. Any non-null NetworkInfo is treated as
		// connected without checking its state.
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return true;
		}

		return false;

	}

	// 实现回退功能
	@Override
	public boolean onBackPressed() {
		// Returns false in every case. The return arrow reaches the activity's back handling
		// through onTouch instead.
		return false;
	}
}
