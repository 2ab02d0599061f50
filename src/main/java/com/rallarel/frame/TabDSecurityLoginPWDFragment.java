/*
 * Shows the login password menu with a masked account id and three rows. The modify and forget
 * rows swap their fragment into fragment_blank_layout and add the transaction to the back stack,
 * so the back key returns to this screen. The return row calls the activity's onBackPressed.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.R;
import com.rallarel.common.AppUtil;

public class TabDSecurityLoginPWDFragment extends Fragment{
	private TextView noticeLoginPassword;
	private LinearLayout safetyLoginpwdReturn;
	private RelativeLayout remLoginPwd,forgetLoginPwd;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			FragmentTransaction ft;
			FragmentManager fm;
			switch (v.getId()) {
				case R.id.safety_loginpwd_return:
					getActivity().onBackPressed();
					break;					 
				case R.id.security_modify_loginpwd:
					TabDSecurityLoginPwdRemFragment remFragment = new TabDSecurityLoginPwdRemFragment();
					 fm = getFragmentManager();
					 ft = fm.beginTransaction();
					ft.replace(R.id.fragment_blank_layout, remFragment);
					// addToBackStack(null) makes onBackPressed pop back to this fragment instead
					// of leaving the activity.
					ft.addToBackStack(null);
					ft.commit();
					break;
				case R.id.security_forget_loginpwd:
					TabDSecurityLoginPwdFindFragment fragment = new TabDSecurityLoginPwdFindFragment();
					Bundle bundle = new Bundle();
					// The forget fragment receives a backFlag argument, set here to an empty
					// string, before it is swapped in.
					bundle.putString("backFlag", "");
					fragment.setArguments(bundle);
					fm = getFragmentManager();
					ft = fm.beginTransaction();
					ft.replace(R.id.fragment_blank_layout, fragment);
					ft.addToBackStack(null);
					ft.commit();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View tab_security_loginpwd = inflater.inflate(R.layout.tab_d_safety_loginpwd, container, false);
		safetyLoginpwdReturn = (LinearLayout) tab_security_loginpwd.findViewById(R.id.safety_loginpwd_return);
		noticeLoginPassword = (TextView) tab_security_loginpwd.findViewById(R.id.notice_login_password);
		remLoginPwd = (RelativeLayout) tab_security_loginpwd.findViewById(R.id.security_modify_loginpwd);	
		forgetLoginPwd = (RelativeLayout) tab_security_loginpwd.findViewById(R.id.security_forget_loginpwd);
		
		safetyLoginpwdReturn.setOnClickListener(onClickListener);
		remLoginPwd.setOnClickListener(onClickListener);
		forgetLoginPwd.setOnClickListener(onClickListener);
		
		// Prefers the mobile number and falls back to the email when the mobile is empty, the
		// reverse of the order used on the account tab.
		StringBuffer strName = new StringBuffer(AppUtil.getMobile(getActivity()).isEmpty() ? AppUtil.getEmail(getActivity()) : AppUtil.getMobile(getActivity()));
		// Replaces characters at indexes 3 to 6 with four asterisks, so 12345678901 becomes
		// 123****8901. A value of 3 to 7 characters is masked to its end, and one shorter than 3
		// makes StringBuffer.replace throw.
		strName.replace(3, 7, "****");
		StringBuffer sb = new StringBuffer("您正在为");
		sb.append(strName);
		sb.append("重置登录密码");
		noticeLoginPassword.setText(sb);
		return tab_security_loginpwd;
	}
}
