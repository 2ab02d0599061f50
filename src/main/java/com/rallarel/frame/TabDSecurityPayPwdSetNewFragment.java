/*
 * Lets the user set a new six-digit payment password and sends it to the server. onCreateView sets
 * up two secure-entry fields and keeps the submit button disabled until both pass validity_check.
 * onClick reads both values, checks for empty input, length, connectivity and matching hashes,
 * then shows a loading dialog and starts the network Runnable on a new thread. The Runnable posts
 * the change request and passes the outcome as a Message to handler. handler then either replaces
 * the fragment and finishes the activity, or shows a toast. pwd, rePwd and currentPwd are written
 * in onClick and read by the worker thread.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.rallarel.R;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.ChangeTradePwdRequest;
import com.rallarel.remote_call.bean.ChangeTradePwdResponse;
import com.rallarel.sdk.widget.Loading;

import java.util.Date;

public class TabDSecurityPayPwdSetNewFragment extends Fragment implements
		View.OnClickListener, TextWatcher {

	public final String TAG = "TabDSecurityPayPwdSetNewFragment";

	/**
	 * Taken from the host activity in onCreateView; the worker thread uses it to build
	 * HttpClientService.
	 */
	private Context ctx;
	/* 导航栏（返回） */
	private LinearLayout returnBtn = null;

	/* 支付密码重置 */
	private Button submit;
	private PEEditText password;
	private PEEditText rePassword;
	/**
	 * Written in onClick before the thread starts, so Thread.start guarantees the worker sees
	 * these values.
	 */
	private String pwd;
	private String rePwd;
	/**
	 * Read from the fragment arguments under "currentPassword", so this fragment must be created
	 * with arguments; otherwise getArguments() returns null and submit throws.
	 */
	private String currentPwd;

	/**
	 * Stays null until the first submit reaches the request step, which is why handler checks it
	 * before hiding.
	 */
	private Loading loading = null;

	/**
	 * Runs on its own thread because Android forbids network calls on the main thread; it touches
	 * no views and only reports back through handler.
	 */
	Runnable network = new Runnable() {
		public void run() {
			Message msg = new Message();

			ChangeTradePwdRequest chaRequest = new ChangeTradePwdRequest();
			chaRequest.setTransType("1");
			chaRequest.setVerifyFlag("0");
			chaRequest.setCurrentTradePwd(currentPwd);
			chaRequest.setNewTradePwd(pwd);
			chaRequest.setReNewTradePwd(rePwd);

			// Stays null if post throws, which joins the no-response path below.
			ChangeTradePwdResponse chaResponse = null;
			try {
				chaResponse = (ChangeTradePwdResponse) new HttpClientService(ctx).post(chaRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With no response, or a post that threw, what stays 0, so handler takes its default
			// branch and shows its fixed text, not this obj.
			if (chaResponse == null) {
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				// The return code is compared, ignoring case, with the enum constant's name, so a
				// code of "success" also counts.
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
						chaResponse.getReturnCode())) {
					// 201 and 202 are private codes shared only with handler's switch.
					msg.what = 201;
				} else {
					msg.what = 202;
				}
				// Only the 202 branch shows this server text.
				msg.obj = chaResponse.getReturnMessage();
			}

			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is hidden before the isAdded check, so it is dismissed even when the
			// reply arrives late.
			if (loading != null) {
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			
			String message = (String) msg.obj;
			FragmentManager fm;
			FragmentTransaction ft;
			
			switch (msg.what) {
			case 201:
				Toast.makeText(getActivity(), "支付密码更改成功！",
						Toast.LENGTH_SHORT).show();
				// kill activity
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// The replacement is committed and the activity is then finished, so the user
				// leaves this screen instead of returning to the form.
				ft.replace(R.id.fragment_blank_layout,
						new TabDSecurityFragment());
				// The user may have left the app meanwhile; the activity is finished anyway.
				ft.commitAllowingStateLoss();

				getActivity().finish();
				break;
			case 202:
				Toast.makeText(getActivity(), message,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getActivity(), "支付密码更改失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_new,
				container, false);

		// 全局变量与报文数据的初始化
		ctx = getActivity();

		// 导航栏部分
		returnBtn = (LinearLayout) view
				.findViewById(R.id.new_safety_paypwd_return);

		submit = (Button) view.findViewById(R.id.rem_pwd_submit);
		password = (PEEditText) view.findViewById(R.id.new_pwd);

		// Both fields get the same settings except for the name, and a minimum and maximum of 6
		// fix the length at exactly six.
		PEEditTextAttrSet attr1 = new PEEditTextAttrSet();
		attr1.name = "password1";
		attr1.clearWhenOpenKbd = true;
		attr1.softkbdType = 1;
		attr1.softkbdMode = 0;
		attr1.kbdRandom = true;
		attr1.kbdVibrator = true;
		attr1.whenMaxCloseKbd = true;
		attr1.minLength = 6;
		attr1.maxLength = 6;
		attr1.encryptType = 0;
		password.initialize(attr1);

		rePassword = (PEEditText) view.findViewById(R.id.renew_pwd);
		PEEditTextAttrSet attr2 = new PEEditTextAttrSet();
		attr2.name = "password2";
		attr2.clearWhenOpenKbd = true;
		attr2.softkbdType = 1;
		attr2.softkbdMode = 0;
		attr2.kbdRandom = true;
		attr2.kbdVibrator = true;
		attr2.whenMaxCloseKbd = true;
		attr2.minLength = 6;
		attr2.maxLength = 6;
		attr2.encryptType = 0;
		rePassword.initialize(attr2);

		password.addTextChangedListener(this);
		rePassword.addTextChangedListener(this);

		// 按钮部分的监听、可用性
		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		// onTextChanged is the only place that enables the button again.
		submit.setEnabled(false);

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.new_safety_paypwd_return) {
			// 点击返回
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.rem_pwd_submit) {
			// Both values are read with the same timestamp string, the current time in
			// milliseconds.
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);
			pwd = password.getValue(timeStamp);
			rePwd = rePassword.getValue(timeStamp);
			currentPwd = this.getArguments().getString("currentPassword"); // 接收上一个fragment传进来的数据currentPassword

			if ((pwd != null) && (rePwd != null)) {
				// The checks run in order: empty input, then length (-2 from validity_check), then
				// network, then matching hashes. Only the first failure is reported.
				if (password.validity_check() != -2
						&& rePassword.validity_check() != -2) {

					// 判断网络(NO network)
					if (this.isNetworkUnavailable()) {
						Toast.makeText(getActivity(), "网络无法连接",
								Toast.LENGTH_SHORT).show();
					} else if (!password.getHash()
							.equals(rePassword.getHash())) {
						// 判断密码一致性
						Toast.makeText(getActivity(),
								"两次输入的支付密码必须一致",
								Toast.LENGTH_SHORT).show();
					} else {
						
						loading = new Loading(getActivity());
						loading.show("更改中...", false, null);
						
						// 网络部分 更改支付设置
						new Thread(network).start();
					}
				} else {
					// 支付密码六位数判断
					Toast.makeText(getActivity(), "支付密码应为6位数",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 支付密码不能为空判断
				Toast.makeText(getActivity(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 判断有无网络（true 无网络）
	public boolean isNetworkUnavailable() {
		// true only when there is no active network at all; an active network that is not yet
		// connected still counts as available.
		boolean netFlag = false;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager conManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取NetworkInfo对象
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();

		if (netInfo == null) {
			netFlag = true;
		}

		return netFlag;
	}
	
	@Override
	public void onDestroy()
	{
		// The secure fields are released before the fragment's own teardown.
		password.onDestroy();
		rePassword.onDestroy();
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
		// Both fields share this listener, so every keystroke in either field rechecks both. The
		// button is enabled only when both return 0.
		boolean passwordOk = false;
		boolean rePasswordOk = false;
		if (password.validity_check() == 0) {
			passwordOk = true;
		}
		if (rePassword.validity_check() == 0) {
			rePasswordOk = true;
		}
		if (passwordOk && rePasswordOk) {
			submit.setEnabled(true);
		} else {						
			submit.setEnabled(false);
		}
	}

}
