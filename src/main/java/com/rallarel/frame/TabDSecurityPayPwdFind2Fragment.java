/*
 * Takes a new six-digit pay password twice through PEEditText controls and submits it with a
 * verification code and a certificate number from the fragment's arguments. onCreateView
 * configures both controls alike, and onTextChanged enables submit only while both pass
 * validity_check. onClick reads both values with one shared timestamp, checks them and compares
 * their hashes. It then starts the network Runnable, which posts a ChangeTradePwdRequest and sends
 * a result code to handler on the UI thread. On success the handler swaps in TabDSecurityFragment
 * and finishes the host activity; onDestroy releases both controls before the fragment is torn
 * down.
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

public class TabDSecurityPayPwdFind2Fragment extends Fragment implements
		View.OnClickListener, TextWatcher {

	public final String TAG = "TabDSecurityPayPwdFind2Fragment";
	private PEEditText password, rePassword;
	private Button submit;
	/**
	 * Filled in onClick on the UI thread before the worker starts; the network Runnable reads them
	 * from there.
	 */
	private String pwd, rePwd, phoneVer,certify;
	private Context ctx;
	private LinearLayout returnBtn;
	private Loading loading = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_new,
				container, false);
		ctx = getActivity();
		// initialization
		returnBtn = (LinearLayout) view
				.findViewById(R.id.new_safety_paypwd_return);
		submit = (Button) view.findViewById(R.id.rem_pwd_submit);
		password = (PEEditText) view.findViewById(R.id.new_pwd);
		// 密码控件初始化
		PEEditTextAttrSet passwordAttr = new PEEditTextAttrSet(); // 设定密码控件属性
		passwordAttr.name = "password1";
		passwordAttr.clearWhenOpenKbd = true;// 打开键盘后将pe控件现有内容清空
		passwordAttr.softkbdType = 1; // 数字键盘
		passwordAttr.softkbdMode = 0;
		passwordAttr.kbdRandom = true; // 键盘乱序
		passwordAttr.kbdVibrator = true; // 震动
		passwordAttr.whenMaxCloseKbd = true;
		passwordAttr.minLength = 6; // 最小输入长度
		// With minimum and maximum both set to 6, the control accepts exactly six characters.
		passwordAttr.maxLength = 6; // 最大长度
		passwordAttr.encryptType = 0;
		password.initialize(passwordAttr); // 密码控件传入属性
		rePassword = (PEEditText) view.findViewById(R.id.renew_pwd);
		// The second control repeats the first one's settings under its own name, so both values
		// are produced the same way.
		PEEditTextAttrSet rePasswordAttr = new PEEditTextAttrSet();
		rePasswordAttr.name = "password2";
		rePasswordAttr.clearWhenOpenKbd = true;
		rePasswordAttr.softkbdType = 1; // 数字键盘
		rePasswordAttr.softkbdMode = 0;
		rePasswordAttr.kbdRandom = true; // 键盘乱序
		rePasswordAttr.kbdVibrator = true; // 震动
		rePasswordAttr.whenMaxCloseKbd = true;
		rePasswordAttr.minLength = 6;
		rePasswordAttr.maxLength = 6;
		rePasswordAttr.encryptType = 0;
		rePassword.initialize(rePasswordAttr);
		password.addTextChangedListener(this);
		rePassword.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Stays disabled until onTextChanged finds both controls valid.
		submit.setEnabled(false);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.new_safety_paypwd_return) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.rem_pwd_submit) {
			// password加密后传输，随机数为当前时间，rePassword的随机数也为当前时间
			Date date = new Date();
			Long msec = date.getTime();
			// Milliseconds since the epoch as a decimal string. One value feeds both getValue
			// calls, so the two results are built with the same timestamp.
			String timeStamp = Long.toString(msec);
			// pwd由Android加密SDK对原密码进行加密
			pwd = password.getValue(timeStamp);
			rePwd = rePassword.getValue(timeStamp);

			// Expects the launching fragment to have put phoneVer and certify in the arguments.
			phoneVer = getArguments().getString("phoneVer");
			certify = getArguments().getString("certify");
				
			if (pwd != null && rePwd != null) {
				// A validity_check result of -2 from either control stops here with the six-digit
				// toast; any other result passes this test.
				if ((password.validity_check()) != -2
						&& (rePassword.validity_check()) != -2) {
					if (isNetworkUnavailable()) {
						Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Equality is judged by getHash, not by comparing the strings from
						// getValue.
						if (password.getHash().equals(rePassword.getHash())) {
							// 网络请求判断当前密码是否正确，以及密码修改是否成功
							loading = new Loading(getActivity());
							loading.show("更改中...", false, null);
							// The dialog is not cancelable and stays up until handler hides it.
							new Thread(network).start();
						} else {
							Toast.makeText(getActivity(), "两次输入的支付密码必须一致",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getActivity(), "支付密码应为6位数",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// returns true when there is no active network to use
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) this.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		return (netInfo == null);
	}

	/*
	 * network request
	 */
	Runnable network = new Runnable() {

		@Override
		public void run() {

			Message msg = new Message();
			
			ChangeTradePwdRequest chaRequest = new ChangeTradePwdRequest();

			chaRequest.setTransType("2");
			chaRequest.setVerifyFlag("0");

			// Copied from the fragment's fields, which onClick set from the arguments before
			// starting this thread.
			chaRequest.setVerifyCode(TabDSecurityPayPwdFind2Fragment.this.phoneVer);
			chaRequest.setCertNo(TabDSecurityPayPwdFind2Fragment.this.certify);

			chaRequest.setNewTradePwd(pwd);
			chaRequest.setReNewTradePwd(rePwd);

			// Post to server
			ChangeTradePwdResponse chaResponse = null;
			try {
				chaResponse = (ChangeTradePwdResponse) new HttpClientService(ctx).post(chaRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null response, or a post that threw, leaves msg.what at 0. The handler then shows its
			// default failure text and ignores msg.obj.
			if (chaResponse == null) {
				// 网络错误
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				// A case-insensitive match against the SUCCESS name gives 201; any other code,
				// null included, gives 202 with the server's message.
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
						chaResponse.getReturnCode())) {
					msg.what = 201;
				} else {
					msg.what = 202;
				}
				msg.obj = chaResponse.getReturnMessage();
			}
			// Hands the result to the UI thread; this worker never touches views.
			handler.sendMessage(msg);

		}
	};

	/**
	 * pwd update handler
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
				Toast.makeText(TabDSecurityPayPwdFind2Fragment.this.getActivity(),
			        	"支付密码更改成功！", Toast.LENGTH_SHORT).show();
				FragmentManager fm = TabDSecurityPayPwdFind2Fragment.this.getFragmentManager();
		        FragmentTransaction ft = fm.beginTransaction();
		        ft.replace(R.id.fragment_blank_layout, new TabDSecurityFragment());
		        // The user may have left the app meanwhile; the activity is finished anyway.
		        ft.commitAllowingStateLoss();
		        // The transaction is committed first, then the host activity is finished, which
		        // ends the whole flow right after the toast.
		        TabDSecurityPayPwdFind2Fragment.this.getActivity().finish();
				break;
			case 202:
				Toast.makeText(TabDSecurityPayPwdFind2Fragment.this.getActivity(),
						message, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(TabDSecurityPayPwdFind2Fragment.this.getActivity(),
			        	"支付密码更改失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Both controls are released before super.onDestroy runs.
		password.onDestroy();
		rePassword.onDestroy();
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
		// Submit is enabled only when both controls return exactly 0; any other result from either
		// control disables it.
		if (password.validity_check() == 0) {
			passwordOk = true;
		} else {
			passwordOk = false;
		}
		if (rePassword.validity_check() == 0) {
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
