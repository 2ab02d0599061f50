/*
 * Hosts the registration steps in id_content and starts with CashierRegisterFragment only when
 * opened with flag "appRegister"; with any other flag the container starts empty.
 */
package com.rallarel.sevenpay.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.rallarel.R;
import com.rallarel.component.STCFragmentActivity;

/**
 * 应用内注册管理类（flag="appRegister"），注册的各步骤在id_content中切换
 */
public class CashierFragmentActivity extends STCFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须在setContentView之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragement_manage);
		// A saved state means the fragment manager is already restoring the earlier fragment, so
		// adding one here would stack a second copy. The constant-first equals also copes with a
		// missing flag.
		if (savedInstanceState == null && "appRegister".equals(getIntent().getStringExtra("flag"))) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.id_content, new CashierRegisterFragment());
			ft.commit();
		}
	}
}
