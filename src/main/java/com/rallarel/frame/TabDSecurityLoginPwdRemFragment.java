/*
 * Checks the user's current login password with the server before letting them choose a new one.
 * Next is enabled once six characters are typed; a click checks for empty input, a length of 6 to
 * 20 and UitlCheck.isCode, then the network, and runs network on a new thread. That runnable posts
 * a ChangeLoginPwdRequest with verify flag "1" and sends the outcome to handler. On success
 * handler swaps in TabDSecurityLoginPwdSetNewFragment with the password under "currentPassword";
 * otherwise it shows the server's message. pwd is shared by the click, the worker thread and
 * handler.
 */
package com.rallarel.frame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.ChangeLoginPwdRequest;
import com.rallarel.remote_call.bean.ChangeLoginPwdResponse;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

/**
 * 修改登录密码，验证原登录密码
 * 
 */
public class TabDSecurityLoginPwdRemFragment extends Fragment implements View.OnClickListener, TextWatcher {
	public final String TAG = "TabDSecurityLoginPwdRemFragment";

	private LinearLayout returnBtn;
	private EditText password;
	private Button nextStep;
	/**
	 * Set in onClick and read by the worker thread and by handler's success case.
	 */
	private String pwd;
	private Loading loading = null;
	/**
	 * Result codes that network puts in Message.what for handler.
	 */
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_d_safety_loginpwd_rem, container, false);
		returnBtn = (LinearLayout) view.findViewById(R.id.rem_safety_loginpwd_return);
		password = (EditText) view.findViewById(R.id.original_loginpwd);
		nextStep = (Button) view.findViewById(R.id.rem_loginpwd_next_step);

		returnBtn.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		password.addTextChangedListener(this);

		// Stays disabled until onTextChanged counts at least six characters.
		nextStep.setEnabled(false);

		return view;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.rem_safety_loginpwd_return) {

			getActivity().onBackPressed(); // 返回

		} else if (v.getId() == R.id.rem_loginpwd_next_step) {

			pwd = password.getText().toString();
			if (pwd.equals("") || pwd == null) {

				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();

			} else if (pwd.length() < 6 || pwd.length()> 20) {

				Toast.makeText(getActivity(), "密码应该在6-20位字符之间", Toast.LENGTH_SHORT).show();

			} else if (!UitlCheck.isCode(pwd)) {

				Toast.makeText(getActivity(), "密码包含字母、数字、字符，至少两种组合", Toast.LENGTH_SHORT).show();

			} else {

				if (this.isNetworkUnavailable()) {

					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();

				} else {

					loading = new Loading(getActivity());
					loading.show("验证中...", false, null);

					// The blocking post runs off the main thread; each valid click starts a new
					// thread and a new loading dialog.
					new Thread(network).start();

				}

			}
		}

	}

	/**
	 * 链接网络判断 无网络为true，有网络为false
	 */
	public boolean isNetworkUnavailable() {
		// Returns true only when there is no active network.
		ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 执行网络请求
	 */
	Runnable network = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			ChangeLoginPwdRequest chaPwdRequest = new ChangeLoginPwdRequest();
			// The request carries only the flag and the typed current password.
			chaPwdRequest.setVerifyFlag("1");
			chaPwdRequest.setCurrentPwd(pwd);
			ChangeLoginPwdResponse chaPwdResponse = null;
			try {
				chaPwdResponse = (ChangeLoginPwdResponse) new HttpClientService(getActivity()).post(chaPwdRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response, or a post that threw, is shown as a failure with the busy text.
			if (chaPwdResponse == null) {
				msg.what = REG_FAIL;
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				// Success means the return code matches the SUCCESS constant's name, ignoring
				// case.
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(chaPwdResponse.getReturnCode())) {
					msg.what = REG_SUCC;
				} else {
					msg.what = REG_FAIL;
				}
				msg.obj = chaPwdResponse.getReturnMessage();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 重写handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loading is hidden before the isAdded check, so the dialog is closed even when the
			// screen is gone.
			if (loading != null) {
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			String message = (String) msg.obj;
			switch (msg.what) {
			case REG_SUCC:
				Toast.makeText(getActivity(), "验证成功", Toast.LENGTH_SHORT).show();
				TabDSecurityLoginPwdSetNewFragment setNewPwd = new TabDSecurityLoginPwdSetNewFragment();
				Bundle bundle = new Bundle();
				// The next screen gets the password that was just verified.
				bundle.putString("currentPassword", pwd);
				setNewPwd.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, setNewPwd);
				ft.addToBackStack(null);
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();
				break;
			case REG_FAIL:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				Log.i(TAG, "信息：" + message);
				break;
			// network sends only REG_SUCC or REG_FAIL, so nothing reaches here.
			default:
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
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		boolean pwdFlag = false;
		// This is the text length, so more than 5 means at least 6, the same lower bound onClick
		// checks.
		if (password.length() > 5) {
			pwdFlag = true;
		} else {
			pwdFlag = false;
		}
		if (pwdFlag) {
			nextStep.setEnabled(true);
		} else {
			nextStep.setEnabled(false);
		}
	}
}
