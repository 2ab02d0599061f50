/*
 * Opens the user info screen. The layout is a single container, and TabDUserInfoFragment is added
 * to it only on a fresh start.
 */
package com.rallarel.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rallarel.R;

public class TabDUserInfoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_blank_layout);
		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_blank_layout, new TabDUserInfoFragment());
		ft.commit();
	}

}
