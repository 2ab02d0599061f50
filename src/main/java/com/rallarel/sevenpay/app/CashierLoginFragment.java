/*
 * Shows the cashier login form, filling in the order summary from the fragment arguments. The
 * login button is enabled only while both fields are non-empty. On click it checks network, phone
 * format and password rules, shows a Loading dialog and runs the network Runnable on a new thread.
 * That Runnable posts a Message whose Bundle carries result, noResponse and message to handler.
 * handler hides the dialog and either toasts the message or opens PayActivity with the order
 * fields. The register link swaps in CashierRegisterFragment on the back stack.
 */
package com.rallarel.sevenpay.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.App;
import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.LoginRequest;
import com.rallarel.remote_call.bean.LoginResponse;
import com.rallarel.sdk.widget.Loading;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收银台登录界面
 */
@SuppressLint("ResourceAsColor") public class CashierLoginFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TextWatcher{
	
	private  LinearLayout cashierLoginReturn;
	private TextView orderInfoMessage;
	private TextView sellerInfoMessage;
	private TextView amountInfoMessage;
	private EditText accountName;
	private EditText accountPwd;
	private Button cashierLoginBtn;
	private Button  linkRegBtn;
	/**
	 * The five order fields are filled from the arguments in onCreateView and forwarded unchanged
	 * to PayActivity after a successful login.
	 */
	private String orderInfo =null;
	private String orderId = null;
	private String merchant = null;
	private String prodName = null;
	private String orderAmount = null;
	/**
	 * Re-read from the input fields in onCreateView, in onClick and again in the login thread, so
	 * the request uses the text present when the thread runs.
	 */
	private String accName;
	private String accPwd;
	/**
	 * Stays null until the first click that passes every input check; onClick creates a fresh
	 * Loading on each such click.
	 */
	private Loading loading = null;
	/**
	 * 在后台线程中发送登录请求，结果通过handler交给界面
	 */
	Runnable network = new Runnable() {
		
		@Override
		public void run() {
			try {
				// If the fragment is detached by now, getActivity() returns null, and the
				// exception lands in the catch below, which reports the busy message.
				Context ctx = getActivity().getApplicationContext();
				//获取用户输入的账号信息和密码信息
				accName = accountName.getText().toString();
				accPwd = accountPwd.getText().toString();
				//发送给handler的消息
				Message message = new Message();
				//存储本地bundle
				Bundle bundle = new Bundle();
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setAccount(accName);
				loginRequest.setPassword(accPwd);
				loginRequest.setMac(AppUtil.getPhoneMac(ctx));//设备标识
				loginRequest.setClientType("ANDROID");//客户端类型
				loginRequest.setClientInfo(AppUtil.getInfo(ctx));//客户端信息
				loginRequest.setLoginTime(
				        new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
				HttpClientService httpClientService = new HttpClientService(ctx);
				LoginResponse result = (LoginResponse) httpClientService.post(loginRequest);
				// Sets noResponse so the handler shows the busy toast instead of reading a login
				// result.
				if(result == null){//服务端异常
				    bundle.putBoolean("noResponse", true);
	                bundle.putString("message", "后台繁忙，稍后重试");
	                Log.e("CashierLoginFragment.class", "SERVER IS DOWN");
				}else{
    				//登录结果  成功为true，失败为false
    				boolean rst = "SUCCESS".equalsIgnoreCase(result.getReturnCode())?true:false;
                    bundle.putBoolean("result",rst);
                    bundle.putString("message", result.getReturnMessage());
				}
				message.setData(bundle);
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				// Message.getData() creates an empty Bundle when none is set, so this path sends
				// the same keys as the null-response branch.
				message.getData().putBoolean("noResponse", true);
				message.getData().putString("message", "后台繁忙，稍后重试");
				handler.sendMessage(message);
			}
		}
	};
	/**
	 *处理接受到的信息
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    // Hidden before the activity check, so the dialog is dismissed even when the result is
		    // thrown away.
		    loading.hide();
			super.handleMessage(msg);
			// The user left the screen while the request ran: nothing is left to show it on.
			if (getActivity() == null) {
				return;
			}
			//获取bundle中的数据，并对数据进行解析,从而进行验证
			Bundle bundle = msg.getData();
			// getBoolean returns false for a missing key: success bundles lack noResponse, and
			// failure bundles lack result.
			boolean rst = bundle.getBoolean("result");  //登录结果  成功为true，失败为false
			boolean noResponse = bundle.getBoolean("noResponse");
			String message = bundle.getString("message");//登录消息
			if(noResponse){
			    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}else{
    			if(true == rst){
    	            //如果登录成功
    				Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
    				// Forwards the same five fields that CashierActivity sends when the user is
    				// already logged in.
    				Intent intent = new Intent();
    				intent.putExtra("orderInfo", orderInfo);
    				intent.putExtra("orderId", orderId);
    				intent.putExtra("merchant", merchant);
    				intent.putExtra("prodName", prodName);
    				intent.putExtra("orderAmount", orderAmount);
    				intent.setClass(getActivity(), PayActivity.class);
    				startActivity(intent);
    				// Finishing the host activity also removes this fragment and any registration
    				// fragment below it.
    				getActivity().finish();
    			}else{
    				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    			}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the value CashierActivity stored in App.mContext with this fragment's host
		// activity.
		App.mContext = getActivity();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shouyintai_login, container,false);
		cashierLoginReturn = (LinearLayout) view.findViewById(R.id.cashier_login_return);
		linkRegBtn = (Button) view.findViewById(R.id.shouyintai_reg_btn);
		cashierLoginReturn.setOnTouchListener(this);
		linkRegBtn.setOnTouchListener(this);
		orderInfoMessage = (TextView) view.findViewById(R.id.order_info_message);
		sellerInfoMessage = (TextView) view.findViewById(R.id.seller_info_message);
		amountInfoMessage = (TextView) view.findViewById(R.id.amount_info_message);
		accountName =  (EditText) view.findViewById(R.id.account_name);
		accountPwd = (EditText) view.findViewById(R.id.account_password);
		cashierLoginBtn = (Button) view.findViewById(R.id.shouyintai_login_btn);
		//获取arguments传递过来的数据，并填充至登录界面
		Bundle bundle = getArguments();
		// Reads the five keys CashierActivity put into the arguments Bundle.
		merchant = bundle.getString("merchant");
		prodName = bundle.getString("prodName");
		orderAmount = bundle.getString("orderAmount");
		orderId = bundle.getString("orderId");
		orderInfo = bundle.getString("orderInfo");
		// 填充数据
		orderInfoMessage.setText(prodName);
		sellerInfoMessage.setText(merchant);
		amountInfoMessage.setText(orderAmount+"元");
		accName = accountName.getText().toString();
		accPwd = accountPwd.getText().toString();
		//初始化登录按钮为不可用
		cashierLoginBtn.setEnabled(false);
		//为登录按钮添加监听
		cashierLoginBtn.setOnClickListener(this);	
		//为两个输入框设置监听
		accountName.addTextChangedListener(this);
		accountPwd.addTextChangedListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		//获取输入框的用户名密码
		accName = accountName.getText().toString();
		accPwd = accountPwd.getText().toString();
		//输入检查
		if(view.getId() == R.id.shouyintai_login_btn){
			// The checks run in order, and only the first failure is shown; for example, a valid
			// phone number with password "ab12" stops at the length check (4 < 6) before the
			// composition check.
			if(isNetworkUnavailable()){
				Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
			}else if(!UitlCheck.isMobile(accName)){
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else if(accPwd.length()<6||accPwd.length()>20){
				Toast.makeText(getActivity(), "密码应该在6-20位字符之间", Toast.LENGTH_SHORT).show();
			}else if(!UitlCheck.isCode(accPwd)){
				Toast.makeText(getActivity(), "密码包含字母、数字、字符，至少两种组合", Toast.LENGTH_SHORT).show();
			}else{
			    //显示正在登录动画
                loading = new Loading(getActivity());
                loading.show("登录中，请稍后..", false, null);
				//启动网络登录线程，结果由handler处理
				Thread loginThread = new Thread(network);
				loginThread.start();
			}
		}
	}
	
	/**
	 * 检查是否没有可用网络
	 * @return 没有可用网络返回true，否则返回false
	 */
	public boolean isNetworkUnavailable(){
		ConnectivityManager conManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		// Only the absence of an active network counts; an active network that is still connecting
		// returns false here.
		return info==null;
	}

	@SuppressLint("ResourceAsColor") @Override
	public boolean onTouch(View view, MotionEvent event) {
		//当点击上一级时，关闭当前activity
		if(view.getId() ==R.id.cashier_login_return){
			// Any touch event on the return area, including the first ACTION_DOWN, closes the
			// activity.
			getActivity().finish();
		}
		//当点击立即注册时，跳转至注册界面
		else if(view.getId() == R.id.shouyintai_reg_btn){
			//转换捕获到的事件
			int action = event.getAction();
			// ACTION_DOWN only recolours the link; the switch to registration happens on
			// ACTION_UP, and other actions are ignored.
			if(action==MotionEvent.ACTION_DOWN){
				//改变立即注册字体颜色
				linkRegBtn.setTextColor(getResources().getColor(R.color.deep_blue));
			}else if(action == MotionEvent.ACTION_UP){
				CashierRegisterFragment register = new CashierRegisterFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction  = fm.beginTransaction();
				//记录注册入口来自支付界面，供注册流程结束后判断跳转
				getActivity().getIntent().putExtra("flag", "payRegister");
				fragmentTransaction.replace(R.id.id_content_d, register);
				// Unlike the first add in CashierActivity, this transaction is recorded, so back
				// returns to the login form.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}


	/**
	 * Left empty; TextWatcher requires it, and only onTextChanged is used.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean nameFilled =false;
		boolean pwdFilled =false;
		//当用户名和密码都不为空时，登录按钮可用
		if(accountName.getText().length()>0){
			nameFilled = true;
		};
		if(accountPwd.getText().length()>0){
			pwdFilled = true;
		};
		// Non-short-circuit & on two booleans gives the same result as &&; for example, name "138"
		// with an empty password gives true & false, which disables the button.
		if(nameFilled&pwdFilled){
			cashierLoginBtn.setEnabled(true);
		}else{
			cashierLoginBtn.setEnabled(false);
		}
	}

	/**
	 * Left empty; TextWatcher requires it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	
	}

}
