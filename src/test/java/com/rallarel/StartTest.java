/*
 * Checks that launching always enters through LoginActivity, which then routes by the saved
 * session. Also checks that the main screen sends a user without a session back to login.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarel.common.AppUtil;
import com.rallarel.frame.MainActivity;

import org.junit.Test;

/** J01: the launcher routes by the saved session: the login form without one, the main screen with one. */
public class StartTest extends AppTest {
	private LoginActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Both routing cases depend on the launcher opening LoginActivity, so that is asserted
		// first.
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
		return start(LoginActivity.class, launcher);
	}

	@Test
	public void launcherShowsLoginFormWithSavedMobile() {
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_MOBILE", "13812345678");
		LoginActivity login = launch();
		EditText user = login.findViewById(R.id.editTxt_userName);
		// The saved mobile is shown grouped three, four and four, with focus already on the
		// password.
		assertEquals("138 1234 5678", user.getText().toString());
		assertTrue(login.findViewById(R.id.editTxt_passWord).hasFocus());
	}

	@Test
	public void savedSessionOpensMainAndMainWithoutOneSendsToLogin() {
		loggedIn("13812345678", "abc123");
		assertTrue(launch().isFinishing());
		MainActivity main = opened(MainActivity.class);
		// Tab index 2 shows the login id once all three fragments have views.
		assertEquals(3, main.fragments.size());
		waitUntil(() -> main.fragments.stream().allMatch(f -> f.isResumed() && f.getView() != null));
		TextView loginId = main.fragments.get(2).getView().findViewById(R.id.tab_d_loginid);
		assertEquals("13812345678", loginId.getText().toString());

		// An empty token counts as no session: main shows a toast, opens login and finishes.
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "");
		MainActivity bare = start(MainActivity.class, new Intent(app, MainActivity.class));
		assertTrue(toast().startsWith("请先登录"));
		opened(LoginActivity.class);
		assertTrue(bare.isFinishing());
	}
}
