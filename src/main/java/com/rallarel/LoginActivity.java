/*
 * Runs the login screen. onCreate either forwards straight to MainActivity when a saved login
 * token exists, or shows the form and pre-fills the phone number. Tapping login checks the phone
 * and password on the UI thread, shows CircleLoading and runs networkTask on a new thread.
 * networkTask hands its result to handler as a Bundle; handler closes CircleLoading.instance and,
 * on success, opens PayActivity or MainActivity and starts pushRegister on another thread.
 * onTextChanged keeps the phone field in 3-4-4 groups, and these spaces are stripped again before
 * checking and sending.
 */
package com.rallarel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.component.STCAlertDialog;
import com.rallarel.frame.ForgetLoginPwdActivity;
import com.rallarel.frame.H5Activity;
import com.rallarel.frame.MainActivity;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.LoginRequest;
import com.rallarel.remote_call.bean.LoginResponse;
import com.rallarel.remote_call.bean.PushRelationRequest;
import com.rallarel.remote_call.bean.PushRelationResponse;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sevenpay.app.CashierFragmentActivity;
import com.rallarel.sevenpay.app.PayActivity;
import com.rallarel.sevenpay.app.UitlCheck;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own TextWatcher, but onCreate attaches it only to the user name field.
 */
public class LoginActivity extends Activity implements TextWatcher {

	public static final String TAG = "LoginActivity";

	private EditText userNameText = null;

	private EditText passWordText = null;

	private Button buttonSubmit = null;

	private LinearLayout hideInput;

	private Context ctx;

	// 账号、密码
	private String userName, passWord;

	/**
	 * The phone number from the "mobile" extra is put into the user name field, but a remembered
	 * number from AppUtil.getMobile overwrites it when both exist.
	 */
	private String mobile;

	private Button findpwdBtn;

	// 退出时间
	private long mExitTime;

	// 跳转支付页面,支付页面过来的标识
	private boolean payflag;

	/**
	 * This value is read from the launching intent and forwarded to MainActivity only when a saved
	 * token makes onCreate skip the form.
	 */
	private boolean isFromRegister;

	private int PUSH_RED_SUCC = 900;

	private int PUSH_RED_FAIL = 901;

	/**
	 * 处理登陆按钮、忘记密码按钮和收起键盘
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the background layout hides the soft keyboard, using the window token of the
			// view that currently has focus.
			if (v.getId() == R.id.hideInput) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						LoginActivity.this.getCurrentFocus().getWindowToken(),
						0);
			} else if (v.getId() == R.id.findpwd) {// 忘记密码
				Intent intent = new Intent();
				intent.setClass(ctx, ForgetLoginPwdActivity.class);
				startActivity(intent);
				finish();
			} else if (v.getId() == R.id.button_login) {// 登陆
				// The spaces added by onTextChanged are removed here, so "138 0013 8000" is
				// checked and sent as "13800138000".
				userName = userNameText.getText().toString().replaceAll(" ", "");
				passWord = passWordText.getText().toString();

				// isNetworkUnavailable returns true when there is no active network, so this
				// branch is the offline case.
				if (isNetworkUnavailable()) {
					Toast.makeText(LoginActivity.this, "网络无法连接",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the first failing check shows a dialog, in this order: an empty field,
					// the phone format from UitlCheck.isMobile, a length of 6 to 20 inclusive,
					// then UitlCheck.isCode.
					if (userName.length() == 0 || passWord.length() == 0) {
						new STCAlertDialog(ctx, "用户名/密码不能为空！", null);
					} else {
						if (!UitlCheck.isMobile(userName)) {
							new STCAlertDialog(ctx, "请输入正确的手机号码", null);
						} else if (userName.length() == 0
								|| passWord.length() == 0) {
							new STCAlertDialog(ctx, "用户名/密码不能为空！", null);
						} else if (passWord.length() < 6
								|| passWord.length() > 20) {
							// A 5-character password fails here, while lengths of 6 and 20 pass
							// this check.
							new STCAlertDialog(ctx, "密码应该在6-20位字符之间", null);
						} else if (!UitlCheck.isCode(passWord)) {
							new STCAlertDialog(ctx, "密码包含字母、数字、字符，至少两种组合", null);
						} else {
							// CircleLoading is started before the thread so that handler can close
							// it later through CircleLoading.instance; every branch of
							// handleMessage calls finish on it.
							Intent intent = new Intent();
							intent.setClass(ctx, CircleLoading.class);
							startActivity(intent);
							// The login request is posted off the UI thread, and its result comes
							// back only through handler.
							new Thread(networkTask).start();
						}
					}
				}
			}
		}
	};

	/**
	 * handler处理任务结果
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// handler is created with the activity on the main thread, so this method runs there and
		// can show dialogs and start activities.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			boolean rst = data.getBoolean("result");
			String message = data.getString("message");

			// noReponse is set both for a null response and for an exception in networkTask. When
			// it is absent, getBoolean returns false, so control falls through to the result
			// check.
			if (data.getBoolean("noReponse")) {
				CircleLoading.instance.finish();
				new STCAlertDialog(ctx, message, null);
			} else {
				if (rst) {
					// Push registration runs on its own thread and is not waited for, so
					// navigation goes ahead at once.
					new Thread(pushRegister).start();
					// 如果此时跳转支付页面,则直接跳转到支付页面
					if (payflag) {
						CircleLoading.instance.finish();
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, PayActivity.class);
						startActivity(intent);
						finish();
					} else {// 登录成功,关闭动画
						CircleLoading.instance.finish();
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// 登录不成功,停止动画和提示登录失败信息
					CircleLoading.instance.finish();
					// Timeout texts from the network layer are replaced by a friendlier message;
					// any other server message is shown unchanged.
					if (message.contains("Read timed out")
							|| message.contains("SSL handshake timed out")) {
						new STCAlertDialog(ctx, "网络不给力，换个墙角试试", null);
					} else {
						new STCAlertDialog(ctx, message, null);
					}
				}
			}
		}
	};

	/**
	 * 异步任务
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {

			try {
				// 此处进行网络任务处理都与服务端交换
				boolean result = false;
				Message msg = new Message();
				// The fields are read again on this thread, with the same space stripping as the
				// click listener.
				userName = userNameText.getText().toString().replaceAll(" ", "");
				passWord = passWordText.getText().toString();
				Bundle data = new Bundle();
				LoginRequest body = new LoginRequest();
				body.setAccount(userName);
				body.setPassword(passWord);
				body.setMac(AppUtil.getIMEI(ctx));
				body.setClientType("ANDROID");
				body.setClientInfo(AppUtil.getInfo(ctx));
				// The login time is 17 digits, from the year down to milliseconds, with no
				// separators.
				body.setLoginTime(new SimpleDateFormat("yyyyMMddHHmmssSSS")
						.format(new Date()));
				HttpClientService httpClientService = new HttpClientService(ctx);
				LoginResponse loginResponse = (LoginResponse) httpClientService
						.post(body);
				// A null response takes the noReponse path and leaves "result" unset.
				if (loginResponse == null) {
					data.putBoolean("noReponse", true);
					data.putString("message", "后台繁忙，请稍后重试...");
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					Log.i("loginResponse.getReturnCode()",
							loginResponse.getReturnCode());

					// The match ignores case, so "success" also counts. Any other return code
					// keeps result false, and the server's return message is shown.
					if ("SUCCESS".equalsIgnoreCase(loginResponse
							.getReturnCode())) {
						result = true;
					}
					data.putBoolean("result", result);
					data.putString("message", loginResponse.getReturnMessage());
				}
				msg.setData(data);
				// sendMessage queues the Bundle for handleMessage on the main thread.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or posting the request ends the same way as a null
				// response.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("noReponse", true);
				data.putString("message", "后台繁忙，请稍后重试...");
				msg.setData(data);
				handler.sendMessage(msg);
			}

		}

	};

	/**
	 * 推送服务器注册
	 */
	Runnable pushRegister = new Runnable() {

		@Override
		public void run() {
			// The push registration id from JPushInterface is linked to the mobile number stored
			// by AppUtil.
			PushRelationRequest pushRequest = new PushRelationRequest();
			pushRequest
					.setRegisterId(JPushInterface.getRegistrationID(ctx));
			pushRequest.setTerminalType("ANDROID");
			pushRequest.setMobile(AppUtil.getMobile(ctx));
			HttpClientService httpClientService = new HttpClientService(ctx);
			PushRelationResponse response = (PushRelationResponse) httpClientService
					.post(pushRequest);
			Message message = new Message();
			Bundle data = new Bundle();
			if (response == null) {
				Log.e(TAG, "pushRegister == null,response=" + response);
			} else {
				Log.e(TAG,
						"pushRegister-response.getReturnCode()="
								+ response.getReturnCode());
				// Only a SUCCESS return code, matched ignoring case, stores "SUCC" under
				// DXCFG_SEVENPAY_PUSH_REG_RST; any other outcome is only logged.
				if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
						response.getReturnCode())) {
					AppUtil.savePreference(ctx,
							"DXCFG_SEVENPAY_PUSH_REG_RST",
							"SUCC");
					message.setData(data);
					message.obj = response;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras default to false or null when the intent does not carry them.
		isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
		Log.e("LoginActivity-isFromRegister-onCreate=", isFromRegister + "");
		payflag = getIntent().getBooleanExtra("payflag", false);
		mobile = getIntent().getStringExtra("mobile");
		Log.e("LoginActivity-payflag-onCreate=", payflag + "");
		Log.e("LoginActivity-mobile-onCreate=", mobile + "");

		ctx = this;

		// 登录界面中---移除主界面
		CacheActivity.finishSingleActivityByClass(MainActivity.class);

		// App.mContext is set to the application context before any preference is read.
		App.mContext = getApplicationContext();
		// 已经登录的进入首页
		String cookie = AppUtil.getPreference(ctx,
				"DXCFG_SEVENPAY_LOGIN_TOKEN");

		// 登录成功后手机号码记录
		String rememberphone = AppUtil.getMobile(ctx);

		// Any non-empty value under DXCFG_SEVENPAY_LOGIN_TOKEN counts as logged in. In that case
		// the layout is never inflated and the activity finishes, so views and listeners stay
		// unset.
		if (cookie != null && !cookie.equals("")) {
			System.out.println("用户已登录");
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("isFromRegister", isFromRegister);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.login_index);

			registerEvent();

			// The remembered number is applied after the mobile extra, so it wins. It is shown in
			// the same 3-4-4 form that onTextChanged produces, for example 13800138000 becomes
			// "138 0013 8000".
			userNameText = (EditText) findViewById(R.id.editTxt_userName);
			passWordText = (EditText) findViewById(R.id.editTxt_passWord);
			// 注册列表过来,赋予手机号码
			if (mobile != null)
				userNameText.setText(mobile);
			// 赋予登录过的手机号码
			if (rememberphone != null && !"".equals(rememberphone.trim())) {
				// 对手机号码进行格式化
				userNameText.setText(rememberphone.substring(0, 3) + " "
						+ rememberphone.substring(3, 7) + " "
						+ rememberphone.substring(7, 11));
				// 光标停在密码输入框中
				passWordText.requestFocus();
			}

			buttonSubmit = (Button) findViewById(R.id.button_login); // 登陆按钮
			hideInput = (LinearLayout) findViewById(R.id.hideInput); // 收起键盘

			findpwdBtn = (Button) findViewById(R.id.findpwd); // 忘记密码

			buttonSubmit.setOnClickListener(buttonListener);
			hideInput.setOnClickListener(buttonListener);
			findpwdBtn.setOnClickListener(buttonListener);

			// The watcher is added after the initial setText calls, so pre-filled text does not
			// pass through onTextChanged.
			userNameText.addTextChangedListener(this);

		}
	}

	/**
	 * 
	 * 自定义注册事件.
	 */
	private void registerEvent() {
		// Registration opens CashierFragmentActivity with flag "appRegister" and closes the login
		// screen.
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						CashierFragmentActivity.class);
				intent.putExtra("flag", "appRegister");
				startActivity(intent);
				finish();
			}
		});
	}

	protected FragmentManager getSupportFragmentManager() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The clicked view's resource entry name selects a static String field in Constants with the
	 * same name. For example, a view whose id is foo opens H5Activity with Constants.foo as H5Url.
	 * If no such field exists, only a stack trace is printed and nothing opens.
	 */
	public void linkToH5(View v) {

		try {

			Class<Constants> cst = Constants.class;

			// 按控件id名在Constants中查找对应的H5地址
			String idname = v.getResources().getResourceEntryName(v.getId());
			// getDeclaredField looks only at fields declared in Constants itself, and get(null)
			// works only for a static field.
			Field url = cst.getDeclaredField(idname);
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, H5Activity.class);
			intent.putExtra("H5Url", (String) url.get(null));
			intent.putExtra("viewId", String.valueOf(v.getId()));
			startActivity(intent);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断网络是否不可用
	 * 
	 * @return 没有可用网络时返回true
	 */
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		NetworkInfo networdInfo = conManager.getActiveNetworkInfo();
		// Only a null active network counts as unavailable; whether that network is connected is
		// not checked.
		if (networdInfo == null) {
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only payflag is refreshed here; mobile and isFromRegister keep their onCreate values.
		// setIntent makes later getIntent calls return the new intent.
		payflag = intent.getBooleanExtra("payflag", false);
		setIntent(intent);
		Log.e("LoginActivity-payflag-onNewIntent=", payflag + "");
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
		if (userNameText.hasFocus() && s != null && s.length() != 0) {
			// 手机号按 3-4-4 位插入空格
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				// A space is kept only at input positions 3 and 8; a space anywhere else is
				// dropped.
				if ((i != 3 && i != 8 && s.charAt(i) == ' ')) {
					continue;
				} else {
					sb.append(s.charAt(i));
					// When the builder reaches length 4 or 9 and its last character is not a
					// space, a space is inserted before that character. For example, typing "1380"
					// gives "138 0".
					if ((sb.length() == 4 || sb.length() == 9)
							&& sb.charAt(sb.length() - 1) != ' ') {
						sb.insert(sb.length() - 1, ' ');
					}
				}
			}
			// setText calls this method again, but reformatting "138 0" returns the same string,
			// so the second pass changes nothing and ends the loop.
			if (!sb.toString().equals(s.toString())) {
				// The cursor goes after the changed character. If a space sits at start, typing
				// moves past it and deleting moves before it. For example, typing the fourth digit
				// of "1380" gives start 3, a space at 3 and an index of 5, which is after the "0".
				int index = start + 1;
				if (sb.charAt(start) == ' ') {
					if (before == 0) {
						index++;
					} else {
						index--;
					}
				} else {
					if (before == 1) {
						index--;
					}
				}
				userNameText.setText(sb.toString());
				userNameText.setSelection(index);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// mExitTime starts at 0, so the first press always shows the toast. A second press
				// within 2000 ms opens the home screen and finishes this activity.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(ctx, "再按一次退出七分钱", Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					finish();
				}
			}
		} else {
			// Keys other than back keep their default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
