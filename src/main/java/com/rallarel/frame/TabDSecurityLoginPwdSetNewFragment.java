/*
 * Collects a new login password twice, checks it on the UI thread, then sends it to the server on
 * a worker thread together with the current password from the fragment's arguments. onClick fills
 * pwd, rePwd and currentPwd and only then starts the network Runnable. That Runnable posts a
 * ChangeLoginPwdRequest and hands a Message to handler. The handler is bound to the looper of the
 * thread that builds the fragment; it hides the loading dialog and turns the message code into a
 * toast, and on success it blanks the stored cookie and login token and restarts at LoginActivity.
 * Each edit in either field runs onTextChanged, which enables or disables submit.
 */
package com.rallarel.frame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.ChangeLoginPwdRequest;
import com.rallarel.remote_call.bean.ChangeLoginPwdResponse;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

public class TabDSecurityLoginPwdSetNewFragment extends Fragment implements View.OnClickListener,
		TextWatcher {
	public final String TAG = "TabDSecurityLoginPwdSetNewFragment";

	private EditText password, rePassword;
	private Button submit;
	/**
	 * Written in onClick on the UI thread before the worker starts; Thread.start makes these
	 * writes visible to the Runnable that reads them.
	 */
	private String pwd, rePwd, currentPwd;
	private Context ctx;
	private LinearLayout returnBtn;
	private Loading loading = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_d_safety_loginpwd_new, container,
				false);
		ctx = getActivity();
		// initialization
		returnBtn = (LinearLayout) view.findViewById(R.id.new_safety_loginpwd_return);
		submit = (Button) view.findViewById(R.id.rem_loginpwd_submit);
		password = (EditText) view.findViewById(R.id.new_loginpwd);
		rePassword = (EditText) view.findViewById(R.id.renew_loginpwd);
		password.addTextChangedListener(this);
		rePassword.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Stays disabled until onTextChanged sees at least six characters in both fields.
		submit.setEnabled(false);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.new_safety_loginpwd_return) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.rem_loginpwd_submit) {
			pwd = password.getText().toString();
			rePwd = rePassword.getText().toString();
			// Expects the launching code to have put the current password under currentPassword in
			// this fragment's arguments.
			currentPwd = getArguments().getString("currentPassword");
			if (isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else {
				// The checks run in order and stop at the first failure, each with its own toast:
				// empty, length, UitlCheck.isCode, then equality. The request starts only when all
				// of them pass.
				if (!pwd.equals("") && pwd != null && !rePwd.equals("")
						&& rePwd != null) {
					// Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 do not.
					if (pwd.length() >= 6 && pwd.length() <= 20) {
						if (UitlCheck.isCode(pwd)) {
							if (pwd.equals(rePwd)) {
								// 网络请求判断当前密码是否正确，以及密码修改是否成功
								loading = new Loading(getActivity());
								loading.show("更改中...", false, null);
								// The request runs off the UI thread; the dialog is not cancelable
								// and stays up until handler hides it.
								new Thread(network).start();
							} else {
								Toast.makeText(getActivity(), "两次输入密码必须一致",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "密码包含字母、数字、字符，至少两种组合",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "密码应该在6-20位字符之间",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "密码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// returns true when there is no active network to use
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) this.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		// Only a missing active network counts; a network that exists but is not yet connected
		// still returns false.
		return (netInfo == null);
	}

	/*
	 * network request
	 */
	Runnable network = new Runnable() {

		@Override
		public void run() {

			Message msg = new Message();
			ChangeLoginPwdRequest chaRequest = new ChangeLoginPwdRequest();
			chaRequest.setVerifyFlag("0");
			chaRequest.setCurrentPwd(TabDSecurityLoginPwdSetNewFragment.this.currentPwd);
			chaRequest.setNewPwd(pwd);
			chaRequest.setReNewPwd(rePwd);

			// Post to server
			ChangeLoginPwdResponse chaResponse = null;
			try {
				chaResponse = (ChangeLoginPwdResponse) new HttpClientService(ctx).post(chaRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null response, or a post that threw, leaves msg.what at 0. The handler then takes its
			// default branch and shows its own failure text, so msg.obj goes unused.
			if(chaResponse == null ) {
				//网络错误
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				// A case-insensitive match of the return code against the SUCCESS constant's name
				// gives 201; any other code, null included, gives 202 with the server's message.
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
						chaResponse.getReturnCode())) {
					msg.what = 201;
				} else {
					msg.what = 202;
				}
				msg.obj = chaResponse.getReturnMessage();
			}
			// Hands the result to the UI thread, since views and toasts must not be touched from
			// this worker.
			handler.sendMessage(msg);
		}

	};

	/**
	 * account information update handler
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden before the isAdded check so the dialog closes even when the fragment is
			// already detached.
			if(loading!=null)
				loading.hide();
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded())
				return;
			String message = (String)msg.obj;
			switch (msg.what) {
			// 后台修改成功
			case 201:

				Toast.makeText(TabDSecurityLoginPwdSetNewFragment.this.getActivity(),
			        	"登录密码更改成功！", Toast.LENGTH_SHORT).show();

				//代码断重连，防止用户仍然在当前帐号状态下
				AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_HTTP_COOKIE",
						"");
				// Both stored values are blanked before LoginActivity starts, so the next screen
				// finds neither the saved cookie nor the token.
				AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_LOGIN_TOKEN",
						"");

				Intent intent = new Intent();
				intent.setClass(ctx, LoginActivity.class);
				TabDSecurityLoginPwdSetNewFragment.this.startActivity(intent);
				// Finishing the host activity takes it off the task's back stack, so Back from the
				// login screen does not return here.
				TabDSecurityLoginPwdSetNewFragment.this.getActivity().finish();
				break;
			case 202:
				Toast.makeText(TabDSecurityLoginPwdSetNewFragment.this.getActivity(),
						message, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(TabDSecurityLoginPwdSetNewFragment.this.getActivity(),
			        	"登录密码更改失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean passwordOk, rePasswordOk;
		// length() > 5 means at least six characters: five characters in either field keep submit
		// disabled. The limit of 20 is checked only on submit.
		if (password.length() > 5) {
			passwordOk = true;
		} else {
			passwordOk = false;
		}
		if (rePassword.length() > 5) {
			rePasswordOk = true;
		} else {
			rePasswordOk = false;
		}
		if (passwordOk && rePasswordOk) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}
}
