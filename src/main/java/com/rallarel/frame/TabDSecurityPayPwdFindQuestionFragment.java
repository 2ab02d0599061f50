/*
 * Lets the user prove who they are with a text-message code and the answer to a security question
 * before setting a new payment password. onCreateView shows the question passed in the arguments
 * and a masked mobile number, or the email when no mobile is stored. onClick either starts a
 * 60-second resend countdown and a background request for a code, or starts a background request
 * that checks the code and the answer together. Both worker runnables read fields that onClick
 * filled on the UI thread, and both report back through the shared handler. The handler closes the
 * loading dialog, shows a toast and, on success, moves on to the next step, handing over the code
 * and the answer.
 */
package com.rallarel.frame;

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

/**
 * Implements TextWatcher only so that the submit button follows the contents of the two input
 * fields.
 */
public class TabDSecurityPayPwdFindQuestionFragment extends Fragment implements View.OnClickListener,TextWatcher {
	private LinearLayout returnBtn;
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * input comes through getArguments.
	 */
	public TabDSecurityPayPwdFindQuestionFragment(){}
	private Button verifyBtn,submit;
	private EditText phoneVerify,safetyAnswer;
	private TextView phoneNumber,safetyQuestion;
	public Context ctx;//获得上下文
	/**
	 * onClick fills these on the UI thread before it starts a worker thread, and the runnables and
	 * the handler read them later.
	 */
	private String phoneNum,question,answer,phoneVer;
	private TimeCount time;
	public final String TAG = "TabDSecurityPayPwdFindQuestionFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety_paypwd_findquestion, container,false);
		ctx = getActivity();
		
		returnBtn = (LinearLayout) view.findViewById(R.id.find_question_paypwd_return);
		verifyBtn = (Button) view.findViewById(R.id.phone_question_verify_btn);
		phoneNumber = (TextView) view.findViewById(R.id.find_question_password_phone);
		phoneVerify = (EditText) view.findViewById(R.id.phone_question_verify_code);
		safetyQuestion = (TextView) view.findViewById(R.id.safety_question);
		safetyAnswer = (EditText) view.findViewById(R.id.safety_answer);
		submit = (Button) view.findViewById(R.id.find_question_pwd_submit);
		
		// Both fields share one watcher, so a change in either one re-evaluates the submit button
		// against both.
		phoneVerify.addTextChangedListener(this);
		safetyAnswer.addTextChangedListener(this);
		//返回监听
		returnBtn.setOnClickListener(this);
		//接收验证码监听
		verifyBtn.setOnClickListener(this);
		//提交监听
		submit.setOnClickListener(this);
		//将提交按钮设为不可用
		submit.setEnabled(false);
		
		//接收fragment1传过来的字符串变量
    	Bundle data = getArguments();
    	// Needs arguments that carry "question"; TabDSecurityPayPwdFogtFragment supplies them
    	// under that key.
    	question = data.getString("question");
    	safetyQuestion.setText(question);
    	
    	//设置手机号
		StringBuffer strName = new StringBuffer(AppUtil.getMobile(getActivity()).isEmpty()?AppUtil.getEmail(getActivity()):AppUtil.getMobile(getActivity()));
		// Swaps the characters at indexes 3 to 6 for five asterisks, so "12345678901" becomes
		// "123*****8901"; StringBuffer.replace throws if the string is shorter than three
		// characters.
		strName.replace(3, 7, "*****");
		phoneNumber.setText("请输入" + strName + "收到的短信验证码");
		return view;
	}

	@Override
	public void onClick(View view) {
		// Uses the same mobile-or-email fallback as onCreateView, so an email address is sent as
		// the "mobile" when no number is stored.
		phoneNum = AppUtil.getMobile(getActivity()).isEmpty()?AppUtil.getEmail(getActivity()):AppUtil.getMobile(getActivity());
    	phoneVer = phoneVerify.getText().toString();
    	question = safetyQuestion.getText().toString();
    	answer = safetyAnswer.getText().toString();
    	phoneVer = phoneVerify.getText().toString();
		if (view.getId() == R.id.find_question_paypwd_return) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.phone_question_verify_btn) {
			// isNetworkUnavailable returns true when there is no active network, so this branch
			// is the offline case.
			if (isNetworkUnavailable()) {
                Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
            }else{
            	// The countdown starts before the request and does not depend on its result, so
            	// the button stays locked for the full minute even if sending fails.
            	phoneVerify.requestFocus();
    			// 60000 ms in total with 1000 ms ticks, so the label counts down from about 60
    			// seconds to 1, and then onFinish restores the button.
    			time = new TimeCount(60000, 1000);
                time.start();
            	// The HTTP post blocks, so it runs on its own thread, and its result comes back to
            	// the UI thread through handler.
            	new Thread(getVerifyCode).start();
            }
		}else if (view.getId() == R.id.find_question_pwd_submit) {
			if (isNetworkUnavailable()) {
                Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
            }else{
            	// The code is checked before the answer, so only the first empty field gets a
            	// toast.
            	if (phoneVer.equals("") || phoneVer == null) {
                	Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            	}else if (answer.equals("") || answer == null) {
    				Toast.makeText(getActivity(), "安全答案不能为空", Toast.LENGTH_SHORT).show();
    			}else{
    				// A new dialog is created for each submit; handleMessage hides it whatever the
    				// outcome.
    				loading = new Loading(getActivity());
                	loading.show("验证中...", false, null);
    				new Thread(network).start();
    			}
            }
		}
	}
    
    /**
     * 手机验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {//(总时间，时间间隔)
            super(millisInFuture, countDownInterval);
        }
 
        @Override
        public void onFinish() {//倒计时结束，恢复按钮
            verifyBtn.setText("获取验证码");
            verifyBtn.setEnabled(true);
        }
 
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick stops a second countdown from starting; integer
            // division shows 42500 ms as "42秒后重发".
            verifyBtn.setEnabled(false);
            verifyBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
    
    // 等待画面
	private Loading loading = null;
	
	// 消息类型
	private final int NETWORK_EXCEPTION = 404;
	/**
	 * These values only tell the handler which branch to take; SEND_VER_NORE is shared by both
	 * runnables for a null reply.
	 */
	private final int SEND_VER_NORE = 100;
	private final int SEND_VER_SUCC = 101;
	private final int SEND_VER_FAIL = 102;
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;
	
	/**
	 * 验证安全问题答案及验证码
	 */
	Runnable network = new Runnable(){
		@Override
		public void run() {
			try {
				Message msg = new Message();
				// 请求对象
				ChangeTradePwdRequest request = new ChangeTradePwdRequest();
				// 输入项
				request.setTransType("3");
				request.setQuestNo("1");
				request.setQuestAns(answer);
				request.setVerifyCode(phoneVer);
				request.setVerifyFlag("1");
				// 发送请求
				HttpClientService httpClient = new HttpClientService(ctx);
				// Any exception thrown here or below is caught at the end and turned into
				// NETWORK_EXCEPTION.
				ChangeTradePwdResponse veriResponse = (ChangeTradePwdResponse)httpClient.post(request);
				
				if (veriResponse == null) {
					// 如果请求返回为空时
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					// 请求返回成功
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(veriResponse.getReturnCode())) {
						// 请求成功
						msg.what = REG_SUCC;
					} else {
						// 请求失败
						msg.what = REG_FAIL;
					}
					// The server's message is kept for both outcomes, but only REG_FAIL shows it;
					// REG_SUCC shows fixed text.
					msg.obj = veriResponse.getReturnMessage();
				}
				// 交给handler处理
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// An empty message leaves obj null, and the NETWORK_EXCEPTION branch does not read
				// it.
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
		}
	};
	
	
	/**
	 * 接收验证码请求
	 */
	Runnable getVerifyCode = new Runnable(){
		@Override
		public void run() {
			try {
				Message msg = new Message();
				Bundle data = new Bundle();
				// 请求对象
				GetVerifyCodeRequest findRequest = new GetVerifyCodeRequest();
				// 输入项
				findRequest.setMsgId(MsgIdConstants.MSG_ID_FIND_TRD_PWD_ANS);
				// Holds whatever phoneNum held when the thread started, which may be an email
				// address.
				findRequest.setMobile(phoneNum);
				findRequest.setUsage(MsgIdConstants.MSG_USAGE_ACC);
				// 发送请求
				HttpClientService httpClient = new HttpClientService(ctx);
				GetVerifyCodeResponse regResponse = (GetVerifyCodeResponse)httpClient.post(findRequest);
				
				if (regResponse == null) {
					// 如果请求返回为空时
					msg.obj = "后台繁忙，稍后重试";
					msg.what = SEND_VER_NORE;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					Log.i(TAG, regResponse.getReturnCode() + "+" + regResponse.getReturnMessage());
					// 请求返回成功
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(regResponse.getReturnCode())) {
						// 验证码发送成功
						msg.what = SEND_VER_SUCC;
					} else {
						// 验证码发送失败
						msg.what = SEND_VER_FAIL;
					}
					msg.obj = regResponse.getReturnMessage();
				}
				// 交给handler处理
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(NETWORK_EXCEPTION);
			}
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
				// The dialog is hidden before the isAdded check, so it still closes when the
				// fragment has already been detached.
				loading.hide();
			}
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			// This is null for empty messages, which only matters in the branches that show
			// message.
			String message = (String)msg.obj;
			switch (msg.what) {
			case NETWORK_EXCEPTION:
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
				break;
			case SEND_VER_NORE:
			case REG_FAIL:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				break;
			case SEND_VER_SUCC:
				Toast.makeText(getActivity(), "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
				break;
			case SEND_VER_FAIL:
				Toast.makeText(getActivity(), "验证码发送失败", Toast.LENGTH_SHORT).show();
				break;
			case REG_SUCC:
				Toast.makeText(getActivity(), "验证成功！", Toast.LENGTH_SHORT).show();
				//跳转至设置密码
				TabDSecurityPayPwdFindQuestion2Fragment questionFragment = new TabDSecurityPayPwdFindQuestion2Fragment();
		    	Bundle bundle = new Bundle();
		    	// The code and answer already checked here are handed on, so the next step can
		    	// send them again with the new password.
		    	bundle.putString("phoneVer", phoneVer);
		    	bundle.putString("answer", answer);
		    	questionFragment.setArguments(bundle);
		    	//切换fragment
		    	FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Swaps this screen out of the shared container and puts it on the back stack, so
				// back returns here.
				ft.replace(R.id.fragment_blank_layout, questionFragment);
				ft.addToBackStack(null);
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();
				break;
			default:
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	//网络未连接时返回true
	public boolean isNetworkUnavailable(){
        ConnectivityManager conManager=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        // Only a missing active network counts as offline; a network that exists but is not yet
        // connected passes.
        if(netInfo==null){
            return true;
        }
        return false;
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
		//在验证码及安全问题答案都输入时设置可点击
		boolean codeFilled = this.phoneVerify.length() > 0;
		boolean answerFilled = this.safetyAnswer.length() > 0;
		if (codeFilled && answerFilled) {
			this.submit.setEnabled(true);
		} else {
			this.submit.setEnabled(false);
		}
	}
    
}
