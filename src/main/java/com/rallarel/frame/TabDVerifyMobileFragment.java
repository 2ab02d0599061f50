/*
 * Lets a user confirm a mobile-number change by entering an SMS verification code and a six-digit
 * payment password, then submitting both to the server. Pressing the code button starts a
 * 60-second countdown and runs getVerifyCode on a new thread. Pressing the next button runs
 * network on a new thread. Both runnables post Messages to handler, which updates the UI on the
 * main thread. The fields mobile, verCode and payCodeText carry data from the click handler to the
 * worker threads, so they are set before each thread starts.
 */
package com.rallarel.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.MsgIdConstants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCRegFailDialog;
import com.rallarel.component.STCToast;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetVerifyCodeRequest;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.remote_call.bean.MobileChangeRequest;
import com.rallarel.remote_call.bean.MobileChangeResponse;

import java.io.File;
import java.util.Date;

public class TabDVerifyMobileFragment extends Fragment implements
		TextWatcher {
	private static final String TAG = "TabDVerifyMobileFragment";
	/**
	 * Action of the broadcast sent after a successful change; receivers must register this exact
	 * string.
	 */
	private static final String ACTION_CHANGE_MOBILE_SUCESS = "action_change_mobile_sucess";
	private View view;
	private EditText verifyCode;
	private PEEditText payCode;
	private Button nextBtn;
	private Button verifyBtn;
	private TimeCount time;
	/**
	 * pathHead + headName form the path of the avatar file that is deleted after a successful
	 * change.
	 */
	private String pathHead;
	private String headName;
	private Context ctx;
	private String mobile;
	private String verCode;
	private String payCodeText;

	// 获取验证码时联网状态
	private final int NETWORK_EXCEPTION = 404;
	/**
	 * These codes are set as msg.what by getVerifyCode, and handler switches on them.
	 */
	private final int SEND_VER_NORE = 100;
	private final int SEND_VER_SUCC = 101;
	private final int SEND_VER_FAIL = 102;
	// 注册时联网状态
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;
	/**
	 * network sends this code for every completed change request, whether it succeeded or failed;
	 * the Bundle's flags decide the outcome.
	 */
	private final int CHANGE_MOBILE_SUCESS = 203;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		pathHead = "/sdcard/qifenpay/";
		headName = "head.jpg";
		ctx=this.getActivity();
		this.view = inflater.inflate(R.layout.tab_d_userinfo_verifymobile, container,
				false);
		Bundle b = this.getArguments();
		// The caller must put "mobile" in the arguments. It is shown in the tip and sent in both
		// requests.
		mobile = b.getString("mobile");
		TextView mobileNo = (TextView) view.findViewById(R.id.tab_d_userinfo_changemobile_tip);
		mobileNo.setText(getActivity().getResources().getString(R.string.user_info_layout_verifymobile_text_tip_1) 
				+ mobile 
				+ getActivity().getResources().getString(R.string.user_info_layout_verifymobile_text_tip_2));
		
		View back = view.findViewById(R.id.back);
		back.setOnClickListener(onClickListener);
		verifyBtn = (Button) view.findViewById(R.id.tab_d_userinfo_changemobile_syt_verify_btn);
		verifyBtn.setOnClickListener(onClickListener);
		verifyCode = (EditText) view.findViewById(R.id.verify_code);
		
		payCode = ((PEEditText) this.view.findViewById(R.id.pay_code));
		// The secure input uses a shuffled numeric keyboard and accepts exactly six characters,
		// since min and max are both 6. The keyboard closes when the input is full.
		PEEditTextAttrSet attr = new PEEditTextAttrSet();
		attr.name = "passwordForChangeMobile"; // 对于每个安全控件，这个值要区分，建议使用标签ID值
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1; // 键盘类型为数字键盘
		attr.softkbdMode = 0; // 数字键盘手机输入模式
		attr.kbdRandom = true; // 数字盘乱序显示
		attr.kbdVibrator = true;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6; // 输入密码的最小值
		attr.maxLength = 6; // 输入密码的最大值
		attr.encryptType = 0;
		// initialize runs here, before getValue or validity_check are called from the click
		// handler.
		payCode.initialize(attr);

		nextBtn = (Button) this.view.findViewById(R.id.next_step_register);
		// The button stays disabled until onTextChanged sees both fields filled.
		nextBtn.setEnabled(false);
		nextBtn.setOnClickListener(onClickListener);
		
		// 为支付密码和验证码添加改变侦听
		payCode.addTextChangedListener(this);
		verifyCode.addTextChangedListener(this);
		return this.view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases the secure input widget before the fragment goes away.
		this.payCode.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				getActivity().onBackPressed();
				break;
			case R.id.next_step_register:
				Date date = new Date();
				Long msec = date.getTime();
				// The current time in milliseconds is passed to getValue on each click.
				String timeStamp = Long.toString(msec);
				verCode = verifyCode.getText().toString();
				// Both values are read on the UI thread before network starts, because network
				// only reads these fields.
				payCodeText = payCode.getValue(timeStamp);
				if (isNetworkUnavailable()) {
					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// A result of -2 from validity_check gets the six-digit dialog, and the request is
				// not sent.
				if (payCode.validity_check() == -2) {
					new STCAlertDialog(ctx, "支付密码应为6位数", null);
					return;
				}
				new Thread(network).start();
				break;
			case R.id.tab_d_userinfo_changemobile_syt_verify_btn:
				// Creates a new 60000 ms timer that ticks every 1000 ms. onTick makes the button
				// unclickable until onFinish runs.
				time = new TimeCount(60000, 1000);
				time.start();
				new Thread(getVerifyCode).start();
				break;
			}
		}
	};

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// handler also calls onFinish directly after cancel, so the button comes back at once.
			verifyBtn.setText("获取验证码");
			verifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setClickable(false);
			// For example, 59000 ms remaining shows 59 followed by the seconds suffix.
			verifyBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 获取验证码Runnable
	 */
	Runnable getVerifyCode = new Runnable() {
		@Override
		public void run() {
			try {
				Message msg = new Message();
				Bundle data = new Bundle();
				// The request carries the change-mobile message id, the current number and the
				// account usage constant.
				GetVerifyCodeRequest codeRequest = new GetVerifyCodeRequest();
				codeRequest.setMsgId(MsgIdConstants.MSG_ID_CHANGE_MOBILE);
				codeRequest.setMobile(mobile);
				codeRequest.setUsage(MsgIdConstants.MSG_USAGE_ACC);
				HttpClientService httpClient = new HttpClientService(
						TabDVerifyMobileFragment.this.getActivity());
				GetVerifyCodeResponse regResponse = (GetVerifyCodeResponse) httpClient
						.post(codeRequest);
				// A null return from post means no reply, which is reported separately from a
				// failure code.
				if (regResponse == null) { // 后台毫无响应
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					// The return code is compared with the enum constant's name, ignoring case.
					if ((ResponseCode.SUCCESS.name()).equalsIgnoreCase(regResponse.getReturnCode())) {
						msg.what = SEND_VER_SUCC;
					} else {
						msg.what = SEND_VER_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				// The Bundle stays empty; the text for the user travels in msg.obj.
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including one thrown by post, is reported as a network failure
				// with no obj.
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};
	/**
	 * 为支持多线程同时访问异步处理界面widget，用Handler实现。
	 * It works through the activity kept in ctx, since a reply can come after the user has left.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This is null for NETWORK_EXCEPTION and CHANGE_MOBILE_SUCESS, which set no obj.
			String message = (String) msg.obj;

			switch (msg.what) {
			case NETWORK_EXCEPTION:
				Toast.makeText(ctx, "网络无法连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case SEND_VER_NORE:
				Toast.makeText(ctx, message, Toast.LENGTH_SHORT)
						.show();
				break;
			case SEND_VER_FAIL:
				// Stops the countdown and restores the button now, so the user can ask for a new
				// code right away.
				time.cancel();
				time.onFinish();
				verifyBtn.setEnabled(true);
				// The already-registered reply gets a dialog. Other failures get a toast, with
				// fallback text passed along.
				if (message != null && message.equals("该手机号已被注册！") ) {
					new STCAlertDialog(ctx, "该手机号已被注册！", null);
				} else {
					STCToast.makeText(ctx, message, "发送验证码失败");
				}
				break;
			case SEND_VER_SUCC:
				Toast.makeText(ctx, "验证码已发送到您的手机",
						Toast.LENGTH_SHORT).show();
				break;
			case REG_FAIL:
				time.cancel();
				time.onFinish();
				verifyBtn.setEnabled(true);
				// The already-registered text gets a dialog whose button goes back. Any other text
				// is shown as a toast.
				if ((message).equals("该手机号已被注册！")) {
					new STCRegFailDialog(ctx, message, null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 返回上一级按钮功能
									getActivity().onBackPressed();
								}
							});
				} else {
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case CHANGE_MOBILE_SUCESS:
				// The Bundle comes from network. A key it did not set reads as false or null.
				Bundle bundle = msg.getData();
				boolean rst = bundle.getBoolean("result");
				final String returnMessage = bundle.getString("message");
				boolean noResponse = bundle.getBoolean("noResponse");
				// noResponse is set only when post returned null. In that case result is absent,
				// so this check comes first.
				if (noResponse) {
					Toast.makeText(ctx, returnMessage, Toast.LENGTH_SHORT).show();
					return;
				}
				if (rst) {
					Toast.makeText(ctx, "修改成功！", Toast.LENGTH_SHORT).show();
					// The avatar file is deleted only when external storage is mounted.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File file = new File(pathHead+headName);
						if (file.exists()) {
							file.delete();
							Log.e("退出成功", "已成功删除头像文件");
						}
					}
					// Blanks the stored cookie and login token, and stores the number taken from
					// the arguments.
					AppUtil.savePreference(ctx,"DXCFG_SEVENPAY_HTTP_COOKIE","");
			        AppUtil.savePreference(ctx,"DXCFG_SEVENPAY_LOGIN_TOKEN","");
			        AppUtil.savePreference(ctx, "DXCFG_SEVENPAY_MOBILE", mobile);
			        Intent broadcast = new Intent();
					broadcast.setAction(ACTION_CHANGE_MOBILE_SUCESS);
					// Only receivers holding MainActivity.MESSAGE_PERMISSION get this broadcast.
					ctx.sendBroadcast(broadcast, MainActivity.MESSAGE_PERMISSION);
			        
			        Intent intent = new Intent();
					intent.setClass(ctx, LoginActivity.class);
					// Starts the login screen, then finishes the host activity so Back does not
					// return here.
					ctx.startActivity(intent);
					((Activity) ctx).finish();
					
				} else {
					Toast.makeText(ctx, "修改失败：" + returnMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	Runnable network = new Runnable() {
		@Override
		public void run() {
			try {
				Message message = new Message();
				Bundle data = new Bundle();
				MobileChangeRequest changeRequest = new MobileChangeRequest();
				// Reads the values the click handler stored just before starting this thread.
				changeRequest.setVerifyCode(verCode);
				changeRequest.setTradePwd(payCodeText);
				changeRequest.setMobile(mobile);
				HttpClientService httpClient = new HttpClientService(ctx);
				MobileChangeResponse changeResponse = (MobileChangeResponse) httpClient.post(changeRequest);
				if (null == changeResponse) {
					data.putBoolean("noResponse", true);
					data.putString("message", "后台繁忙，稍后重试哦");
				} else {
					boolean result;
					// This is a plain string match with "SUCCESS" rather than the enum name; both
					// ignore case.
					if ("SUCCESS".equalsIgnoreCase(changeResponse.getReturnCode())) {
						result = true;
					} else {
						result = false;
					}
					data.putBoolean("result", result);
					data.putString("message", changeResponse.getReturnMessage());
				}
				message.setData(data);
				// The same what is used for every outcome, so the handler reads the Bundle to tell
				// them apart.
				message.what = CHANGE_MOBILE_SUCESS;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};

	public boolean isNetworkUnavailable() {
		ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// Only a null NetworkInfo counts as unavailable; any non-null value passes.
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
		// Both fields share this callback, and each needs at least six characters. For example, a
		// five-digit code keeps the button disabled whatever the password length.
		boolean payCodeFilled = payCode.length() > 5;
		boolean verifyCodeFilled = verifyCode.length() > 5 ;
		if ((payCodeFilled & verifyCodeFilled)) {
			nextBtn.setEnabled(true);
		} else {
			nextBtn.setEnabled(false);
		}
	}

}
