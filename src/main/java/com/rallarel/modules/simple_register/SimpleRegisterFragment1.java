/*
 * Runs the first registration step: it shows the phone number passed in the arguments, asks the
 * server to send an SMS verification code, and submits the typed code with the password for
 * checking. Each button click starts a worker thread running one of two Runnables. Each Runnable
 * posts a Message whose what code and return text the handler turns into a countdown, a toast, a
 * dialog or navigation. When the check succeeds, the fragment replaces itself with
 * SimpleRegisterFragment2 and hands over the phone, password and code.
 */
package com.rallarel.modules.simple_register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCRegFailDialog;
import com.rallarel.component.STCToast;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetVerifyCodeRequest;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.remote_call.bean.RegisterVerifyRequest;
import com.rallarel.remote_call.bean.RegisterVerifyResponse;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sdk.widget.Loading;
import com.rallarel.sevenpay.app.UitlCheck;

public class SimpleRegisterFragment1 extends Fragment implements TextWatcher, View.OnClickListener, View.OnTouchListener {

	private View view;
	private LinearLayout simpleRegisterReturn;
	
	private TextView phoneVeiw;
	private EditText verifyCode;
	private Button verifyBtn;
	private Button nextSteprRegister;
	
	/**
	 * Locks the verify button after a code is sent. It stays null until the first SEND_VER_SUCC
	 * message, which is why REG_SUCC checks it before cancelling.
	 */
	private TimeCount time;
	
	private String phone;
	private String password;
	private String verCode;
	private String isAgree = "1";
	
	private Context ctx;
	public final String TAG = SimpleRegisterFragment1.class.getSimpleName();
	private Loading loading = null;
	
	/**
	 * Message what codes shared by the worker Runnables and the handler: SEND_VER_* answer the
	 * code request, REG_* answer the check, and NONE_RESPONSE covers a null reply from either.
	 */
	private final int  SEND_VER_SUCC = 101;
	private final int  SEND_VER_FAIL = 102;
	private final int  NONE_RESPONSE = 200;
	private final int  REG_SUCC = 201;
	private final int  REG_FAIL = 202;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.register_simple_version1, container, false);
		init();
		return view;
	}
	
	
	private void init()
	{
		ctx = getActivity();
		simpleRegisterReturn = (LinearLayout) view.findViewById(R.id.simple_register_return1);
		phoneVeiw = (TextView) view.findViewById(R.id.simple_version_phone);
		verifyCode = (EditText) view.findViewById(R.id.simple_verify_code);
		verifyBtn = (Button) view.findViewById(R.id.simple_verify_btn);
		nextSteprRegister = (Button) view.findViewById(R.id.simple_next_step_register1);
		
		verifyCode.addTextChangedListener(this);
		nextSteprRegister.setEnabled(false);
		
		verifyBtn.setOnClickListener(this);
		nextSteprRegister.setOnClickListener(this);
		simpleRegisterReturn.setOnTouchListener(this);
		
		// Both keys must be in the arguments, and phone needs at least 11 characters or the
		// substring calls throw; for example, 12345678901 is shown as 123 4567 8901.
		phone = getArguments().getString("phone");
		password = getArguments().getString("password");
		phoneVeiw.setText(phone.substring(0, 3) + " "
				+ phone.substring(3, 7) + " " + phone.substring(7, 11));
		
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Takes a snapshot of the typed code on the UI thread before any worker starts, because
		// the network Runnable reads verCode rather than the EditText.
		verCode = verifyCode.getText().toString();
		if (v.getId() == R.id.simple_next_step_register1)
		{
			if (UitlCheck.isNetworkUnavailable(ctx))
			{
				new STCAlertDialog(ctx, "网络无法连接", null);
			}
			else
			{
				// Opens CircleLoading as a busy screen; every handler branch for the check result
				// closes it through CircleLoading.instance.
				Intent intent = new Intent();
				intent.setClass(ctx, CircleLoading.class);
				startActivity(intent);
				new Thread(network).start();
			}
		}
		else if (v.getId() == R.id.simple_verify_btn)
		{
			if (UitlCheck.isNetworkUnavailable(ctx))
			{
				new STCAlertDialog(ctx, "网络无法连接", null);
			}
			else
			{
				new Thread(getVerifyCode).start();
			}
		}
	}
	

	/**
	 * Runs on a worker thread and asks the server to text a registration code to phone. If an
	 * exception is thrown before sendMessage, it is only logged and no message reaches the
	 * handler.
	 */
	Runnable getVerifyCode = new Runnable()
	{
		public void run()
		{
			try
			{
				Message msg = new Message();
				Bundle data = new Bundle();
				
				// 获取短信验证码
				GetVerifyCodeRequest registerRequest = new GetVerifyCodeRequest();
				registerRequest.setMsgId("web.act.reg");
				registerRequest.setMobile(phone);
				registerRequest.setUsage("register");
				GetVerifyCodeResponse regResponse = (GetVerifyCodeResponse) new HttpClientService(ctx).post(registerRequest);
				if (regResponse == null)
				{
					msg.obj = "后台繁忙，稍后重试";
					msg.what = NONE_RESPONSE;
					Log.e(TAG, "SERVER IS DOWN");
				}
				else
				{
					// The return code is compared case-insensitively with the SUCCESS constant
					// name, and anything else counts as failure. The server's return message goes
					// in msg.obj in both cases.
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(regResponse.getReturnCode()))
					{
						msg.what = SEND_VER_SUCC;
					}
					else
					{
						msg.what = SEND_VER_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				msg.setData(data);
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				Log.e(TAG, "发送验证码出错");
			}
		}
	};
	
	/**
	 * Runs on a worker thread and sends phone, the snapshot code, and the password twice (as
	 * password and repeated password). It then posts REG_SUCC, REG_FAIL or NONE_RESPONSE;
	 * exceptions are only logged.
	 */
	Runnable network = new Runnable()
	{
		public void run()
		{
			try
			{
				Message msg = new Message();
				
				// 注册提交请求
				RegisterVerifyRequest registerRequest = new RegisterVerifyRequest();
				registerRequest.setAccount(phone);
				registerRequest.setVerifyCode(verCode);
				registerRequest.setPassword(password);
				registerRequest.setRePassword(password);
				registerRequest.setIsAgree(isAgree);
				RegisterVerifyResponse regResponse = (RegisterVerifyResponse) new HttpClientService(ctx).post(registerRequest);
				if (regResponse == null)
				{
					msg.obj = "后台繁忙，稍后重试";
					msg.what = NONE_RESPONSE;
					Log.e(TAG, "SERVER IS DOWN");
				}
				else
				{
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(regResponse.getReturnCode()))
					{
						msg.what = REG_SUCC;
					}
					else
					{
						msg.what = REG_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				handler.sendMessage(msg);
			}
			catch (Exception e)
			{
				Log.e(TAG, "校验验证码出错");
			}
		}
	};
	
	/**
	 * The field initializer binds this handler to the looper of the thread that constructs the
	 * fragment, so the UI changes driven by worker results all happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if (loading != null)
			{
				loading.hide();
			}
			String message = (String) msg.obj;
			switch (msg.what)
			{
				case SEND_VER_SUCC:
					CircleLoading.instance.finish();
					
					// Runs for 60000 ms with 1000 ms ticks, so the button counts down from about
					// 60 seconds before onFinish enables it again.
					time = new TimeCount(60000, 1000);
					time.start();
					STCToast.makeText(ctx, message, "验证码已发送到您的手机");
					break;
					
				case SEND_VER_FAIL:
					CircleLoading.instance.finish();
					verifyBtn.setEnabled(true);
					// If the phone is already registered, a dialog offers to open LoginActivity
					// with the phone in the mobile extra and to close the current activity; other
					// failures show a short toast.
					if (message != null && message.equals("该手机号已被注册！"))
					{
						new STCRegFailDialog(ctx, message, null, new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent();
								intent.putExtra("mobile", phone);
								intent.setClass(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						});
					}
					else
					{
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
					
					break;
				case NONE_RESPONSE:
					CircleLoading.instance.finish();
					STCToast.makeText(ctx, message, "后台繁忙，稍后重试");
					break;
				case REG_SUCC:
					STCToast.makeText(ctx, message, "下一步");
					CircleLoading.instance.finish();
					
					if (time != null)
					{
						// cancel does not call onFinish, so it is called directly to restore the
						// resend label and enable the button again before leaving this step.
						time.cancel();
						time.onFinish();
					}
					verifyBtn.setEnabled(true);

					// SimpleRegisterFragment2 needs all three keys in its arguments, and
					// addToBackStack lets back navigation return to this step.
					SimpleRegisterFragment2 fragment = new SimpleRegisterFragment2();
					Bundle data = new Bundle();
					data.putString("phone", phone);
					data.putString("password", password);
					data.putString("verifyCode", verCode);
					fragment.setArguments(data);
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fragment_blank_layout, fragment);
					ft.addToBackStack(null);
					ft.commit();
					break;
				case REG_FAIL:
					Log.e(TAG, "注册失败：" + message);
					CircleLoading.instance.finish();
					
					// Handles an already registered phone the same way as SEND_VER_FAIL, matching
					// on the exact message text; other failures go to STCToast with no fallback
					// text.
					if ("该手机号已被注册！".equals(message))
					{
						new STCRegFailDialog(ctx, "该手机号已被注册！", null, new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent();
								intent.putExtra("mobile", phone);
								intent.setClass(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						});
					}
					else
					{
						STCToast.makeText(ctx, message, null);
					}
					break;
				default:
					break;
			}
			
		}
	};
	
	/**
	 * 计时
	 * 
	 */
	class TimeCount extends CountDownTimer
	{
		/**
		 * Created inside the handler, so its callbacks run on the same thread and can update
		 * verifyBtn directly.
		 */
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish()
		{
			verifyBtn.setText("重发验证码");
			verifyBtn.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
			verifyBtn.setEnabled(false);
			// The remaining time is truncated to whole seconds; for example, 45800 ms shows as 45.
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重发");
		}
		
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Next stays disabled while the code field is empty; any non-empty input enables it, with
		// no length check.
		if (verifyCode.length() > 0)
		{
			nextSteprRegister.setEnabled(true);
		}
		else
		{
			nextSteprRegister.setEnabled(false);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	/**
	 * 按下返回按钮时回到上一页
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Back navigation fires on ACTION_DOWN only, and returning false lets the view's own touch
		// handling run as well.
		if (v.getId() == R.id.simple_register_return1) 
		{
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{
				getActivity().onBackPressed();
			}
			
		}
		return false;
	}
}
