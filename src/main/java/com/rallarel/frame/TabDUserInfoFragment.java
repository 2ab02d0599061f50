/*
 * One fragment class drives two screens, chosen by the step argument: the profile, showing name,
 * mobile and email from AppUtil's stored values, and the change-mobile form. Tapping the mobile
 * row pushes a new instance in change-mobile mode. The form strips spaces from the entered number,
 * checks it with UitlCheck.isMobile, and pushes TabDVerifyMobileFragment with the number as its
 * argument. Both pushes replace fragment_blank_layout and are added to the back stack.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.R;
import com.rallarel.common.AppUtil;
import com.rallarel.common.CommonLocalData;
import com.rallarel.sevenpay.app.UitlCheck;

/**
 * 个人信息。带参数"step"="changeMobile"时显示更换绑定手机的步骤：输入新手机号后进入TabDVerifyMobileFragment
 */
public class TabDUserInfoFragment extends Fragment implements View.OnClickListener {
	private static final String STEP_CHANGE_MOBILE = "changeMobile";
	/**
	 * Set only in change-mobile mode; only that layout has next_step, which is the one case that
	 * reads it.
	 */
	private EditText newPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (getArguments() != null && STEP_CHANGE_MOBILE.equals(getArguments().getString("step"))) {
			view = inflater.inflate(R.layout.tab_d_userinfo_changemobile, container, false);
			newPhone = (EditText) view.findViewById(R.id.tab_d_userinfo_changemobile_new_phone_number);
			view.findViewById(R.id.back_newphone).setOnClickListener(this);
			view.findViewById(R.id.next_step).setOnClickListener(this);
		} else {
			view = inflater.inflate(R.layout.tab_d_user_info, container, false);
			((TextView) view.findViewById(R.id.tab_d_userinfo_custname)).setText(AppUtil.getCustName(getActivity()));
			((TextView) view.findViewById(R.id.tab_d_userinfo_mobile)).setText(AppUtil.getMobile(getActivity()));
			((TextView) view.findViewById(R.id.tab_d_userinfo_email)).setText(AppUtil.getPreference(getActivity(), CommonLocalData.EMAIL));
			view.findViewById(R.id.tab_d_userinfo_return).setOnClickListener(this);
			view.findViewById(R.id.tab_d_userinfo_bindmobile_layout).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Fragment next;
		// Shared by both target fragments; each case puts its single argument into it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tab_d_userinfo_bindmobile_layout:
			next = new TabDUserInfoFragment();
			bundle.putString("step", STEP_CHANGE_MOBILE);
			break;
		case R.id.next_step:
			// Removes every space, so a number typed in groups like "1 2 3" becomes "123" before
			// validation.
			String mobile = newPhone.getText().toString().replaceAll(" ", "");
			if (!UitlCheck.isMobile(mobile)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			next = new TabDVerifyMobileFragment();
			bundle.putString("mobile", mobile);
			break;
		case R.id.back_newphone:
			// Handled as the back key would be, which leaves the form for the screen beneath it.
			getActivity().onBackPressed();
			return;
		default:
			// The profile's return button finishes the host activity.
			getActivity().finish();
			return;
		}
		next.setArguments(bundle);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_blank_layout, next);
		ft.addToBackStack(null);
		ft.commit();
	}
}
