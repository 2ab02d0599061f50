/*
 * Hosts the login-password recovery fragment in a blank container, passing backFlag so that
 * fragment knows it was opened from the login screen.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rallarel.R;
import com.rallarel.component.STCFragmentActivity;

/**
 * 忘记登录密码（登录界面进入）：在空白容器中承载找回登录密码的各步骤
 */
public class ForgetLoginPwdActivity extends STCFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_blank_layout);
		// Only on first creation. After recreation the fragment manager restores the existing
		// fragment, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			TabDSecurityLoginPwdFindFragment fragment = new TabDSecurityLoginPwdFindFragment();
			Bundle bundle = new Bundle();
			// "backLogin"：手机号可输入，返回时回到登录界面
			bundle.putString("backFlag", "backLogin");
			fragment.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragment_blank_layout, fragment);
			ft.commit();
		}
	}
}
