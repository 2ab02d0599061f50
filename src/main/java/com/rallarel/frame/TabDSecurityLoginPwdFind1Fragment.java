/*
 * Checks the SMS verification code for a login-password reset before moving on to the new-password
 * screen. onCreateView reads the phone number from the fragment arguments, shows it masked, and
 * keeps submit disabled until the code field has text. A submit click checks connectivity and a
 * non-empty code, shows a loading dialog and runs the network Runnable on a new thread. That
 * thread posts one Message to handler, whose what code picks a toast or, on success, replaces
 * fragment_blank_layout with TabDSecurityLoginPwdFind2Fragment carrying phoneNum and phoneVer.
 * onClick writes both fields on the UI thread before the worker and handler read them.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.LoginPwdFindRequest;
import com.rallarel.remote_call.bean.LoginPwdFindResponse;
import com.rallarel.sdk.widget.Loading;

public class TabDSecurityLoginPwdFind1Fragment extends BackHandledFragment implements
		View.OnClickListener, TextWatcher {
	// 日志
	public final String TAG = TabDSecurityLoginPwdFind1Fragment.class
			.getSimpleName();
	// 返回按钮
	private LinearLayout returnBtn;

	private TextView notice;
	private EditText phoneVerify;

	// 提交按钮
	private Button submit;
	// 电话号码
	private String phoneNum;
	// 验证码
	private String phoneVer;

	/**
	 * Set from getActivity() in onCreateView; the worker thread hands it to HttpClientService.
	 */
	public Context ctx;
	
	// 对话框
	private Loading loading = null;
	// 常量

	private final int NETWORK_EXCEPTION = 404;
	/**
	 * These what codes link network to handler: SEND_VER_NORE means a null reply, REG_SUCC and
	 * REG_FAIL come from the return code, and NETWORK_EXCEPTION means the post threw.
	 */
	private final int SEND_VER_NORE = 100;

	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_d_safety_loginpwd_find_certify1,
				container, false);
		
		ctx = getActivity();
		returnBtn = (LinearLayout) view
				.findViewById(R.id.find_id_loginpwd_return1);

		notice=(TextView)view.findViewById(R.id.find_loginpwd_notice1);

		phoneVerify = (EditText) view.findViewById(R.id.login_phone_verify_code1);
	

		submit = (Button) view.findViewById(R.id.find_loginpwd_submit1);

		
		phoneVerify.requestFocus();
		// onTextChanged turns the button on once the code field holds any text.
		this.submit.setEnabled(false);
		 phoneNum = getArguments().getString("phoneNum");
		// phoneNum needs at least 3 characters or StringBuffer.replace throws; indices 3 to 6
		// become stars, so 12345678901 shows as 123****8901, and a 5-character number like 12345
		// becomes 123****.
		StringBuffer phoneMasked =new StringBuffer(phoneNum);
		phoneMasked.replace(3, 7, "****");
		notice.setText("已发送验证码到您的手机 "+phoneMasked+"  请注意查收");
		this.returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		phoneVerify.addTextChangedListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		 // Both values are re-read on every click, so the worker sends the number and code current
		 // at that moment.
		 phoneNum = getArguments().getString("phoneNum");
		// 验证码
		phoneVer = phoneVerify.getText().toString();
		if (v.getId() == R.id.find_id_loginpwd_return1) {
			getActivity().onBackPressed();
		}
		else if (v.getId() == R.id.find_loginpwd_submit1) {
			// 判断网络
			if (isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else {
				// Only an empty string is rejected here; whitespace-only input goes on to the
				// server.
				if (phoneVer.equals("") || phoneVer == null) {
					Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A new Loading is made for each submit, and handler hides whichever one the
					// field holds when the reply arrives.
					loading = new Loading(getActivity());
					loading.show("验证中...", false, null);
					new Thread(network).start();
				}
			}

		} 
		
	}

	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		// Only a missing active network counts as unavailable; a network that is present but not
		// working passes this check.
		return netInfo == null;
	}


	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean enable = true;
		
		// The button follows field length alone; the content is checked only on submit.
		enable = enable && phoneVerify.length() > 0;
		if (enable) {
			this.submit.setEnabled(true);
		} else {
			this.submit.setEnabled(false);
		}
	}

	Runnable network = new Runnable() {

		@Override
		public void run() {
			
			
			try {
				// 生成消息
				Message msg = new Message();
				// 创建请求对象
				LoginPwdFindRequest request = new LoginPwdFindRequest();
				request.setAccount(phoneNum);
				// This step sends verify flag "1" with just account and code; the second screen
				// reuses the request type with "0" plus the new passwords.
				request.setVerifyFlag("1");
				request.setVerifyCode(phoneVer);
				// 创建服务
				HttpClientService hcs = new HttpClientService(ctx);
				// 调用远程方法
				LoginPwdFindResponse logResponse = (LoginPwdFindResponse) hcs
						.post(request);
				// A null reply still sends a message with fixed text, so the dialog is dismissed.
				if (logResponse == null) {
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					
					// The return code must match SUCCESS's name, ignoring case; any other code is
					// a failure, and the server's message is carried in both cases.
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							logResponse.getReturnCode())) {
						msg.what = REG_SUCC;
					} else {
						msg.what = REG_FAIL;
					}
					
					msg.obj = logResponse.getReturnMessage();
					
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or posting still reaches the handler, so the
				// loading dialog is closed.
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};

	// 内容处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭对话框
			if (loading != null) {
				// Hiding comes before the isAdded check, so the dialog closes even after the
				// fragment is detached.
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			// NETWORK_EXCEPTION arrives as an empty message with obj null, which is why that case
			// shows fixed text.
			String message = (String) msg.obj;
			switch (msg.what) {

			case SEND_VER_NORE:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
				break;
			case REG_SUCC:
				TabDSecurityLoginPwdFind2Fragment find2 = new TabDSecurityLoginPwdFind2Fragment();
				Bundle bundle = new Bundle();
				// The checked code is handed on so the next screen can send it together with the
				// new password.
				bundle.putString("phoneVer", phoneVer);
				bundle.putString("phoneNum", phoneNum);

				// 获取当前对象的manager
				FragmentManager fm = getFragmentManager();
				find2.setArguments(bundle);
				FragmentTransaction ft = fm.beginTransaction();
				// 添加新的fragment,name为对应要替换布局id
				ft.replace(R.id.fragment_blank_layout, find2);
				// 加入到回退栈
				ft.addToBackStack(null);
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();

				break;
			case REG_FAIL:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
				.show();
				break;
			case NETWORK_EXCEPTION:
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
				.show();
				break;
			}

		}

	};
	@Override
	public boolean onBackPressed() {
		
		return false;
	}
}
