/*
 * Drives the first registration screen, where the user enters a phone number, an SMS code and a
 * password twice. Text watching keeps the phone shown as "xxx xxxx xxxx" and turns the two buttons
 * on or off. Each button starts a worker thread that posts a request through HttpClientService;
 * the result comes back as a Message to handler, which updates the UI on its looper. Shared fields
 * (mobile, verCode, setPwd, setAgPwd) are filled in onClick before a thread starts and read by
 * that thread. On success the data moves to CashierRegister2Fragment in a Bundle, in the container
 * chosen by the activity's "flag" extra.
 */
package com.rallarel.sevenpay.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.CacheActivity;
import com.rallarel.LoginActivity;
import com.rallarel.R;
import com.rallarel.common.MsgIdConstants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.component.STCRegFailDialog;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.GetVerifyCodeRequest;
import com.rallarel.remote_call.bean.GetVerifyCodeResponse;
import com.rallarel.remote_call.bean.RegisterVerifyRequest;
import com.rallarel.remote_call.bean.RegisterVerifyResponse;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sdk.widget.Loading;

public class CashierRegisterFragment extends BackHandledFragment implements View.OnClickListener, View.OnTouchListener, TextWatcher
{
	//返回按钮
	private LinearLayout cashierRegisterReturn;
	//手机号
	private EditText sytRegPhone;
	//注册按钮
	private Button nextSteprRegister;
	//验证码
	private EditText verifyCode;
	//设置密码
	private EditText sytSetPwd;
	//再次设置密码
	private EditText sytSetAgainPwd;
	//获取验证码按钮
	private Button verifyBtn;
	//手机号码
	private String mobile;
	//验证码
	private String verCode;
	//设置密码
	private String setPwd;
	//再次设置密码
	private String setAgPwd;
	//同意用户协议默认传"1"
	private String isAgree = "1";
	//checkBox
	private CheckBox checkBox;
	//超级链接
	private TextView userProtocolLink;
	//计时器
	private TimeCount time;
	public final String TAG = "CashierRegisterFragment";
	//上下文
	private Context ctx;
	//计时标记
	public int flag = 0;
	//网络异常编码
	private final int NETWORK_EXCEPTION = 404;
	
	/**
	 * Message codes that the two worker runnables post to handler. SEND_VER_NORE also comes from
	 * the registration thread when it gets no response or throws.
	 */
	private final int SEND_VER_NORE = 100;// 后台无响应
	private final int SEND_VER_SUCC = 101;// 发送验证码，返回成功
	private final int SEND_VER_FAIL = 102;// 发送验证码，请求失败

	private final int REG_SUCC = 201;// 注册验证请求成功
	private final int REG_FAIL = 202;// 注册验证请求失败
	
	/**
	 * Created only for the registration submit and hidden by handler on every message it receives.
	 */
	private Loading loading = null;
	
	/**
	 * Inflates the layout, wires the listeners and returns the view. Everything after this reads
	 * the views it stores in the fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.shouyintai_register,
					container, false);
		//实例化上下文
		ctx = this.getActivity();
		
		cashierRegisterReturn = (LinearLayout)view.findViewById(R.id.cashier_register_return);
		cashierRegisterReturn.setOnTouchListener(this);
		userProtocolLink = (TextView)view.findViewById(R.id.user_protocol_link);
		userProtocolLink.setOnTouchListener(this);
		
		sytRegPhone = (EditText) view.findViewById(R.id.syt_reg_phone);
		verifyCode = (EditText)view.findViewById(R.id.verify_code);
		sytSetPwd = (EditText)view.findViewById(R.id.syt_set_pwd);
		sytSetAgainPwd = (EditText)view.findViewById(R.id.syt_set_again_pwd);
		checkBox = (CheckBox)view.findViewById(R.id.check_box);
		//手机号设置文本监听
		sytRegPhone.addTextChangedListener(this);
		//验证码设置文本监听
		verifyCode.addTextChangedListener(this);
		//设置密码设置文本监听
		sytSetPwd.addTextChangedListener(this);
		//再次设置密码设置文本监听
		sytSetAgainPwd.addTextChangedListener(this);
		//设置复选框监听事件
		checkBox.setOnCheckedChangeListener(checkBoxListener);

		// Both buttons start disabled; only onTextChanged, the checkbox listener and the handler
		// turn them on later.
		verifyBtn = (Button) view.findViewById(R.id.syt_verify_btn);
		nextSteprRegister = (Button)view.findViewById(R.id.next_step_register);
		nextSteprRegister.setEnabled(false);
		verifyBtn.setEnabled(false);
		verifyBtn.setOnClickListener(this);
		nextSteprRegister.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) 
	{
		// The verify button sends an SMS code and the next-step button submits the whole form;
		// each starts its own thread.
		if (view.getId() == R.id.syt_verify_btn)
		{
			verifyCode.requestFocus();
			// The field holds the spaced format written by onTextChanged, so spaces are stripped
			// before the number is checked or sent.
			mobile = sytRegPhone.getText().toString().replaceAll(" ", "");
			if (!UitlCheck.isMobile(mobile)) 
			{
				new STCAlertDialog(ctx,"请输入正确的手机号码",null);
			} 
			else 
			{
				// Opens CircleLoading as a separate activity. handler closes it for every
				// verify-code result.
				Intent intent = new Intent();
				intent.setClass(ctx,CircleLoading.class);
				this.startActivity(intent);
				
				// The thread reads the mobile field assigned just above, so that assignment must
				// come first.
				new Thread(getVerifyCode).start();
			}
		} 
		else if (view.getId() == R.id.next_step_register) 
		{
			// These fields are read by the network runnable, so they are filled before the thread
			// starts.
			verCode = verifyCode.getText().toString();
			mobile = sytRegPhone.getText().toString().replaceAll(" ", "");
			setPwd = sytSetPwd.getText().toString().trim();
			setAgPwd = sytSetAgainPwd.getText().toString().trim();
			
			// isNetworkUnavailable returns true when there is no active network, so this branch
			// aborts the submit.
			if(isNetworkUnavailable())
			{
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				return;
			}

			/*************************
			 * 手机号码校验
			 *************/
			if (!UitlCheck.isMobile(mobile)) 
			{
				// Only the first failing check shows a dialog; no request is sent until every
				// check passes.
				new STCAlertDialog(ctx,"请校验手机号码格式",null);
			} 
			else if(verCode.length() < 6)
			{
				new STCAlertDialog(ctx,"验证码应该为6位数字",null);
			}
			else if (setPwd.length() < 6 || setPwd.length() > 20) 
			{
				new STCAlertDialog(ctx,"密码应该在6-20位字符之间",null);
			}
			else if (!UitlCheck.isCode(setPwd)) 
			{
				new STCAlertDialog(ctx,"密码包含字母、数字、字符，至少两种组合",null);
			} 
			else if (!setPwd.equals(setAgPwd)) 
			{
				new STCAlertDialog(ctx,"两次输入的密码必须一致",null);
			} 
			else 
			{
				// Not cancellable (second argument false); it stays up until handler receives the
				// result.
				loading = new Loading(getActivity());
				loading.show("验证中", false, null);
				
				new Thread(network).start();	
			}
		}
	}

	/**************************
	 *enable:true 无网络,enable:false 有网络
	 ***************************************/
	public boolean isNetworkUnavailable()
	{
		// Any active network counts, even one that is not connected.
		ConnectivityManager conManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();  
		return netInfo == null ? true : false;
	}
	
	@SuppressLint("ResourceAsColor") 
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Read on every touch of either view. It decides between going to LoginActivity and a
		// normal back, and which container the next fragment goes in.
		String flagString = getActivity().getIntent().getStringExtra("flag");
		
		if (v.getId() == R.id.cashier_register_return)
		{
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{		
				// Acts on the press itself (ACTION_DOWN), not on release.
				if(flagString == "appRegister" || flagString.equals("appRegister") )
				{
					Intent intent = new Intent();
					intent.setClass(getActivity(),LoginActivity.class);
					this.startActivity(intent);
					getActivity().finish();
				}
				else
				{
					getActivity().onBackPressed();
				}
			}
		}
		else if(v.getId() == R.id.user_protocol_link)
		{
			int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN)
			{
			}
			else if(action == MotionEvent.ACTION_UP)
			{
				// The protocol page replaces this fragment and is added to the back stack, so back
				// returns to the filled form.
				UserProtocolFragment userPro = new UserProtocolFragment();
				
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if(getActivity().getIntent().getStringExtra("flag")=="appRegister" 
						|| getActivity().getIntent().getStringExtra("flag").equals("appRegister")
						)
				{
					ft.replace(R.id.id_content, userPro);
				}
				else
				{
					ft.replace(R.id.id_content_d, userPro);					
				}
	           	ft.addToBackStack(null);
				ft.commit();
			}
		}
		// Returning false leaves the touch unconsumed, so the views still handle it in their usual
		// way.
		return false;
	}	
	
	@Override
	public void afterTextChanged(Editable arg0) 
	{
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
	{	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// The field holds the spaced format, so a full 11-digit number is 13 characters long; more
		// than 10 counts as entered for the submit button.
		boolean phoneFlag = sytRegPhone.length()>10 ? true:false;
		boolean codeFlag = verifyCode.length()>0 ? true:false;
		boolean pwdFlag = sytSetPwd.length()>0 ? true:false;
		boolean agianPwdFlag = sytSetAgainPwd.length()>0 ? true:false;

		// The verify button is enabled only for a full 13-character number and only while flag is
		// not 1, that is, while no countdown is running.
		if(sytRegPhone.length() == 13&&flag!=1)
		{
			verifyBtn.setEnabled(true);
		}
		else
		{
			verifyBtn.setEnabled(false);
		}
		
		// The submit button also needs the agreement box checked. The non-short-circuit & still
		// gives the same result as &&.
		if(phoneFlag & codeFlag & pwdFlag & agianPwdFlag & checkBox.isChecked())
		{
			nextSteprRegister.setEnabled(true);
		}
		else
		{
			nextSteprRegister.setEnabled(false);
		}
		
		// Rebuilds the phone text with spaces at positions 3 and 8. Typing "13812345678" gives
		// "138 1234 5678".
		if(sytRegPhone.hasFocus()&&(s!=null)&&s.length()!=0)
	    {
	        StringBuilder sb = new StringBuilder();
	        for (int i = 0; i < s.length(); i++) 
	        {
	            // Existing spaces are kept only at indexes 3 and 8; spaces anywhere else are
	            // dropped.
	            if (i == 3 || i == 8 || s.charAt(i) != ' ') 
	            {
	                sb.append(s.charAt(i));
	                // When the builder reaches 4 or 9 characters and the last one is a digit, a
	                // space is put before it. For "1381": after "138", appending '1' gives length
	                // 4, so it becomes "138 1".
	                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') 
	                {
	                    sb.insert(sb.length() - 1, ' ');
	                }
	            }
	        }
	        // setText calls this method again. That second pass produces the same string, so the
	        // rewrite stops there and does not loop.
	        if (!sb.toString().equals(s.toString())) 
	        {
	            // Moves the cursor past an inserted space. Typing the fourth digit: start=3,
	            // before=0, and sb.charAt(3) is ' ', so index = 3+1+1 = 5, right after "138 1".
	            int index = start + 1;
	            if (sb.charAt(start) == ' ') 
	            {
	                if (before == 0) 
	                {
	                    index++;
	                } 
	                else 
	                {
	                    index--;
	                }
	            } 
	            else 
	            {
	                if (before == 1) 
	                {
	                    index--;

	                }
	            }
	            sytRegPhone.setText(sb.toString());
	            sytRegPhone.setSelection(index);
	        }
	    }
	}
	
	@Override
	public boolean onBackPressed()
	{
		// Always leaves for LoginActivity with a slide animation and finishes this activity.
		// Returning true tells the caller the back press was handled.
		Intent intent = new Intent();
		intent.setClass(getActivity(),LoginActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
		getActivity().finish();
		return true;
	}

	/**
	 * Created on the thread that builds the fragment, so the result messages are handled on that
	 * thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(loading!=null)
				loading.hide();
			// The user left the screen while the request ran: nothing is left to show it on.
			if(getActivity()==null)
				return;
			// Holds the server's return message, or the fixed busy text for SEND_VER_NORE.
			String retmsg = (String)msg.obj;
			
			switch (msg.what) 
			{
			case NETWORK_EXCEPTION:// 404处理
				CircleLoading.instance.finish();
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				break;

			case SEND_VER_NORE:// 后台繁忙
				// Only the verify-code request opened the loading screen.
				CacheActivity.finishSingleActivityByClass(CircleLoading.class);
				Toast.makeText(getActivity(),retmsg, Toast.LENGTH_SHORT).show();
				break;

			case SEND_VER_SUCC:// 发送验证码，返回成功
				CircleLoading.instance.finish();
				// Starts a 60 s countdown with 1 s ticks, which locks the verify button until it
				// ends.
				time = new TimeCount(60000, 1000);//构造CountDownTimer对象
				time.start();
				Toast.makeText(getActivity(), "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
				break;

			case SEND_VER_FAIL:// 发送验证码，请求失败
				CircleLoading.instance.finish();
				// Re-enables the button right away so the user can ask again after a failure.
				verifyBtn.setEnabled(true);
				
				// When the server says the number is already registered, the dialog can take the
				// user to LoginActivity with the number passed in as "mobile".
				if(retmsg!=null&&retmsg.equals("该手机号已被注册！"))
				{
					new STCRegFailDialog(ctx, retmsg, null, new View.OnClickListener(){
						@Override
						public void onClick(View arg0)
						{
			                Intent intent = new Intent();
			                intent.putExtra("mobile", mobile);
			                intent.setClass(getActivity(),LoginActivity.class);
			                CashierRegisterFragment.this.startActivity(intent);
			                getActivity().finish();
						}
					});
				}
				else
				{
					Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case REG_SUCC:// 注册验证成功
				// cancel does not call onFinish, so it is called directly to restore the button
				// text and reset flag to 0.
				if(time!=null)
				{
					time.cancel();
					time.onFinish();
				}
				verifyBtn.setEnabled(true);
				
				Toast.makeText(getActivity(), "验证成功，下一步！", Toast.LENGTH_SHORT).show();
				CashierRegister2Fragment cashierRegister2Fragment = new CashierRegister2Fragment();
				
				// Reads the fields again from the views so the next fragment gets what is on
				// screen now.
				verCode = verifyCode.getText().toString();
				mobile = sytRegPhone.getText().toString().replaceAll(" ", "");
				setPwd = sytSetPwd.getText().toString().trim();
				setAgPwd = sytSetAgainPwd.getText().toString().trim();
				
				//保存传值
				String flag = getActivity().getIntent().getStringExtra("flag");
				getActivity().getIntent().putExtra("flag", flag);
				// The next fragment gets all four values in its arguments Bundle under these keys.
				Bundle bundleTrans = new Bundle();
				bundleTrans.putString("verCode",verCode);
				bundleTrans.putString("mobile",mobile);
				bundleTrans.putString("setPwd",setPwd);
				bundleTrans.putString("setAgPwd",setAgPwd);
				cashierRegister2Fragment.setArguments(bundleTrans);
				
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				
				// "appRegister" uses the id_content container; any other flag uses id_content_d,
				// the same split as for the protocol link.
				if(flag=="appRegister" || flag.equals("appRegister"))
				{
					ft.replace(R.id.id_content, cashierRegister2Fragment);
				}
				else
				{
					ft.replace(R.id.id_content_d, cashierRegister2Fragment);					
				}
				ft.addToBackStack(null);
				ft.commit();
				break;

			case REG_FAIL:// 注册失败
				Log.e("CashierRegisterFragment","注册失败："+retmsg);
				
				// Same already-registered handling as a failed verify-code request, but the verify
				// button is left as it is.
				if(retmsg!=null&&retmsg.equals("该手机号已被注册！"))
				{
					new STCRegFailDialog(ctx, "该手机号已被注册！", null, new View.OnClickListener(){
						@Override
						public void onClick(View arg0)
						{
			                Intent intent = new Intent();
			                intent.putExtra("mobile", mobile);
			                intent.setClass(getActivity(),LoginActivity.class);
			                CashierRegisterFragment.this.startActivity(intent);
			                getActivity().finish();
						}
					});
				}
				else
				{
					Toast.makeText(getActivity(), retmsg, Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};

	/**
	 * 开启线程 获取验证码
	 * 
	 *************/
	Runnable getVerifyCode = new Runnable() 
	{
		@Override
		public void run() 
		{
			try 
			{					
				Message msg = new Message();
				Bundle data = new Bundle();
				GetVerifyCodeRequest gvCodeRequest = new GetVerifyCodeRequest();
				
				// The message id and usage mark this as a registration code request.
				gvCodeRequest.setMsgId(MsgIdConstants.MSG_ID_REG);
				gvCodeRequest.setMobile(mobile);
				gvCodeRequest.setUsage(MsgIdConstants.MSG_USAGE_REG);
				GetVerifyCodeResponse gvCodeResponse = (GetVerifyCodeResponse) new HttpClientService(ctx).post(gvCodeRequest);
				
				// A null response and a thrown exception both end as SEND_VER_NORE with the same
				// busy text.
				if (gvCodeResponse == null) 
				{
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG,"SERVER IS DOWN");
				} 
				else 
				{
					// The return code is compared without regard to case with the name of
					// ResponseCode.SUCCESS. Any other code, including null, is a failure.
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
						gvCodeResponse.getReturnCode())) 
					{
						msg.what = SEND_VER_SUCC;
					} 
					else 
					{
						msg.what = SEND_VER_FAIL;
					}
					msg.obj = gvCodeResponse.getReturnMessage();
				}
				msg.setData(data);
				handler.sendMessage(msg);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(SEND_VER_NORE, "后台繁忙，稍后重试"));
			}
		}
	};
	

	/**
	 * 开启线程 获取验证注册
	 *************/
	Runnable network = new Runnable() 
	{
		@Override
		public void run() 
		{
			try 
			{
				Message msg = new Message();
				RegisterVerifyRequest registerRequest = new RegisterVerifyRequest();
				// Sends both password entries and the fixed agreement value "1" along with the
				// account and code.
				registerRequest.setAccount(mobile);
				registerRequest.setVerifyCode(verCode);
				registerRequest.setPassword(setPwd); // 设置密码
				registerRequest.setRePassword(setAgPwd); // 在次设置密码
				registerRequest.setIsAgree(isAgree); // 默认“1”同意
				RegisterVerifyResponse regResponse = (RegisterVerifyResponse) new HttpClientService(ctx).post(registerRequest);
				// A null response is reported as SEND_VER_NORE, the same code the verify-code
				// request uses.
				if (regResponse == null) 
				{
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG,"SERVER IS DOWN");
				} 
				else 
				{
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							regResponse.getReturnCode())) 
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
				e.printStackTrace();
				// Any exception, such as a failed cast or a network error, is reported as
				// SEND_VER_NORE.
				handler.sendMessage(handler.obtainMessage(SEND_VER_NORE, "后台繁忙，稍后重试"));
			}
		}
	};
	
	/**
	 * 获取验证码倒计时
	 *************/
	class TimeCount extends CountDownTimer 
	{
		/**
		 * Countdown that locks the verify button. onTextChanged reads flag so typing cannot
		 * re-enable the button while it runs.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() // 计时完毕时触发
		{
			// Resets the button and sets flag to 0 so onTextChanged may enable the button again.
			verifyBtn.setText("获取验证码");
			verifyBtn.setEnabled(true);
			flag = 0;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Shows whole seconds left by integer division, so 45300 ms shows "45秒后重发".
			verifyBtn.setEnabled(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重发");
			flag = 1;
		}
	}
	
	/**
	 * 监听复选框
	 *************/
	CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// Checking the box enables submit without looking at the fields; the next text change
			// applies the full rule again in onTextChanged.
			if (isChecked == true) 
			{
				nextSteprRegister.setEnabled(true);
			} 
			else 
			{
				nextSteprRegister.setEnabled(false);
			}
		}
	};
}
