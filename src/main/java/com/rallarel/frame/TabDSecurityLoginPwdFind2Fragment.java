/*
 * Collects and submits a new login password once the code has been checked on the previous screen.
 * Submit stays disabled until both fields hold at least six characters. A click reads phoneNum and
 * phoneVer from the arguments, then checks network, length 6 to 20, UitlCheck.isCode and that both
 * entries match, stopping at the first failure with a toast. The network Runnable posts a
 * LoginPwdFindRequest with verify flag "0" on a new thread and sends one Message to handler. On
 * success the handler clears the stored cookie and token, opens LoginActivity and finishes the
 * host activity; otherwise it shows the server message or a generic failure.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.component.STCToast;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.LoginPwdFindRequest;
import com.rallarel.remote_call.bean.LoginPwdFindResponse;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

public class TabDSecurityLoginPwdFind2Fragment extends BackHandledFragment
		implements View.OnClickListener, TextWatcher {
	// 日志
	public final String TAG = TabDSecurityLoginPwdFind2Fragment.class.getSimpleName();
	// 返回按钮
	private LinearLayout returnBtn;
	// 新密码
	private EditText password;
	// 确认密码
	private EditText rePassword;
	// 提交按钮
	private Button submit;
	// 对话框
	private Loading loading = null;
	// 提交的数据
	private String pwd;
	/**
	 * onClick writes these on the UI thread just before starting the worker, which then reads
	 * them.
	 */
	private String rePwd;
	private Context ctx;
	private String phoneNum;
	private String phoneVer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_d_safety_loginpwd_new,
				container, false);
		
		ctx = getActivity();

		this.returnBtn = (LinearLayout) view
				.findViewById(R.id.new_safety_loginpwd_return);

		this.submit = (Button) view.findViewById(R.id.rem_loginpwd_submit);

		password = (EditText) view.findViewById(R.id.new_loginpwd);
		rePassword = (EditText) view.findViewById(R.id.renew_loginpwd);
		password.addTextChangedListener(this);
		rePassword.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Stays off until onTextChanged sees both fields at six or more characters.
		submit.setEnabled(false);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_safety_loginpwd_return) {
			getActivity().onBackPressed();
		}
		else if (v.getId() == R.id.rem_loginpwd_submit) {
			pwd = password.getText().toString();
			rePwd = rePassword.getText().toString();
			// Re-read on each click from the bundle the first screen built after its code check
			// succeeded.
			phoneNum = getArguments().getString("phoneNum");
			phoneVer = getArguments().getString("phoneVer");
			if (isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else {
				// Length is the first rule checked, so a 21-character password reports the range
				// even if it also breaks the other rules.
				if (pwd.length() < 6 || pwd.length() > 20) {
					Toast.makeText(getActivity(), "密码应该在6-20位字符之间",
							Toast.LENGTH_SHORT).show();
				} else {

					// Only a password that UitlCheck.isCode accepts goes on; otherwise the toast
					// asks for a mix of letters, digits and symbols.
					if (!UitlCheck.isCode(pwd)) {
						Toast.makeText(getActivity(), "密码包含字母、数字、字符，至少两种组合",
								Toast.LENGTH_SHORT).show();
					} else {
						// Matching is checked last, so a mismatched pair that also breaks an
						// earlier rule reports that rule instead.
						if (!pwd.equals(rePwd)) {
							Toast.makeText(getActivity(), "两次输入密码必须一致",
									Toast.LENGTH_SHORT).show();
						} else {
							loading = new Loading(getActivity());
							loading.show("更改中...", false, null);
							new Thread(network).start();
						}
					}

				}
			}

		} 
	}

	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		return netInfo == null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		boolean pwdLongEnough;
		boolean rePwdLongEnough;
		// Both fields share this watcher, so a change in either re-runs the check. Each needs more
		// than 5 characters, the same lower bound onClick enforces; the upper bound of 20 is
		// checked only on submit.
		if (password.length() > 5) {
			pwdLongEnough = true;
		} else {
			pwdLongEnough = false;
		}
		if (rePassword.length() > 5) {
			rePwdLongEnough = true;
		} else {
			rePwdLongEnough = false;
		}
		if (pwdLongEnough && rePwdLongEnough) {
			this.submit.setEnabled(true);
		} else {
			this.submit.setEnabled(false);
		}
	}

	Runnable network = new Runnable() {
		@Override
		public void run() {
				// 生成消息
				Message msg = new Message();
				// 创建请求对象
				LoginPwdFindRequest logRequest = new LoginPwdFindRequest();
				logRequest.setAccount(phoneNum);
				// Flag "0" with the already-checked code and both new entries; the first screen
				// sent "1" without passwords.
				logRequest.setVerifyFlag("0");
				logRequest.setVerifyCode(phoneVer);
				logRequest.setNewPwd(pwd);
				logRequest.setReNewPwd(rePwd);
				// 创建服务
				HttpClientService hcs = new HttpClientService(ctx);
				// 调用远程方法
				LoginPwdFindResponse logResponse = null;
				// The exception is caught here so the null-reply branch below still sends a
				// message and the dialog gets hidden.
				try {
					logResponse = (LoginPwdFindResponse) hcs.post(logRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On a null reply, or a post that threw, what stays 0, so the handler's default
				// branch shows the generic failure toast instead of server text.
				if (logResponse == null) {
					msg.obj = "后台繁忙，请稍后重试";
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							logResponse.getReturnCode())) {
						// 201 and 202 are the only codes the handler names; any other what value
						// falls to its default branch.
						msg.what = 201;
					} else {
						msg.what = 202;
					}
					
					msg.obj = logResponse.getReturnMessage();
					
				}
				handler.sendMessage(msg);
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
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			String message = (String) msg.obj;
			switch (msg.what) {
			case 201:
				// Both stored session values are overwritten with empty strings before
				// LoginActivity opens.
				Toast.makeText(getActivity(), "登录密码更改成功！", Toast.LENGTH_SHORT)
						.show();
				// cookie
				AppUtil.savePreference(ctx,
						"DXCFG_SEVENPAY_HTTP_COOKIE", "");
				// token
				AppUtil.savePreference(ctx,
						"DXCFG_SEVENPAY_LOGIN_TOKEN", "");
				// 跳转到登录页面

				Intent intent = new Intent();
				intent.setClass(ctx, LoginActivity.class);
				startActivity(intent);
				// Finishing the host activity removes this password flow from the activity stack,
				// so back from the login screen does not return here.
				getActivity().finish();
				break;
			case 202:
				// A failure reply shows the server's return message through STCToast rather than a
				// fixed text.
				STCToast.makeText(ctx, message,null);
				break;
			default:
				Toast.makeText(getActivity(), "登录密码更改失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public boolean onBackPressed() {
		
		return false;
	}
}
