/*
 * Subclasses decide in onBackPressed whether they consume the back key. Registration repeats on
 * every onStart, so the fragment started last becomes the host's selected one.
 */
package com.rallarel.component.stcinterface;

import android.support.v4.app.Fragment;

/**
 * 处理返回键的Fragment：显示时（onStart，含从返回栈回到前台）把自己交给实现了
 * BackHandledInterface的宿主界面；其他宿主不受影响。
 */
public abstract class BackHandledFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * 返回键处理：true表示已处理，false表示由宿主界面按默认方式处理
	 */
	public abstract boolean onBackPressed();
}
