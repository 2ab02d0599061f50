/*
 * Sets a new six-digit payment password after an earlier screen has checked a security answer. Two
 * secure PEEditText fields get the same settings, and submit stays enabled only while both pass
 * validity_check. On submit, both values are read with one shared timestamp, the "phoneVer" and
 * "answer" arguments are added, and a ChangeTradePwdRequest runs on a worker thread. handler then
 * either reports the failure or, on success, swaps in TabDSecurityFragment and finishes the
 * activity.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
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

public class TabDSecurityPayPwdFindQuestion2Fragment extends Fragment implements View.OnClickListener, TextWatcher{
	public final String TAG = "TabDSecurityPayPwdFindQuestion2Fragment";
	private LinearLayout returnBtn;
	private Button submit;
	private Context ctx;
	private PEEditText password, rePassword;
	private String phoneVer, answer, pwd, rePwd;
	private Loading loading = null;
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_new, container, false);
		ctx = getActivity();
		returnBtn = (LinearLayout) view.findViewById(R.id.new_safety_paypwd_return);
		submit = (Button) view.findViewById(R.id.rem_pwd_submit);
		//powerEnter依赖初始化
		password = (PEEditText) view.findViewById(R.id.new_pwd);
		// minLength and maxLength are both 6, so an entry is complete only at exactly six
		// characters. name is the only setting that differs between the two fields.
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
		password.initialize(attr);
		rePassword = (PEEditText) view.findViewById(R.id.renew_pwd);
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
		rePassword.initialize(attr1);
		
		password.addTextChangedListener(this);
		rePassword.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		submit.setEnabled(false);
		return view;
	}
	
	public void onClick(View view) {
		if(view.getId() == R.id.new_safety_paypwd_return) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.rem_pwd_submit) {
			// Both getValue calls get the same millisecond timestamp string, so the two values are
			// produced from one input.
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);
			pwd = password.getValue(timeStamp);
			rePwd = rePassword.getValue(timeStamp);
			// The fragment must be created with arguments; without them getArguments() returns
			// null and this line throws.
			phoneVer = getArguments().getString("phoneVer"); 
			answer = getArguments().getString("answer");
			// Checks run in order: both values present, neither validity_check equal to -2,
			// network available, then equal hashes. The hash comparison matches the two entries
			// without reading either value in plain form.
			if(pwd == null || rePwd == null) {
				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (password.validity_check() == -2 || rePassword.validity_check() == -2) {
				Toast.makeText(getActivity(), "支付密码应为6位数", Toast.LENGTH_SHORT).show();
			} else if(isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else if (!password.getHash().equals(rePassword.getHash()))  {
				Toast.makeText(getActivity(), "两次输入的支付密码必须一致", Toast.LENGTH_SHORT).show();
			} else {
				loading = new Loading(getActivity());
				loading.show("更改中...", false, null);
				new Thread(network).start();
			}
		}
	}
	
	/**
	 * Runs on a worker thread. If post throws, the reply is taken as null.
	 */
	Runnable network = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			ChangeTradePwdRequest chaRequest = new ChangeTradePwdRequest();
			chaRequest.setTransType("3");
	    	chaRequest.setVerifyFlag("0");
	    	chaRequest.setVerifyCode(phoneVer);
	    	chaRequest.setQuestNo("1");
	    	chaRequest.setQuestAns(answer);
	    	chaRequest.setNewTradePwd(pwd);
	    	chaRequest.setReNewTradePwd(rePwd);
			ChangeTradePwdResponse chaResponse = null;
			try {
				chaResponse = (ChangeTradePwdResponse) new HttpClientService(ctx).post(chaRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In this branch msg.what keeps its default of 0, so handler falls through to default
			// and shows the generic failure text, not this busy text.
			if(chaResponse == null) {
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(chaResponse.getReturnCode())) {
					msg.what = REG_SUCC;
				} else {
					msg.what = REG_FAIL;
					msg.obj = chaResponse.getReturnMessage();
				}
				// This line sets obj to the server message for both outcomes, so the REG_FAIL
				// branch's own assignment has no further effect.
				msg.obj = chaResponse.getReturnMessage();
			}
			handler.sendMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(loading != null){
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			String message = (String) msg.obj;
			switch (msg.what) {
			case REG_SUCC:
				Toast.makeText(getActivity(), "支付密码更改成功！", Toast.LENGTH_SHORT).show();
				// No back-stack entry is added, and the activity is finished right after the
				// commit, so the user cannot return to this screen.
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, new TabDSecurityFragment());
				// The user may have left the app meanwhile; the activity is finished anyway.
				ft.commitAllowingStateLoss();
				getActivity().finish();
				break;
			case REG_FAIL:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				break;
			// Reached when the reply was null or post threw, because msg.what was then left at 0.
			default:
				Toast.makeText(getActivity(), "支付密码更改失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * 检测网络是否连接，无可用网络时返回 true
	 */
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo= conManager.getActiveNetworkInfo();
		return netInfo == null ? true: false;
	}
	
	@Override
	public void onDestroy() {
		// Each secure field has its own onDestroy, and both are called before the fragment's own
		// teardown.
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
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// validity_check must return 0 for both fields before submit is enabled; any other result,
		// such as an entry shorter than six, keeps it disabled.
		boolean passwordOk = (password.validity_check() == 0) ? true : false;
		boolean rePasswordOk = (rePassword.validity_check() == 0) ? true : false;;
		if(passwordOk && rePasswordOk) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}
}
