/*
 * About screen. It shows the installed version name with a V prefix, starts an update check from
 * the update row, and closes on the other registered click.
 */
package com.rallarel.frame;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallarel.R;
import com.rallarel.component.STCActivity;
import com.rallarel.update.UpdateManager;

/**
 * 关于：当前版本、检查更新、设备管理（android:onClick="linkToH5"）
 */
public class TabDAboutActivity extends STCActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_d_about);
		try {
			// Reads this app's own package info; if that fails, the version text keeps its layout
			// default.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tab_d_about_version)).setText("V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_part_1).setOnClickListener(this);
		findViewById(R.id.app_version_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The only other view with this listener, about_part_1, closes the screen.
		if (v.getId() == R.id.app_version_update) {
			new UpdateManager(this).checkUpdate();
		} else {
			finish();
		}
	}
}
