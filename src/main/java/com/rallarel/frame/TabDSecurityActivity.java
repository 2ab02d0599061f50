/*
 * Hosts TabDSecurityFragment in the fragment_blank_layout container, which other security
 * fragments later replace. linkToH5 serves as a click handler. It looks up the clicked view's
 * resource entry name and reads the static String field of Constants with that exact name. It then
 * starts H5Activity for a result, passing the URL and the view id.
 */
package com.rallarel.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rallarel.R;
import com.rallarel.common.Constants;

public class TabDSecurityActivity extends FragmentActivity{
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
		ft.add(R.id.fragment_blank_layout, new TabDSecurityFragment() );
		ft.commit();
	}
	
	public void linkToH5(View view){
		try {
			@SuppressWarnings("rawtypes")
			Class constantsClass = Constants.class;
			@SuppressWarnings("unchecked")
			String h5Url = (String) constantsClass.getDeclaredField(view.getResources().getResourceEntryName(view.getId())).get(null);
			Intent intent = new Intent();
			intent.setClass(this, H5Activity.class);
			intent.putExtra("H5Url", h5Url);
			// The view id is sent as a decimal string, not as an int extra.
			intent.putExtra("viewId", String.valueOf(view.getId()));
			startActivityForResult(intent, Constants.h5requestCode);
		} catch(NoSuchFieldException e){
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
