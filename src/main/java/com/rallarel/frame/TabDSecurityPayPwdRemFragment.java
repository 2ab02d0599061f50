/*
 * Checks the user's current six-digit payment password before letting them choose a new one. The
 * password is typed on a PEEditText secure keyboard set up in onCreateView, and the next-step
 * button is enabled only while the widget's validity check returns 0. On click, the value is read
 * from the widget, its length and the network are checked, and a worker thread posts it for
 * verification. The handler closes the loading dialog and, on success, opens
 * TabDSecurityPayPwdSetNewFragment with the value under "currentPassword".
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
import com.rallarel.remote_call.bean.VerifyTradePwdRequest;
import com.rallarel.remote_call.bean.VerifyTradePwdResponse;
import com.rallarel.sdk.widget.Loading;

import java.util.Date;

public class TabDSecurityPayPwdRemFragment extends Fragment implements View.OnClickListener,TextWatcher {
	public TabDSecurityPayPwdRemFragment(){}
	
	private LinearLayout returnBtn;
	private Button nextStep;
	private PEEditText password;
	public final String TAG = "TabDSecurityPayPwdRemFragment";
	private String pwd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_rem, container,false);
		returnBtn = (LinearLayout) view.findViewById(R.id.rem_safety_paypwd_return);
		password = (PEEditText) view.findViewById(R.id.original_pwd);
		//安全键盘控件
		PEEditTextAttrSet attr = new PEEditTextAttrSet();  
		attr.name = "originalpassword";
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
		nextStep = (Button) view.findViewById(R.id.rem_pwd_next_step);
		
		password.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		//将下一步按钮设为不可用
		nextStep.setEnabled(false);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rem_safety_paypwd_return) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.rem_pwd_next_step) {
			// getValue is given the current time in milliseconds as a decimal string, built fresh
			// on each click.
			Date date = new Date();
			Long msec = date.getTime();
			String timeStamp = Long.toString(msec);
			pwd = password.getValue(timeStamp);
			// A null value is treated as an empty password.
			if (pwd == null) {
				Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if (password.validity_check() == -2) {
				Toast.makeText(getActivity(), "支付密码应为6位数", Toast.LENGTH_SHORT).show();
			}else if (isNetworkUnavailable()) {
                Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
            }else{
            	// handleMessage hides this dialog on both the success and the failure path.
            	loading = new Loading(getActivity());
	   			loading.show("验证中...", false, null);
	        	new Thread(network).start();
            }
		}
		
	}
	
	/**
	 * 验证原支付密码密码
	 */
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;
	private Loading loading = null;
	
	Runnable network = new Runnable() {
		@Override
		public void run() {
			// An exception from post is taken as a null reply.
			Message msg = new Message();
			// 请求对象
			VerifyTradePwdRequest traPwdRequest = new VerifyTradePwdRequest();
			// pwd holds the value that onClick read just before starting this thread.
			traPwdRequest.setTradePwd(pwd);// 支付密码
			// 发送请求
			HttpClientService httpClient = new HttpClientService(getActivity());
			VerifyTradePwdResponse traPwdResponse = null;
			try {
				traPwdResponse = (VerifyTradePwdResponse)httpClient.post(traPwdRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}


			// A null reply, or a post that threw, is shown as a failure with this text.
			if (traPwdResponse == null) {
				// 如果请求返回为空时
				msg.what = REG_FAIL;
				msg.obj = "后台繁忙，请稍后重试";
				Log.e(TAG, "SERVER IS DOWN");
			} else {
				// 请求返回成功
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(traPwdResponse.getReturnCode())) {
					// 请求成功
					msg.what = REG_SUCC;
				} else {
					// 请求失败
					msg.what = REG_FAIL;
				}
				// The server text is kept for both outcomes, but only the REG_FAIL branch shows
				// it.
				msg.obj = traPwdResponse.getReturnMessage();
			}
			// 交给handler处理
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * handler处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 关闭画面
			if (loading != null) {
				// The dialog is hidden before the isAdded check, so it closes even when the reply
				// arrives after the fragment has left.
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			String message = (String)msg.obj;
			switch (msg.what) {
			case REG_SUCC:
				Toast.makeText(getActivity(), "验证成功", Toast.LENGTH_SHORT).show();
				TabDSecurityPayPwdSetNewFragment setNewPwd = new TabDSecurityPayPwdSetNewFragment();
		    	Bundle bundle = new Bundle();
		    	// The password just verified is handed to the next screen under "currentPassword".
		    	bundle.putString("currentPassword", pwd);
		    	setNewPwd.setArguments(bundle);
				//切换fragment
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, setNewPwd);
				ft.addToBackStack(null);
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();
				break;
			case REG_FAIL:
				// After the toast, control falls through into default, which only breaks.
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				Log.i(TAG, "信息：" + message);
			default:
				break;
			}

		}
	};
	
	public boolean isNetworkUnavailable(){
		ConnectivityManager conManager=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		// Only a missing active network counts as unavailable.
		if(netInfo==null){
			return true;
		}
		return false;
    }
	
	@Override
	public void onDestroy() {
		// Fragment销毁时释放安全键盘控件
		password.onDestroy();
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
		//密码输入有效时设置可点击
		boolean passwordOk = this.password.validity_check()==0;
		if (passwordOk) {
			this.nextStep.setEnabled(true);
		} else {
			this.nextStep.setEnabled(false);
		}
	}
}
