/*
 * Drives the login screen through Robolectric as a user would, then checks the activities it
 * starts, its dialogs and toasts, and the saved preferences. The number is typed key by key so the
 * field's grouping watcher runs, the password is set directly, and the login button is clicked.
 * Each test seeds customers through the inherited stub and relies on AppTest helpers such as
 * start, opened, pref and waitUntil. A good login passes through the CircleLoading screen to
 * MainActivity, or to PayActivity when payflag is set; a failed one keeps the login screen with a
 * dialog.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.rallarel.frame.MainActivity;
import com.rallarel.sdk.widget.CircleLoading;
import com.rallarel.sevenpay.app.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue #7: login (J02), push registration (J03), leaving (J04) and logout (J54) against the stand-in backend. */
public class LoginJobsTest extends AppTest {
	/**
	 * PWD has six characters mixing letters and digits, so it meets the length and two-kinds rules
	 * that loginChecksRunInOrder shows failing.
	 */
	private static final String MOBILE = "13812345678", PWD = "abc123";

	private LoginActivity launch() {
		// The package's launcher intent is used instead of an explicit one, so the screen starts
		// the way it does from the home screen.
		return start(LoginActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Types into the number field key by key, as the soft keyboard does. */
	private void typeKeys(LoginActivity login, String keys) {
		// Inserting at the selection start, instead of calling setText, lets the cursor decide
		// where each digit lands. The grouping watcher moves the cursor past any space it adds:
		// after "1381" the text is "138 1" with the cursor at 5.
		EditText e = login.findViewById(R.id.editTxt_userName);
		e.requestFocus();
		for (char c : keys.toCharArray()) {
			e.getText().insert(e.getSelectionStart(), String.valueOf(c));
		}
	}

	private LoginActivity submit(String mobile, String pwd) {
		// A fresh activity is launched on every call, so a test that submits twice drives two
		// separate login screens.
		LoginActivity login = launch();
		typeKeys(login, mobile);
		type(login, R.id.editTxt_passWord, pwd);
		click(login, R.id.button_login);
		return login;
	}

	private void back(Activity a) {
		// Only the key-down event is sent; the assertions after each call show the screens react
		// to it without a key-up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loginOpensMainWithSessionSaved() {
		stub.addCustomer(MOBILE, PWD, "123456", "张三", "110101199003074514");
		LoginActivity login = submit(MOBILE, PWD);
		// peek reads the first activity started after the click, the loading screen, without
		// taking it off the started-activity queue.
		assertEquals(CircleLoading.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		MainActivity main = opened(MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(CircleLoading.instance.isFinishing());
		assertFalse(pref("DXCFG_SEVENPAY_LOGIN_TOKEN").isEmpty());
		assertEquals(MOBILE, pref("DXCFG_SEVENPAY_MOBILE"));
		assertEquals("张三", pref("DXCFG_SEVENPAY_CUST_NAME"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void loginFromCheckoutReturnsToPayAndWrongPasswordShowsBackendMessage() {
		stub.addCustomer(MOBILE, PWD, "123456", "张三", "110101199003074514");
		LoginActivity login = submit(MOBILE, "abc999");
		waitForDialog("用户名或密码错误");
		assertTrue(CircleLoading.instance.isFinishing());
		assertFalse(login.isFinishing());
		// A rejected password leaves the token preference empty and the login screen open.
		assertEquals("", pref("DXCFG_SEVENPAY_LOGIN_TOKEN"));

		// With the payflag extra, a good login finishes this screen and starts PayActivity instead
		// of the main screen.
		login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("payflag", true));
		typeKeys(login, MOBILE);
		type(login, R.id.editTxt_passWord, PWD);
		click(login, R.id.button_login);
		// The reply arrives asynchronously, so the test polls until the screen finishes.
		waitUntil(login::isFinishing);
		assertEquals(PayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A login that cannot be sent (phone state refused) closes the loading screen and says so. */
	@Test
	public void loginThatCannotBeSentClosesLoading() {
		stub.addCustomer(MOBILE, PWD, "123456", "张三", "110101199003074514");
		// Only the phone-state permission is refused and the customer exists, so the busy dialog
		// can come only from the app side.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		LoginActivity login = submit(MOBILE, PWD);
		waitForDialog("后台繁忙，请稍后重试...");
		assertTrue(CircleLoading.instance.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginRegistersPushId() {
		stub.addCustomer(MOBILE, PWD, "123456", "张三", "110101199003074514");
		submit(MOBILE, PWD);
		opened(MainActivity.class);
		// The push id is registered after the main screen opens, and the result preference turns
		// "SUCC" once the backend has stored it.
		waitUntil(() -> "SUCC".equals(pref("DXCFG_SEVENPAY_PUSH_REG_RST")));
		assertEquals(JPushInterface.getRegistrationID(app), stub.pushRegistration(MOBILE));
	}

	@Test
	public void secondBackWithinTwoSecondsGoesHome() {
		LoginActivity login = launch();
		back(login);
		assertTrue(toast().startsWith("再按一次退出"));
		assertFalse(login.isFinishing());
		// The second press comes straight after the first, well inside the two-second window, so
		// the screen finishes and a home-category intent is started.
		back(login);
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// loggedIn seeds a session so the main screen can be started directly; it shows the same
		// two-press exit.
		loggedIn(MOBILE, PWD);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		back(main);
		assertTrue(toast().startsWith("再按一次退出"));
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutClearsSessionAndBills() {
		loggedIn(MOBILE, PWD);
		SQLiteDatabase db = app.openOrCreateDatabase("bills.db", Context.MODE_PRIVATE, null);
		for (String t : new String[] {"bill", "monthincome", "monthexpenditure"}) {
			// Each table gets one row so the logout below has something to empty; "if not exists"
			// leaves any existing table as it is.
			db.execSQL("create table if not exists " + t + "(transId TEXT)");
			db.execSQL("insert into " + t + " values ('1')");
		}
		launch();
		MainActivity main = opened(MainActivity.class);
		click(main, R.id.main_more_menu);
		settle(200);
		// The more-menu button moves the view pager to page 2, and the settle gives the page
		// switch time to finish.
		assertEquals(2, main.viewPager.getCurrentItem());
		View tabD = main.fragments.get(2).getView();
		tabD.findViewById(R.id.exit_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.exit_btn_cancel).performClick();
		assertFalse(d.isShowing());
		// Cancelling the confirm dialog only closes it: the session token is still set.
		assertFalse(pref("DXCFG_SEVENPAY_LOGIN_TOKEN").isEmpty());

		tabD.findViewById(R.id.exit_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn_ok).performClick();
		assertEquals("", pref("DXCFG_SEVENPAY_LOGIN_TOKEN"));
		assertEquals("", pref("DXCFG_SEVENPAY_HTTP_COOKIE"));
		for (String t : new String[] {"bill", "monthincome", "monthexpenditure"}) {
			assertEquals(0, DatabaseUtils.queryNumEntries(db, t));
		}
		db.close();
		assertTrue(main.isFinishing());
		EditText user = opened(LoginActivity.class).findViewById(R.id.editTxt_userName);
		// The reopened login screen shows the last number, grouped 3-4-4.
		assertEquals("138 1234 5678", user.getText().toString());
	}

	@Test
	public void loginChecksRunInOrder() {
		LoginActivity login = launch();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(login, R.id.button_login);
		assertEquals("网络无法连接", toast());
		// The network check runs before any field check: with no active network, empty fields give
		// only the toast and no dialog.
		assertNull(dialogText());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Each row holds a number, a password and the expected dialog. The rows follow the check
		// order: emptiness first ("1381234" with an empty password), then the number (ten digits,
		// or a first digit other than 1), then password length 6-20, then at least two kinds.
		String[][] cases = {
				{"", "abc123", "用户名/密码不能为空！"},
				{"1381234", "", "用户名/密码不能为空！"},
				{"2381234567", "a1", "请输入正确的手机号码"},
				{"23812345678", "a1", "请输入正确的手机号码"},
				{MOBILE, "a1b2c", "密码应该在6-20位字符之间"},
				{MOBILE, "abcdefg", "密码包含字母、数字、字符，至少两种组合"},
				{MOBILE, "1234567", "密码包含字母、数字、字符，至少两种组合"},
		};
		for (String[] c : cases) {
			// Clearing with type before key-by-key typing stops grouping spaces left from the
			// previous case from mixing in.
			type(login, R.id.editTxt_userName, "");
			typeKeys(login, c[0]);
			type(login, R.id.editTxt_passWord, c[1]);
			click(login, R.id.button_login);
			assertEquals(c[0] + "/" + c[1], c[2], dialogText());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// None of the failed checks started another activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void numberIsGroupedThreeFourFourAsTyped() {
		LoginActivity login = launch();
		EditText user = login.findViewById(R.id.editTxt_userName);
		typeKeys(login, "1381");
		assertEquals("138 1", user.getText().toString());
		assertEquals(5, user.getSelectionStart());
		typeKeys(login, "2345678");
		assertEquals("138 1234 5678", user.getText().toString());
		assertEquals(13, user.getSelectionStart());
		// "138 1234 5678": removing index 12 drops the last digit, and removing index 4 drops the
		// digit after the first space. The remaining digits are regrouped 3-4-4, giving "138 2345
		// 67".
		user.getText().delete(12, 13);
		user.getText().delete(4, 5);
		assertEquals("138 2345 67", user.getText().toString());
	}
}
