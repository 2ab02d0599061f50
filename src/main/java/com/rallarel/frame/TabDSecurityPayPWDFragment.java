/*
 * Shows the pay-password menu with a masked account name. From there it leads either straight to
 * the change screen or, after a server lookup, to the forgotten-password screen. The forgotten
 * branch checks the network, then a worker thread posts a QuerySecurityRequest and passes a
 * Message to handler on the UI thread. On REG_SUCC the handler reuses the message's Bundle as
 * arguments for TabDSecurityPayPwdFogtFragment, marks whether a question came back, and swaps that
 * fragment in on the back stack; any other code shows the message text.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.ResponseCode;
import com.rallarel.remote_call.bean.QuerySecurityRequest;
import com.rallarel.remote_call.bean.QuerySecurityResponse;

/**
 * pay password management
 */
public class TabDSecurityPayPWDFragment extends Fragment {
	public final String TAG = "TabDSecurityPayPWDFragment";

	private View view;
	private LinearLayout safetyPaypwdReturn;
	private RelativeLayout securityRememberPaypwd, securityForgetPaypwd;
	private TextView noticePayPassword;
	private String question, questionNo;
	/**
	 * Message codes shared by network and handler; a null response uses 100 instead, which falls
	 * to the handler's default branch.
	 */
	private final int REG_SUCC = 201;
	private final int REG_FAIL = 202;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_d_safety_paypwd, container, false);
		// initialization
		safetyPaypwdReturn = (LinearLayout) view
				.findViewById(R.id.safety_paypwd_return);
		noticePayPassword = (TextView)view.findViewById(R.id.notice_pay_password);
		securityRememberPaypwd = (RelativeLayout) view
				.findViewById(R.id.security_modify_paypwd);
		securityForgetPaypwd = (RelativeLayout) view
				.findViewById(R.id.security_forget_paypwd);
		safetyPaypwdReturn.setOnClickListener(onClickListener);
		securityRememberPaypwd.setOnClickListener(onClickListener);
		securityForgetPaypwd.setOnClickListener(onClickListener);
		// Uses the mobile number when it is non-empty and the email otherwise.
		StringBuffer strName = new StringBuffer(AppUtil.getMobile(getActivity()).isEmpty() 
				? AppUtil.getEmail(getActivity()) : AppUtil.getMobile(getActivity()));
		// Replaces the four characters at indices 3 to 6 with five asterisks, so abcdefghij
		// becomes abc*****hij.
		strName.replace(3, 7, "*****");
		StringBuffer notice = new StringBuffer("您正在为");
		notice.append(strName);
		notice.append("重置支付密码");
		noticePayPassword.setText(notice);		
		
		return view;
	}

	/**
	 * button event handler
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.safety_paypwd_return:
				TabDSecurityPayPWDFragment.this.getActivity().onBackPressed();
				break;
			case R.id.security_modify_paypwd:
				// The change screen needs no server call, so it is pushed at once; addToBackStack
				// lets Back return to this menu.
				TabDSecurityPayPwdRemFragment remPwd = new TabDSecurityPayPwdRemFragment();
				FragmentManager fm = TabDSecurityPayPWDFragment.this
						.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, remPwd);
				// 把TabDSecurityPayPWDFragment添加进栈中
				ft.addToBackStack(null);
				// 提交
				ft.commit();
				break;
			case R.id.security_forget_paypwd:
				if (isNetworkUnavailable()) {
					Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The lookup runs off the UI thread, and no loading dialog is shown while it
					// runs.
					new Thread(network).start();
				}
				break;
			default:
				break;
			}

		}
	};

	// returns true when there is no active network to use
	public boolean isNetworkUnavailable() {
		ConnectivityManager conManager = (ConnectivityManager) this.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		return (netInfo == null);
	}

	/**
	 * get user security question
	 */
	Runnable network = new Runnable() {
		@Override
		public void run() {
			// Any exception, including one thrown by post, is printed and no message is sent, so
			// the handler never runs for that attempt.
			try {
				Message msg = new Message();
				Bundle data = new Bundle();
				QuerySecurityRequest queryRequest = new QuerySecurityRequest();
				QuerySecurityResponse response = (QuerySecurityResponse) new HttpClientService(
						getActivity()).post(queryRequest);
			
				if(response == null ) {
					//网络错误
					msg.obj = "后台繁忙，稍后重试";
					msg.what = 100;
					Log.e(TAG, "SERVER IS DOWN");
				} else {
					// A case-insensitive match against the SUCCESS name gives REG_SUCC; any other
					// code gives REG_FAIL with the server's message.
					if (ResponseCode.SUCCESS.name().equalsIgnoreCase(
							response.getReturnCode())) {
						msg.what = REG_SUCC;
						// The question may be null; the handler turns that into the hide flag.
						data.putString("question", response.getQuestion());
					} else {
						msg.what = REG_FAIL;
					}
					// The Bundle travels with the message and later becomes the next fragment's
					// arguments.
					msg.setData(data);
					msg.obj = response.getReturnMessage();
				}
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/*
	 * network handler
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the screen is gone has nothing left to show.
			if (!isAdded()) {
				return;
			}
			String message = (String)msg.obj;
			Bundle data = msg.getData();
			// Read before the switch. For REG_FAIL and for 100 the bundle carries no question, so
			// the field becomes null.
			question = data.getString("question");
			switch (msg.what) {

			// 获取数据成功,并跳转到输入密保问题回答的界面
			case REG_SUCC:
				TabDSecurityPayPwdFogtFragment forgetPwd = new TabDSecurityPayPwdFogtFragment();
				//校验当前用户是否有密保问题
				if(question == null) {
					data.putString("flag", "hide");
				} else {
					data.putString("flag", "show");
					data.putString("question", question);
				}				
				forgetPwd.setArguments(data);
				FragmentManager fm = TabDSecurityPayPWDFragment.this.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_blank_layout, forgetPwd);
				// 把TabDSecurityPayPWDFragment添加进栈中
				ft.addToBackStack(null);
				// 提交
				// The user may have left the app meanwhile.
				ft.commitAllowingStateLoss();
				break;
			case REG_FAIL:
				Toast.makeText(TabDSecurityPayPWDFragment.this.getActivity(),
			        	message, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Code 100 lands here and shows the busy text set in run.
				Toast.makeText(TabDSecurityPayPWDFragment.this.getActivity(),
			        	message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
