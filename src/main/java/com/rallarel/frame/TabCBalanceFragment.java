/*
 * Balance screen fragment whose back button pops it off the back stack and shows the main screen's
 * bottom bar and pager again.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarel.R;

/**
 * 我的余额：卡管理、充值、提现（android:onClick="linkToH5"，由MainActivity处理）
 */
public class TabCBalanceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_c_balance, container, false);
		view.findViewById(R.id.tac_c_balance_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host layout must contain main_bottom and viewPager; otherwise findViewById
				// returns null and the calls below throw.
				getFragmentManager().popBackStack();
				// 打开本界面时隐藏了底部栏和ViewPager，返回时恢复
				getActivity().findViewById(R.id.main_bottom).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.viewPager).setVisibility(View.VISIBLE);
			}
		});
		return view;
	}
}
