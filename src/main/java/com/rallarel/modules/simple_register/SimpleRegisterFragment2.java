/*
 * Runs the second registration step: it collects a six-character payment password and submits it
 * with the phone, password and verification code handed over by SimpleRegisterFragment1. The
 * submit click starts a worker thread whose Runnable builds the request, stores the returned
 * account identifiers in preferences on success, and posts a what code to the handler. The handler
 * closes the CircleLoading screen and either shows a toast or, on success, opens LoginActivity and
 * finishes the current activity.
 */
package com.rallarel.modules.simple_register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rallarel.App;
import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.RegisterPithyRequest;
import com.rallarel.remote_call.bean.RegisterPithyResponse;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sevenpay.app.UitlCheck;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleRegisterFragment2 extends Fragment implements TextWatcher, View.OnClickListener, View.OnTouchListener {

	private View view;
	private LinearLayout simpleRegisterReturn;
	
	private EditText SetPayPwd;
	private Button submitBtn;
	
	private String phone;
	private String password;
	private String paypwd;
	private String verifyCode;
	private String isAgree = "1";
	
	private Context ctx;
	
	public final String TAG = SimpleRegisterFragment2.class.getSimpleName();

	
	/**
	 * These what codes belong to this fragment's handler alone; their values overlap those in
	 * SimpleRegisterFragment1, but the two handlers are separate.
	 */
	private final int  NONE_RESPONSE = 200;
	private final int  CHECK_SUCC = 201;
	private final int  CHECK_FAIL = 202;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.register_simple_version2, container, false);
		init();
		return view;
	}
	
	
	private void init()
	{
		ctx = getActivity();
		App.mContext = getActivity();
		simpleRegisterReturn = (LinearLayout) view.findViewById(R.id.year_register_return2);
		SetPayPwd = (EditText) view.findViewById(R.id.year_pay_pwd);
		submitBtn = (Button) view.findViewById(R.id.year_register_submit);
		
		SetPayPwd.addTextChangedListener(this);
		submitBtn.setEnabled(false);
		
		submitBtn.setOnClickListener(this);	
		simpleRegisterReturn.setOnTouchListener(this);

		// The arguments come from the REG_SUCC branch in SimpleRegisterFragment1 and must contain
		// phone, password and verifyCode.
		phone = getArguments().getString("phone");
		password = getArguments().getString("password");
		verifyCode = getArguments().getString("verifyCode");
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Read on the UI thread before the worker starts; the Runnable sends this paypwd value.
		paypwd = SetPayPwd.getText().toString();
		if (v.getId() == R.id.year_register_submit)
		{
			if (UitlCheck.isNetworkUnavailable(ctx))
			{
				new STCAlertDialog(ctx, "网络无法连接", null);
			}
			else
			{
				// Only the character count is checked here: for example, 12345 is rejected and
				// 123456 passes. The submit button is already enabled for any non-empty input.
				if (SetPayPwd.length() != 6)
				{
					new STCAlertDialog(ctx, "支付密码为6位数字", null);
				}else{
					Intent intent = new Intent();
					intent.setClass(ctx, CircleLoading.class);
					startActivity(intent);
					new Thread(network).start();
				}
				
			}
		}
	}
	
	Runnable network = new Runnable()
	{
		public void run() {
			try {
				Message msg = new Message();

				// The login password goes once, and the payment password goes twice, as trade
				// password and repeated trade password, along with client info and client type.
				RegisterPithyRequest registerRequest = new RegisterPithyRequest();
				registerRequest.setAccount(phone);
				registerRequest.setVerifyCode(verifyCode);
				registerRequest.setPassword(password);
				registerRequest.setIsAgree(isAgree);
				registerRequest.setTradePwd(paypwd);
				registerRequest.setReTradePwd(paypwd);
				registerRequest.setClientInfo(AppUtil.getInfo(ctx));
				registerRequest.setClientType("ANDROID");
				// The login time is the current local time written as 17 digits, down to
				// milliseconds.
				registerRequest.setLoginTime(new SimpleDateFormat(
						"yyyyMMddHHmmssSSS").format(new Date()));

				RegisterPithyResponse regResponse = (RegisterPithyResponse) new HttpClientService(
						ctx).post(registerRequest);
				if (regResponse == null) {
					msg.obj = "后台繁忙，稍后重试";
					msg.what = NONE_RESPONSE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							regResponse.getReturnCode())) {
						msg.what = CHECK_SUCC;

						// On success, preferences are cleared first and then refilled with the ids
						// and token from the response, all before sendMessage, so they are written
						// by the time the handler receives CHECK_SUCC.
						AppUtil.cleanSharedPreference(ctx);
						AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_ID",
								regResponse.getCustId());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_LOGIN_TOKEN",
								regResponse.getNewToken());
						AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_ID",
								regResponse.getLoginId());
						// The account, which is the phone, is saved as both the customer name and
						// the mobile.
						AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_CUST_NAME",
								registerRequest.getAccount());
						AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_MOBILE",
								registerRequest.getAccount());
						AppUtil.savePreference(ctx,
								"DXCFG_SEVENPAY_ACCT_ID",
								regResponse.getAcctId());
						

					} else {
						msg.what = CHECK_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log.e(TAG, "查询出错");
				// A failure still posts NONE_RESPONSE, so the loading screen gets closed; msg.obj
				// is null in that case.
				handler.sendEmptyMessage(NONE_RESPONSE);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String message = (String) msg.obj;
			switch (msg.what)
			{
				case NONE_RESPONSE:
					CircleLoading.instance.finish();
					STCToast.makeText(ctx, message, "后台繁忙，稍后重试");
					break;
				case CHECK_SUCC:
					CircleLoading.instance.finish();
					STCToast.makeText(ctx, message, "注册成功");
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					// isFromRegister marks this launch of the login screen, and finishing the
					// current activity ends the registration flow.
					intent.putExtra("isFromRegister", true);
					getActivity().startActivity(intent);
					getActivity().finish();
					
					break;
				case CHECK_FAIL:
					CircleLoading.instance.finish();
					STCToast.makeText(ctx, message, "注册失败");
					break;

				default:
					break;
			}
		}
	};
	


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Submit is enabled for any non-empty payment password; the length is checked later in
		// onClick.
		if (SetPayPwd.length() > 0)
		{
			submitBtn.setEnabled(true);
		}
		else
		{
			submitBtn.setEnabled(false);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	/**
	 * 按下返回按钮时回到上一页
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Back navigation fires on ACTION_DOWN, and returning false lets the view's own touch
		// handling run as well.
		if (v.getId() == R.id.year_register_return2) 
		{
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{
				getActivity().onBackPressed();
			}
			
		}
		return false;
	}
}
