/*
 * Starts the forgotten-login-password flow by asking the server to send a verification code to a
 * phone number. With no "backFlag" argument, the field shows the stored mobile (or email) masked
 * and locked; with one, the user types a number that is regrouped with spaces while typing. A
 * submit click fixes phoneNum, checks the network, shows loading and runs getVerifyCode on a new
 * thread. That runnable posts a result code to handler, which hides loading and, on success, swaps
 * in TabDSecurityLoginPwdFind1Fragment with phoneNum. phoneNum and loading are shared by the
 * click, the worker thread and handler.
 */
package com.rallarel.frame;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.MsgIdConstants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCToast;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetVerifyCodeRequest;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

/**
 * 忘记登录密码——》获取验证码
 * 
 */
public class TabDSecurityLoginPwdFindFragment extends BackHandledFragment implements View.OnClickListener, TextWatcher {

	public final String TAG = "TabDSecurityLoginPwdFindFragment";

	/**
	 * Set to the host activity in onCreateView; onClick and getVerifyCode read it, so neither may
	 * run before the view is built.
	 */
	public Context ctx;

	private LinearLayout returnBtn;
	private EditText phoneNumber;
	private Button submit;
	/**
	 * Written on the main thread in onClick, then read by the worker thread and by handler's
	 * success case.
	 */
	private String phoneNum;
	private Loading loading = null;
	/**
	 * Result codes that getVerifyCode puts in Message.what and handler switches on;
	 * NETWORK_EXCEPTION arrives with no obj.
	 */
	private final int NETWORK_EXCEPTION = 404;
	private final int SEND_VER_NORE = 100;
	private final int SEND_VER_SUCC = 101;
	private final int SEND_VER_FAIL = 102;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_loginpwd_find_certify, container, false);
		this.ctx = this.getActivity();
		this.returnBtn = (LinearLayout) view.findViewById(R.id.find_id_loginpwd_return);
		this.phoneNumber = (EditText) view.findViewById(R.id.find_loginpwd_phone);
		this.submit = (Button) view.findViewById(R.id.find_loginpwd_submit);
		// Stays disabled until onTextChanged counts more than 10 non-space characters; the masked
		// prefill "138****5678" has 11, so its setText enables it.
		this.submit.setEnabled(false);

		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		phoneNumber.addTextChangedListener(this);

		// The arguments Bundle must be set by whoever creates this fragment, even when it holds no
		// "backFlag".
		String backFlag = getArguments().getString("backFlag");
		if (backFlag == null || backFlag.equals("")) {
			// Falls back to the stored email when the stored mobile is empty.
			StringBuffer strName = new StringBuffer(AppUtil.getMobile(ctx).isEmpty() ? AppUtil.getEmail(ctx)
					: AppUtil.getMobile(ctx));
			// Masks characters 3 to 6, e.g. "13812345678" becomes "138****5678"; the stored value
			// needs at least 3 characters or replace throws.
			strName.replace(3, 7, "****");
			phoneNumber.setText(strName);
			// Locked, so onClick sends the unmasked stored value instead of this masked text.
			phoneNumber.setEnabled(false);
		}

		return view;
	}

	public void onClick(View view) {

		String backFlag = getArguments().getString("backFlag");
		if (null != backFlag && !backFlag.equals("")) {
			// Drops the spaces the formatter adds, e.g. "138 1234 5678" becomes "13812345678".
			phoneNum = this.phoneNumber.getText().toString().replaceAll(" ", "");
		} else {
			phoneNum = (AppUtil.getMobile(ctx).isEmpty() ? AppUtil.getEmail(ctx) : AppUtil.getMobile(ctx));
		}

		if (view.getId() == R.id.find_id_loginpwd_return) {
			// "backLogin" reopens LoginActivity and closes the host; any other flag leaves back
			// handling to the activity.
			if ("backLogin".equals(backFlag)) {
				Intent intent = new Intent();
				intent.setClass(ctx, LoginActivity.class);
				startActivity(intent);
				this.getActivity().finish();
			} else {
				getActivity().onBackPressed(); // 返回
			}
		} else if (view.getId() == R.id.find_loginpwd_submit) {
			if (this.isNetworkUnavailable()) {

				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();

			} else {

				// Only a typed number is checked; the stored account may be an email address.
				if (backFlag == null || backFlag.equals("") || UitlCheck.isMobile(phoneNum)) {
					this.loading = new Loading(this.getActivity());
					this.loading.show("获取验证码...", false, null);

					// The blocking post runs off the main thread; each submit click starts a new
					// thread and a new loading dialog.
					new Thread(this.getVerifyCode).start();
				} else {
					new STCAlertDialog(ctx, "请输入正确的手机号码", null);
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

	// 获取验证码
	Runnable getVerifyCode = new Runnable() {
		public void run() {
			try {
				Message msg = new Message();
				Bundle data = new Bundle();
				GetVerifyCodeRequest findRequest = new GetVerifyCodeRequest();
				findRequest.setMsgId(MsgIdConstants.MSG_ID_FIND_LOGIN_PWD);
				findRequest.setMobile(phoneNum);
				findRequest.setUsage(MsgIdConstants.MSG_USAGE_ACC);
				// Blocks until the post returns; an exception here, including a failed cast, goes
				// to the catch below.
				GetVerifyCodeResponse regResponse = (GetVerifyCodeResponse) new HttpClientService(ctx).post(findRequest);

				if (regResponse == null) {
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					Log.i(TAG, regResponse.getReturnCode() + "+" + regResponse.getReturnMessage());
					// Success means the return code matches the SUCCESS constant's name, ignoring
					// case.
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(regResponse.getReturnCode())) {
						msg.what = SEND_VER_SUCC;
					} else {
						msg.what = SEND_VER_FAIL;
					}
					// The server's message travels in obj for both success and failure.
					msg.obj = regResponse.getReturnMessage();
				}
				msg.setData(data);
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported as a lost connection, with no message text.
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};

	// Handler 机制重写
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
			case NETWORK_EXCEPTION:
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			case SEND_VER_NORE:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				break;
			case SEND_VER_SUCC:
				Toast.makeText(getActivity(), "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
				// In the locked case phoneNum is the unmasked stored account, not the masked text.
				TabDSecurityLoginPwdFind1Fragment find1 = new TabDSecurityLoginPwdFind1Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum", phoneNum);
				find1.setArguments(bundle);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, find1);
				// Kept on the back stack so back returns to this screen.
				ft.addToBackStack(null);
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();
				break;
			case SEND_VER_FAIL:
				STCToast.makeText(TabDSecurityLoginPwdFindFragment.this.getActivity(), message, null);
				break;
			default:
				// getVerifyCode sends only the four codes above, so this branch is not reached
				// from it.
				Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Spaces are ignored, so an 11-digit number is the shortest that enables submit.
		String phone = this.phoneNumber.getText().toString().replaceAll(" ", "");
		boolean phoneFlag = false;
		if (phone.length() > 10) {
			phoneFlag = true;
		} else {
			phoneFlag = false;
		}

		if (phoneFlag) {
			this.submit.setEnabled(true);
		} else {
			this.submit.setEnabled(false);
		}

		// Regrouping runs only while the field has focus, so the locked, masked prefill is left
		// alone.
		if (this.phoneNumber.hasFocus()) {
			if ((s != null) && (s.length() != 0)) {
				StringBuilder sb = new StringBuilder();
				// Rebuilds the text in a 3-4-4 layout: a space is kept only at index 3 or 8, and
				// one is inserted when the result reaches length 4 or 9; typing "1381" gives "138
				// 1".
				for (int i = 0; i < s.length(); i++) {
					if ((i != 3) && (i != 8) && (s.charAt(i) == ' ')) {
						continue;
					}
					sb.append(s.charAt(i));
					if (((sb.length() == 4) || (sb.length() == 9)) && (sb.charAt(sb.length() - 1) != ' '))
						sb.insert(sb.length() - 1, ' ');
				}
				if (!sb.toString().equals(s.toString())) {
					// The cursor goes one past the edit and skips a space in the new text: typing
					// at start 3 with before 0 finds a space at 3, so index becomes 5, just after
					// "138 1".
					int index = start + 1;
					if (sb.charAt(start) == ' ') {
						if (before == 0) {
							index++;
						} else {
							index--;
						}
					} else if (before == 1) {
						index--;
					}
					// setText calls this method again, and the second pass sees equal strings,
					// which ends the recursion.
					this.phoneNumber.setText(sb.toString());
					this.phoneNumber.setSelection(index);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
		getActivity().finish();
		return false;
	}
}
