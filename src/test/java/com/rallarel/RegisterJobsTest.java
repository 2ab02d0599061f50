/*
 * Drives registration from LoginActivity's register button through the two register fragments of
 * CashierFragmentActivity, against the stub backend. Tests type into focused fields and press only
 * enabled buttons. They then check which fragment id_content holds, along with toasts, dialogs,
 * saved preferences and the screens that follow. Step 1 needs a code the stub sent, read with
 * lastCode after requesting it. Step 2 submits only once the confirm dialog's button is pressed.
 * Other tests cover a number that is already taken, each local check in its order and backend
 * refusals.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rallarel.common.AppUtil;
import com.rallarel.frame.MainActivity;
import com.rallarel.sevenpay.app.CashierFragmentActivity;
import com.rallarel.sevenpay.app.CashierRegister2Fragment;
import com.rallarel.sevenpay.app.CashierRegisterFragment;
import com.rallarel.sevenpay.app.UserProtocolFragment;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J05 registration from the login screen and J08 the user agreement, through the real screens. */
public class RegisterJobsTest extends AppTest {
	private static final String MOBILE = "13812345678";
	/**
	 * The valid identity number. Changing its last digit makes the step-2 identity check fail.
	 */
	private static final String ID = "110101199003074514";

	@Test
	public void newUserRegistersFromLoginScreen() throws Exception {
		// an earlier user of this phone logged out (the token goes, the rest of the session stays)
		loggedIn("13900001111", "xyz789");
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "");
		// Registration must start on the first form even though the earlier user's other session
		// preferences are still stored.
		CashierFragmentActivity reg = openRegister();
		assertTrue(shown(reg) instanceof CashierRegisterFragment);

		// J08: the agreement link shows the bundled agreement, back returns to the form
		enter(reg, R.id.syt_reg_phone, MOBILE);
		assertEquals("138 1234 5678", ((EditText) reg.findViewById(R.id.syt_reg_phone)).getText().toString());
		// The link is driven with raw down and up events instead of performClick.
		touch(reg, R.id.user_protocol_link);
		settle(200);
		assertTrue(shown(reg) instanceof UserProtocolFragment);
		WebView web = reg.findViewById(R.id.webview_protocol);
		assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
		// The bundled asset must exist and be non-empty, so the loaded URL points at real content.
		try (InputStream page = app.getAssets().open("protocol.html")) {
			assertTrue(page.available() > 0);
		}
		click(reg, R.id.userprotocol_return);
		settle(200);
		assertTrue(shown(reg) instanceof CashierRegisterFragment);
		// The spaced number survives the trip to the agreement and back, so the form kept its
		// state.
		assertEquals("138 1234 5678", ((EditText) reg.findViewById(R.id.syt_reg_phone)).getText().toString());

		// step 1: get the code, then the countdown holds the button
		tap(reg, R.id.syt_verify_btn);
		waitForToast("验证码已发送到您的手机");
		Button verify = reg.findViewById(R.id.syt_verify_btn);
		assertFalse(verify.isEnabled());
		assertTrue(verify.getText().toString().endsWith("秒后重发"));
		// Sixty seconds of main-looper time run the whole countdown, after which the button is
		// enabled again with its original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", verify.getText().toString());
		assertTrue(verify.isEnabled());
		// The stub records the code it sent, and step 1 uses it as a user would read it from the
		// message.
		String code = stub.lastCode(MOBILE);
		assertNotNull(code);
		fillStep1(reg, code, "abc123", "abc123");
		tap(reg, R.id.next_step_register);
		waitForToast("验证成功，下一步！");
		waitUntil(() -> shown(reg) instanceof CashierRegister2Fragment);

		// step 2: identity, pay password twice, confirm
		fillStep2(reg, "张三", ID, "135790", "135790");
		tap(reg, R.id.syt_reg_submit);
		// Submitting opens the confirm dialog, and registration only goes ahead after its confirm
		// button.
		confirm();
		waitForToast("注册成功！");
		assertTrue(reg.isFinishing());
		assertEquals(stub.acctId(MOBILE), pref("DXCFG_SEVENPAY_ACCT_ID"));
		assertEquals(MOBILE, pref("DXCFG_SEVENPAY_MOBILE"));
		assertEquals("张三", pref("DXCFG_SEVENPAY_CUST_NAME"));
		assertFalse(pref("DXCFG_SEVENPAY_LOGIN_TOKEN").isEmpty());
		// After registering, the old customer id left by the earlier session is cleared to empty.
		assertEquals("", pref("DXCFG_SEVENPAY_OLD_CUST_ID"));

		// the login screen sees the new session and goes on to the main screen
		LoginActivity login = opened(LoginActivity.class);
		assertTrue(login.getIntent().getBooleanExtra("isFromRegister", false));
		// The register screen started LoginActivity with isFromRegister. Finding the new session,
		// it finishes at once and starts MainActivity with the same flag.
		assertTrue(login.isFinishing());
		MainActivity main = opened(MainActivity.class);
		assertTrue(main.getIntent().getBooleanExtra("isFromRegister", false));
	}

	@Test
	public void takenNumberOffersLogin() {
		stub.addCustomer(MOBILE, "abc123", "123456", "李四", ID);
		CashierFragmentActivity reg = openRegister();
		enter(reg, R.id.syt_reg_phone, MOBILE);
		tap(reg, R.id.syt_verify_btn);
		waitForDialog("该手机号已被注册！");
		// The refusal comes while asking for a code, so no countdown starts and the button stays
		// enabled.
		assertTrue(reg.findViewById(R.id.syt_verify_btn).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_common_login).performClick();
		assertTrue(reg.isFinishing());
		LoginActivity login = opened(LoginActivity.class);
		// The dialog's login button closes registration and fills the login screen's user name
		// with the number.
		assertEquals(MOBILE, ((EditText) login.findViewById(R.id.editTxt_userName)).getText().toString());
	}

	@Test
	public void step1ChecksInOrder() {
		CashierFragmentActivity reg = openRegister();
		Button next = reg.findViewById(R.id.next_step_register);
		fillStep1(reg, "123", "abc123", "abc123");
		// Every field starts wrong, so each tap reports only the first failing check. The order is
		// network, phone format, code length, password length, password mix and then the match.
		enter(reg, R.id.syt_reg_phone, "23812345678");
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(reg, R.id.next_step_register);
		assertEquals("网络无法连接", toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		tap(reg, R.id.next_step_register);
		assertEquals("请校验手机号码格式", dialogText());
		enter(reg, R.id.syt_reg_phone, MOBILE);
		tap(reg, R.id.next_step_register);
		assertEquals("验证码应该为6位数字", dialogText());
		fillStep1(reg, "123456", "abc12", "abc12");
		tap(reg, R.id.next_step_register);
		assertEquals("密码应该在6-20位字符之间", dialogText());
		fillStep1(reg, "123456", "123456", "123456");
		tap(reg, R.id.next_step_register);
		assertEquals("密码包含字母、数字、字符，至少两种组合", dialogText());
		fillStep1(reg, "123456", "abc123", "abc124");
		tap(reg, R.id.next_step_register);
		assertEquals("两次输入的密码必须一致", dialogText());
		// all local checks pass: the backend judges the code
		fillStep1(reg, "000000", "abc123", "abc123");
		tap(reg, R.id.next_step_register);
		waitForToast("验证码已失效，请重新获取");
		assertTrue(shown(reg) instanceof CashierRegisterFragment);
		((CheckBox) reg.findViewById(R.id.check_box)).setChecked(false);
		// The next button is disabled without the agreement box ticked.
		assertFalse(next.isEnabled());
	}

	@Test
	public void step2ChecksAndFailure() {
		CashierFragmentActivity reg = openRegister();
		enter(reg, R.id.syt_reg_phone, MOBILE);
		tap(reg, R.id.syt_verify_btn);
		waitForToast("验证码已发送到您的手机");
		fillStep1(reg, stub.lastCode(MOBILE), "abc123", "abc123");
		tap(reg, R.id.next_step_register);
		waitUntil(() -> shown(reg) instanceof CashierRegister2Fragment);

		// ID with its last digit changed, rejected before anything is sent.
		fillStep2(reg, "张三", "110101199003074515", "135790", "135790");
		tap(reg, R.id.syt_reg_submit);
		assertEquals("身份证无效，不是合法的身份证号码", dialogText());
		fillStep2(reg, "张三", ID, "135790", "135791");
		tap(reg, R.id.syt_reg_submit);
		assertEquals("两次输入的支付密码必须一致", dialogText());
		// someone registers the number meanwhile: the backend's refusal is shown, nothing saved
		stub.addCustomer(MOBILE, "xyz789", "123456", "李四", "11010119900307451X");
		fillStep2(reg, "张三", ID, "135790", "135790");
		tap(reg, R.id.syt_reg_submit);
		confirm();
		waitForToast("注册失败：该手机号已被注册！");
		assertFalse(reg.isFinishing());
		// The form stays open and no login token is saved.
		assertEquals("", pref("DXCFG_SEVENPAY_LOGIN_TOKEN"));
	}

	/** From the launcher: LoginActivity's register button. */
	private CashierFragmentActivity openRegister() {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login, R.id.btnRegister);
		assertTrue(login.isFinishing());
		CashierFragmentActivity reg = opened(CashierFragmentActivity.class);
		// The register activity learns its mode from the flag extra appRegister.
		assertEquals("appRegister", reg.getIntent().getStringExtra("flag"));
		settle(100);
		return reg;
	}

	private Fragment shown(FragmentActivity a) {
		// The fragment now in id_content tells which step or page is shown.
		return a.getSupportFragmentManager().findFragmentById(R.id.id_content);
	}

	/** A user can only press an enabled button. */
	private void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.isEnabled());
		v.performClick();
	}

	private void touch(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The up event is stamped 50 ms after the down, at the same point (1, 1) inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** As a user types: into the field that has the focus (the number field regroups as 3-4-4). */
	private void enter(Activity a, int id, String text) {
		a.findViewById(id).requestFocus();
		type(a, id, text);
	}

	private void fillStep1(Activity a, String code, String pwd, String pwd2) {
		enter(a, R.id.verify_code, code);
		enter(a, R.id.syt_set_pwd, pwd);
		enter(a, R.id.syt_set_again_pwd, pwd2);
		((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
	}

	private void fillStep2(Activity a, String name, String id, String pay, String pay2) {
		enter(a, R.id.person_name, name);
		enter(a, R.id.id_num, id);
		enter(a, R.id.set_pay_pwd, pay);
		enter(a, R.id.set_repay_pwd, pay2);
	}

	/** The confirm_personal_info dialog: 确认. */
	private void confirm() {
		// The latest dialog must be showing; pressing confirm_submit sends the registration.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.confirm_submit).performClick();
	}
}
