/*
 * Lets the user recover the payment password by proving ownership of the account's mobile number
 * (or its email when no mobile is stored) and an ID certificate number. A tap on the verify button
 * starts a 60-second countdown and runs getVerifyCode on a new thread. A tap on submit checks the
 * inputs and runs network on a new thread. Both threads report back only through handler, which
 * hides the spinner, shows a toast, or on success opens TabDSecurityPayPwdFind2Fragment. onClick
 * writes phoneNum, phoneVer and certify on the main thread before either worker starts, and the
 * workers then read them.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.MsgIdConstants;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.ChangeTradePwdRequest;
import com.rallarel.remote_call.bean.ChangeTradePwdResponse;
import com.rallarel.remote_call.bean.GetVerifyCodeRequest;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

public class TabDSecurityPayPwdFindFragment extends Fragment implements View.OnClickListener, TextWatcher{
	public final String TAG = "TabDSecurityPayPwdFindFragment";
	private LinearLayout returnBtn;
	private Button verifyBtn, submit;
	private TextView phoneNumber;
	private EditText phoneVerify;
	private EditText certificateId;
	private TimeCount time;
	public Context ctx;
	private String phoneNum, phoneVer, certify;
	
	private Loading loading = null;
	
	/**
	 * Values for Message.what. SEND_VER_NORE marks a null reply from either request, and
	 * NETWORK_EXCEPTION marks an exception thrown inside either worker.
	 */
	private final int NETWORK_EXCEPTION = 404;
	private final int SEND_VER_NORE = 100;
	private final int SEND_VER_SUCC = 101;
	private final int SEND_VER_FAIL = 102;
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_find, container, false);
		ctx = getActivity();
		returnBtn = (LinearLayout) view.findViewById(R.id.find_id_paypwd_return);
		verifyBtn = (Button) view.findViewById(R.id.phone_verify_btn);
		phoneNumber = (TextView) view.findViewById(R.id.find_password_phone);
		phoneVerify = (EditText) view.findViewById(R.id.phone_verify_code);
		certificateId = (EditText) view.findViewById(R.id.certificate_id);
		submit = (Button) view.findViewById(R.id.find_pwd_submit);
		
		phoneVerify.addTextChangedListener(this);
		certificateId.addTextChangedListener(this);
		returnBtn.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		submit.setEnabled(false);
		
		// The mobile number is used when it is non-empty; otherwise the email is used. onClick
		// repeats this rule for phoneNum, so the masked hint and the request use the same account
		// value.
		StringBuffer strName = 
				new StringBuffer(AppUtil.getMobile(getActivity()).isEmpty() ? AppUtil.getEmail(getActivity()) : AppUtil.getMobile(getActivity()));
        
        // Characters at index 3 to 6 become four asterisks, so "13812345678" turns into
        // "138****5678". A value of 3 to 6 characters keeps its first three characters followed by
        // the asterisks. The value needs at least three characters, because StringBuffer.replace
        // throws when start is past the length.
        strName.replace(3, 7, "****");
        phoneNumber.setText("请输入" + strName + "收到的短信验证码");
		return view;
	}
	
	/**
	 *	处理返回、获取验证码和提交按钮的点击
	 */
	public void onClick(View view) {
		// All three values are read on every click, whichever button was tapped, so the worker
		// started below sees the field contents as of this tap.
		phoneNum = (AppUtil.getMobile(getActivity()).isEmpty() ? AppUtil.getEmail(getActivity()) : AppUtil.getMobile(getActivity()));
		phoneVer = phoneVerify.getText().toString();
		certify = certificateId.getText().toString();
		if (view.getId() == R.id.find_id_paypwd_return) {
			getActivity().onBackPressed();
		} else if(view.getId() == R.id.phone_verify_btn) {
			phoneVerify.requestFocus();
			if (isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request runs, so the button stays locked for the
				// full 60 seconds even if sending fails.
				time = new TimeCount(60000, 1000);
				time.start();
				new Thread(getVerifyCode).start();
			}
		} else if (view.getId() == R.id.find_pwd_submit) {
			if (isNetworkUnavailable()) {
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			} else {
				// Checks run in order: code present, certificate present, then
				// UitlCheck.IDCardValidate. The certificate counts as valid only when that call
				// returns an empty string; otherwise the returned text is shown as the toast.
				if("".equals(phoneVer) || null == phoneVer) {
					Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(certify) || null == certify) {
					Toast.makeText(getActivity(), "证件号码不能为空", Toast.LENGTH_SHORT).show();
				} else if (UitlCheck.IDCardValidate(certify).length() != 0) {
					Toast.makeText(getActivity(), UitlCheck.IDCardValidate(certify), Toast.LENGTH_SHORT).show();
				} else {
					// The spinner is created only on this path. handler still hides it on every
					// message, including replies to a later verify-code request.
					loading = new Loading(getActivity());
					loading.show("验证中...", false, null);
					new Thread(network).start();
				}
			}
		}
	}
	
	/**
	 * 检测网络是否连接，无可用网络时返回 true
	 */
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo= conManager.getActiveNetworkInfo();
		// Returns true only when there is no active network; a network that is connected but
		// cannot reach the server counts as available.
		return netInfo == null ? true: false;
	}
	
	/**
	*	点击发送验证码后按钮显示时间
	*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			verifyBtn.setText("获取验证码");
			verifyBtn.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Disabling again on each tick keeps the button locked for the whole countdown.
			// Integer division truncates, so 42 500 ms left shows "42秒后重发".
			verifyBtn.setEnabled(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
	
	/**
	 * Runs on a worker thread and blocks on post. A null reply gives SEND_VER_NORE with a busy
	 * text. A return code equal to SUCCESS, ignoring case, gives SEND_VER_SUCC, and any other code
	 * gives SEND_VER_FAIL. Any exception gives NETWORK_EXCEPTION with no obj.
	 */
	Runnable getVerifyCode = new Runnable() {
		@Override
		public void run() {
			try {
	    		Message msg = new Message();
	    		Bundle data = new Bundle();
				GetVerifyCodeRequest findRequest = new GetVerifyCodeRequest();
				findRequest.setMsgId(MsgIdConstants.MSG_ID_FIND_TRD_PWD_ID);
				findRequest.setMobile(phoneNum);
				findRequest.setUsage(MsgIdConstants.MSG_USAGE_ACC);
				GetVerifyCodeResponse regResponse = (GetVerifyCodeResponse) new HttpClientService(ctx).post(findRequest);
				if(regResponse == null){
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					Log.i(TAG, regResponse.getReturnCode() + "+" +  regResponse.getReturnMessage());
					if(ResponseCode.SUCCESS.name().equalsIgnoreCase(regResponse.getReturnCode())){
						msg.what = SEND_VER_SUCC;
					} else {
						msg.what = SEND_VER_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};
	
	/**
	 * Runs on a worker thread with the code and certificate captured at the tap, and sends the
	 * fixed transType and verifyFlag values. Outcomes map the same way as in getVerifyCode, but a
	 * successful reply gives REG_SUCC and any other code gives REG_FAIL.
	 */
	Runnable network = new Runnable() {
		@Override
		public void run() {
			try {
    			Message msg = new Message();
    			ChangeTradePwdRequest request = new ChangeTradePwdRequest();
		    	request.setTransType("2");
		    	request.setVerifyFlag("1");
		    	request.setVerifyCode(phoneVer);
		    	request.setCertNo(certify);
    			ChangeTradePwdResponse chaResponse = (ChangeTradePwdResponse) new HttpClientService(ctx).post(request);
    			if(chaResponse == null){
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					if(ResponseCode.SUCCESS.name().equalsIgnoreCase(chaResponse.getReturnCode())){
						msg.what = REG_SUCC;
					} else {
						msg.what = REG_FAIL;
					}
					msg.obj = chaResponse.getReturnMessage();
				}
				handler.sendMessage(msg);
    		} catch (Exception e) {
    			e.printStackTrace();
    			handler.sendEmptyMessage(NETWORK_EXCEPTION);
    		}
		}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
	 * and not on the worker threads.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is hidden before the isAdded check, so it is dismissed even when the
			// rest of the reply is dropped.
			if(loading != null){
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			// obj is null for NETWORK_EXCEPTION, which is fine because that case shows fixed text.
			// SEND_VER_SUCC and SEND_VER_FAIL also ignore the server message.
			String message = (String) msg.obj;
			switch (msg.what) {
				case SEND_VER_NORE:
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					break;
				case SEND_VER_SUCC:
					Toast.makeText(getActivity(), "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
					break;
				case SEND_VER_FAIL:
					Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					break;
				case REG_SUCC:
					TabDSecurityPayPwdFind2Fragment find2 = new TabDSecurityPayPwdFind2Fragment();
					Bundle bundle = new Bundle();
					// The next screen receives the exact values sent in the successful request,
					// under the keys "phoneVer" and "certify".
					bundle.putString("phoneVer", phoneVer);
					bundle.putString("certify", certify);
					find2.setArguments(bundle);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fragment_blank_layout, find2);
					// Because of the back-stack entry, pressing back returns to this screen.
					ft.addToBackStack(null);
					// The user may have left the app meanwhile.
					ft.commitAllowingStateLoss();
					break;
				case REG_FAIL:
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					break;
				case NETWORK_EXCEPTION:
					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Runs after every edit in either field. Submit is enabled only when both fields hold at
		// least one character; for example, clearing the code disables it again.
		boolean codeFilled = (phoneVerify.length() > 0) ? true : false;
		boolean certifyFilled = (certificateId.length() > 0) ? true : false;
		if(codeFilled && certifyFilled) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}
}
