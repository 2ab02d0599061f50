/*
 * Security center menu shown inside the blank fragment container. The login-password and
 * pay-password rows each replace it with their own fragment, and the return row finishes the host
 * activity.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarel.R;

/**
 * 安全中心：登录密码、支付密码
 */
public class TabDSecurityFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_d_safety, container, false);
		view.findViewById(R.id.tab_d_safety_return).setOnClickListener(this);
		view.findViewById(R.id.security_loginPassword).setOnClickListener(this);
		view.findViewById(R.id.security_payPassword).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Fragment next;
		switch (v.getId()) {
		case R.id.security_loginPassword:
			next = new TabDSecurityLoginPWDFragment();
			break;
		case R.id.security_payPassword:
			next = new TabDSecurityPayPWDFragment();
			break;
		// Any other clicked id, here the return button, closes the whole activity instead of
		// popping a fragment.
		default:
			getActivity().finish();
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Uses the host's fragment_blank_layout container, so the host layout must provide it.
		ft.replace(R.id.fragment_blank_layout, next);
		// 返回键回到安全中心
		ft.addToBackStack(null);
		ft.commit();
	}
}
