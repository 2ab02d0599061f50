/*
 * Base FragmentActivity that sends the back key to the fragment registered through
 * setSelectedFragment before doing its own back handling. It also offers the same reflection-based
 * linkToH5 as STCActivity, which maps a view's resource name to a Constants URL and opens
 * H5Activity.
 */
package com.rallarel.component;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.rallarel.common.Constants;
import com.rallarel.component.stcinterface.BackHandledFragment;
import com.rallarel.component.stcinterface.BackHandledInterface;
import com.rallarel.frame.H5Activity;

/**
 * FragmentActivity的公共父类
 */
public class STCFragmentActivity extends FragmentActivity implements BackHandledInterface{
	/**
	 * Stays null until a fragment registers itself, and is replaced by each later registration; it
	 * is not cleared in this class.
	 */
	private BackHandledFragment selectedFragment;

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	/**
	 * 返回键先交给选中的Fragment；它不处理时弹出回退栈，栈空则关闭界面
	 */
	@Override
	public void onBackPressed() {
		if (selectedFragment == null || !selectedFragment.onBackPressed()) {
			FragmentManager fm = getSupportFragmentManager();
			// popBackStack is queued and runs asynchronously; the activity only finishes through
			// super when the back stack has no entries.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Works the same way as STCActivity.linkToH5: the view's resource entry name must match a
	 * String field in Constants, or only a stack trace is printed.
	 */
	public void linkToH5(View view) {
				
		try {
			Class<Constants> cst = Constants.class;
			// 视图的资源名即Constants中对应URL常量的字段名
			String idName = view.getResources().getResourceEntryName(view.getId());
			Intent intent = new Intent();
			intent.setClass(this, H5Activity.class);
			// 传入H5的Url
			intent.putExtra("H5Url", (String)cst.getDeclaredField(idName).get(null));
			// 传入被点击视图ID
            intent.putExtra("viewId", String.valueOf(view.getId()));
			startActivity(intent);
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
	}
}
