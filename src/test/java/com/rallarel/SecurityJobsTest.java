/*
 * Runs the security centre, the forgot-login-password screen and the user info screen through
 * complete user journeys under Robolectric. Customers, security questions and sent codes are
 * seeded through stub, and the codes it records are read back to type them in. Most tests begin
 * with securityCentre(), which stores the centre's ActivityController in the centre field.
 * awayUntil, awayUntilToast and the rotation steps drive that controller, so they only work after
 * securityCentre() has run in the same test. Screens inside one activity change by fragment
 * commits, so each navigation is a click followed by waitForView on a view of the next screen.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallarel.common.CommonLocalData;
import com.rallarel.frame.ForgetLoginPwdActivity;
import com.rallarel.frame.MainActivity;
import com.rallarel.frame.TabDSecurityActivity;
import com.rallarel.frame.TabDUserInfoActivity;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.VerifyTradePwdRequest;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Security centre and user info (J41-J46, J48, J49) against the stand-in backend. */
public class SecurityJobsTest extends AppTest {
	/**
	 * Credentials of the one customer most tests use. PWD mixes letters and digits, as the
	 * login-password rule checked below demands. PAY has the six digits the pay-password screens
	 * need before their next button is enabled.
	 */
	private static final String MOBILE = "13812345678", PWD = "abc123", PAY = "123456", CERT = "110101199003074514";
	/**
	 * Filled by securityCentre(). After recreate() it holds a new activity, so any earlier
	 * reference is stale and the screen must be fetched again with centre.get().
	 */
	private ActivityController<TabDSecurityActivity> centre;

	@Test
	public void securityCentreShowsMaskedNumberOnEachPasswordScreen() {
		loggedIn(MOBILE, PWD);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		click(main, R.id.main_more_menu);
		// The more menu needs a moment on the looper to appear before its setting entry can be
		// clicked.
		settle(200);
		click(main, R.id.main_more_setting);
		TabDSecurityActivity a = opened(TabDSecurityActivity.class);
		go(a, R.id.security_loginPassword, R.id.notice_login_password);
		// The masked number keeps the first three and last four digits. The login screen uses four
		// stars and the pay screen five, and both texts are pinned exactly.
		assertEquals("您正在为138****5678重置登录密码", text(a, R.id.notice_login_password));
		// The return button brings back the centre's menu, which the next step waits for.
		go(a, R.id.safety_loginpwd_return, R.id.security_payPassword);
		go(a, R.id.security_payPassword, R.id.notice_pay_password);
		assertEquals("您正在为138*****5678重置支付密码", text(a, R.id.notice_pay_password));
	}

	@Test
	public void changeLoginPasswordLogsOutAndOnlyTheNewOneLogsIn() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_loginPassword, R.id.security_modify_loginpwd);
		go(a, R.id.security_modify_loginpwd, R.id.original_loginpwd);
		type(a, R.id.original_loginpwd, PWD);
		click(a, R.id.rem_loginpwd_next_step);
		// The backend checks the current password, and the new-password screen appears only after
		// the success toast.
		waitForToast("验证成功");
		waitForView(a, R.id.new_loginpwd);
		type(a, R.id.new_loginpwd, "new456");
		type(a, R.id.renew_loginpwd, "new456");
		click(a, R.id.rem_loginpwd_submit);
		waitForToast("登录密码更改成功！");
		// An empty token means the change logged the user out, and the centre closes itself.
		assertEquals("", pref(CommonLocalData.LOGIN_TOKEN));
		assertTrue(a.isFinishing());
		LoginActivity login = opened(LoginActivity.class);
		// The old password must now fail with a dialog, and only the new one leads to a saved
		// session.
		logIn(login, MOBILE, PWD);
		waitForDialog("用户名或密码错误");
		logIn(login, MOBILE, "new456");
		waitLoggedIn();
	}

	@Test
	public void findLoginPasswordFromLoginScreen() {
		stub.addCustomer(MOBILE, PWD, PAY, "张三", CERT);
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		click(login, R.id.findpwd);
		// Opening the find screen from the login form finishes the login activity; success later
		// opens a fresh one.
		assertTrue(login.isFinishing());
		ForgetLoginPwdActivity a = opened(ForgetLoginPwdActivity.class);
		type(a, R.id.find_loginpwd_phone, MOBILE);
		click(a, R.id.find_loginpwd_submit);
		waitForToast("验证码已发送到您的手机");
		waitForView(a, R.id.login_phone_verify_code1);
		// The notice shows the masked number with two spaces on each side, as pinned here.
		assertEquals("已发送验证码到您的手机 138****5678  请注意查收", text(a, R.id.find_loginpwd_notice1));
		// Types the code stub recorded for this number, so the check passes only if the app sent
		// the number it shows.
		type(a, R.id.login_phone_verify_code1, stub.lastCode(MOBILE));
		click(a, R.id.find_loginpwd_submit1);
		waitForView(a, R.id.new_loginpwd);
		type(a, R.id.new_loginpwd, "new456");
		type(a, R.id.renew_loginpwd, "new456");
		click(a, R.id.rem_loginpwd_submit);
		waitForToast("登录密码更改成功！");
		logIn(opened(LoginActivity.class), MOBILE, "new456");
		waitLoggedIn();
	}

	@Test
	public void findLoginPasswordFromSecurityCentreUsesStoredNumber() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_loginPassword, R.id.security_forget_loginpwd);
		go(a, R.id.security_forget_loginpwd, R.id.find_loginpwd_phone);
		// From the centre, the saved number is filled in masked and the field is disabled, so the
		// user cannot edit it.
		assertEquals("138****5678", text(a, R.id.find_loginpwd_phone));
		assertFalse(a.findViewById(R.id.find_loginpwd_phone).isEnabled());
		click(a, R.id.find_loginpwd_submit);
		centre.recreate(); // turned while the code is sent: that reply has no screen left
		// A recorded code shows the request reached the backend. The settle then lets its reply
		// arrive with no screen to show it on.
		waitUntil(() -> stub.lastCode(MOBILE) != null);
		settle(500);
		// The rotated centre is a new activity; the old reference no longer shows anything.
		a = centre.get();
		// The first reply was lost, so the code is requested again, this time with the user away
		// until its toast.
		click(a, R.id.find_loginpwd_submit);
		awayUntilToast("验证码已发送到您的手机");
		waitForView(a, R.id.login_phone_verify_code1);
		type(a, R.id.login_phone_verify_code1, stub.lastCode(MOBILE));
		click(a, R.id.find_loginpwd_submit1);
		waitForView(a, R.id.new_loginpwd);
		type(a, R.id.new_loginpwd, "new456");
		type(a, R.id.renew_loginpwd, "new456");
		click(a, R.id.rem_loginpwd_submit);
		waitForToast("登录密码更改成功！");
		assertEquals("", pref(CommonLocalData.LOGIN_TOKEN));
		assertTrue(a.isFinishing());
		opened(LoginActivity.class);
	}

	@Test
	public void changePayPassword() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_payPassword, R.id.security_modify_paypwd);
		go(a, R.id.security_modify_paypwd, R.id.original_pwd);
		type(a, R.id.original_pwd, PAY);
		click(a, R.id.rem_pwd_next_step);
		waitForToast("验证成功");
		newPayPassword(a, "654321");
		// Checked against the backend directly: the new password is accepted and the old one
		// refused.
		assertTrue(payPasswordAccepted("654321"));
		assertFalse(payPasswordAccepted(PAY));
	}

	@Test
	public void findPayPasswordByIdNumberAndSmsCode() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_payPassword, R.id.security_forget_paypwd);
		click(a, R.id.security_forget_paypwd);
		// The choice screen is built while the centre is stopped; waitForView then waits until it
		// shows after resume.
		awayUntil(() -> a.findViewById(R.id.certificate_and_verify) != null);
		waitForView(a, R.id.certificate_and_verify);
		// With no security question stored, only the ID-number option is offered.
		assertEquals(View.GONE, a.findViewById(R.id.question_and_verify).getVisibility());
		go(a, R.id.certificate_and_verify, R.id.certificate_id);
		assertEquals("请输入138****5678收到的短信验证码", text(a, R.id.find_password_phone));
		click(a, R.id.phone_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.phone_verify_code, stub.lastCode(MOBILE));
		type(a, R.id.certificate_id, CERT);
		click(a, R.id.find_pwd_submit);
		newPayPassword(a, "654321");
		assertTrue(payPasswordAccepted("654321"));
	}

	@Test
	public void findPayPasswordBySecurityQuestionAndSmsCode() {
		TabDSecurityActivity a = securityCentre();
		// Storing a question before the forget flow opens makes the question option visible and
		// supplies its text.
		stub.setSecurityQuestion(MOBILE, "您母亲的姓名？", "李四");
		go(a, R.id.security_payPassword, R.id.security_forget_paypwd);
		click(a, R.id.security_forget_paypwd);
		waitForView(a, R.id.question_and_verify);
		assertEquals(View.VISIBLE, a.findViewById(R.id.question_and_verify).getVisibility());
		go(a, R.id.question_and_verify, R.id.safety_answer);
		assertEquals("您母亲的姓名？", text(a, R.id.safety_question));
		click(a, R.id.phone_question_verify_btn);
		a.onBackPressed(); // before the code is sent
		waitUntil(() -> stub.lastCode(MOBILE) != null);
		settle(500);
		// Backing out left the choice screen, so the question screen is opened again and a second
		// code requested.
		go(a, R.id.question_and_verify, R.id.safety_answer);
		click(a, R.id.phone_question_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.phone_question_verify_code, stub.lastCode(MOBILE));
		type(a, R.id.safety_answer, "李四");
		click(a, R.id.find_question_pwd_submit);
		// The answer and code are verified while the user is away, and the set-new screen must
		// still come up after resume.
		awayUntilToast("验证成功！");
		newPayPassword(a, "654321");
		assertTrue(payPasswordAccepted("654321"));
	}

	@Test
	public void changeBoundMobileLogsOutAndTheNewNumberLogsIn() {
		loggedIn(MOBILE, PWD);
		// The main screen is started only so that its finishing can be checked when the number
		// changes.
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		TabDUserInfoActivity a = start(TabDUserInfoActivity.class, new Intent(app, TabDUserInfoActivity.class));
		go(a, R.id.tab_d_userinfo_bindmobile_layout, R.id.tab_d_userinfo_changemobile_new_phone_number);
		type(a, R.id.tab_d_userinfo_changemobile_new_phone_number, "13900001111");
		go(a, R.id.next_step, R.id.verify_code);
		assertTrue(text(a, R.id.tab_d_userinfo_changemobile_tip).contains("13900001111"));
		click(a, R.id.tab_d_userinfo_changemobile_syt_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.verify_code, stub.lastCode("13900001111"));
		type(a, R.id.pay_code, PAY);
		// The submit button becomes enabled once both the code and the pay password are typed.
		assertTrue(a.findViewById(R.id.next_step_register).isEnabled());
		click(a, R.id.next_step_register);
		a.onBackPressed(); // before the reply
		waitForToast("修改成功！");
		// A successful change closes both this screen and the main screen. It also clears the
		// token and saves the new number as the mobile.
		assertTrue(a.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("", pref(CommonLocalData.LOGIN_TOKEN));
		assertEquals("13900001111", pref(CommonLocalData.MOBILE));
		LoginActivity login = opened(LoginActivity.class);
		// The login form shows the saved number grouped as three, four and four digits.
		assertEquals("139 0000 1111", text(login, R.id.editTxt_userName));
		logIn(login, "13900001111", PWD);
		waitLoggedIn();
	}

	@Test
	public void userInfoShowsNameMobileAndEmail() {
		stub.addCustomer(MOBILE, PWD, PAY, "张三", CERT);
		stub.setEmail(MOBILE, "zhangsan@example.com");
		// Logs in through the form, so waitLoggedIn also covers the push registration that
		// follows.
		logIn(start(LoginActivity.class, new Intent(app, LoginActivity.class)), MOBILE, PWD);
		waitLoggedIn();
		MainActivity main = opened(MainActivity.class);
		click(main, R.id.main_more_menu);
		settle(200);
		// This entry opens the user info screen, as opened() confirms.
		click(main, R.id.main_more_security);
		TabDUserInfoActivity a = opened(TabDUserInfoActivity.class);
		assertEquals("张三", text(a, R.id.tab_d_userinfo_custname));
		assertEquals(MOBILE, text(a, R.id.tab_d_userinfo_mobile));
		assertEquals("zhangsan@example.com", text(a, R.id.tab_d_userinfo_email));
	}

	@Test
	public void changeLoginPasswordRejectsWeakWrongAndMismatchedPasswords() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_loginPassword, R.id.security_modify_loginpwd);
		go(a, R.id.security_modify_loginpwd, R.id.original_loginpwd);
		// Five characters keep next disabled. Six letters pass the length check but are refused on
		// the device, so the toast is read without waiting.
		type(a, R.id.original_loginpwd, "abcde");
		assertFalse(a.findViewById(R.id.rem_loginpwd_next_step).isEnabled());
		type(a, R.id.original_loginpwd, "abcdef");
		click(a, R.id.rem_loginpwd_next_step);
		assertEquals("密码包含字母、数字、字符，至少两种组合", toast());
		type(a, R.id.original_loginpwd, "abc999");
		click(a, R.id.rem_loginpwd_next_step);
		// A well-formed but wrong password is refused by the backend.
		waitForToast("当前登录密码错误");
		type(a, R.id.original_loginpwd, PWD);
		click(a, R.id.rem_loginpwd_next_step);
		waitForView(a, R.id.new_loginpwd);
		type(a, R.id.new_loginpwd, "new456");
		type(a, R.id.renew_loginpwd, "new457");
		click(a, R.id.rem_loginpwd_submit);
		// The mismatch is caught on the device before any request is sent.
		assertEquals("两次输入密码必须一致", toast());
		type(a, R.id.renew_loginpwd, "new456");
		// Offline, the submit is refused at once and neither the mobile nor the token changes.
		offline();
		click(a, R.id.rem_loginpwd_submit);
		assertEquals("网络无法连接", toast());
		assertEquals(MOBILE, pref(CommonLocalData.MOBILE));
		assertFalse(pref(CommonLocalData.LOGIN_TOKEN).isEmpty());
	}

	@Test
	public void findLoginPasswordRejectsBadNumbersAndWrongCode() {
		stub.addCustomer(MOBILE, PWD, PAY, "张三", CERT);
		ForgetLoginPwdActivity a = start(ForgetLoginPwdActivity.class, new Intent(app, ForgetLoginPwdActivity.class));
		// A number not starting with 1 fails the local format check with a dialog. An unregistered
		// one is refused by the backend with a toast.
		type(a, R.id.find_loginpwd_phone, "23812345678");
		click(a, R.id.find_loginpwd_submit);
		waitForDialog("请输入正确的手机号码");
		type(a, R.id.find_loginpwd_phone, "13900000000");
		click(a, R.id.find_loginpwd_submit);
		waitForToast("该手机号尚未注册");
		type(a, R.id.find_loginpwd_phone, MOBILE);
		click(a, R.id.find_loginpwd_submit);
		waitForView(a, R.id.login_phone_verify_code1);
		// Sends the recorded code with its last digit changed, so only the code check can fail.
		type(a, R.id.login_phone_verify_code1, wrong(stub.lastCode(MOBILE)));
		click(a, R.id.find_loginpwd_submit1);
		waitForToast("验证码错误");
		// Back returns to the number entry. Its return button then opens the login form and
		// finishes this screen.
		a.onBackPressed();
		waitForView(a, R.id.find_loginpwd_phone);
		click(a, R.id.find_id_loginpwd_return);
		opened(LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void payPasswordChecksCurrentPasswordIdNumberAndAnswer() {
		TabDSecurityActivity a = securityCentre();
		stub.setSecurityQuestion(MOBILE, "您母亲的姓名？", "李四");
		go(a, R.id.security_payPassword, R.id.security_modify_paypwd);
		go(a, R.id.security_modify_paypwd, R.id.original_pwd);
		// Five digits keep next disabled; six wrong digits are refused by the backend.
		type(a, R.id.original_pwd, "12345");
		assertFalse(a.findViewById(R.id.rem_pwd_next_step).isEnabled());
		type(a, R.id.original_pwd, "111111");
		click(a, R.id.rem_pwd_next_step);
		waitForToast("支付密码错误");
		type(a, R.id.original_pwd, PAY);
		click(a, R.id.rem_pwd_next_step);
		waitForView(a, R.id.new_pwd);
		type(a, R.id.new_pwd, "654321");
		type(a, R.id.renew_pwd, "654320");
		click(a, R.id.rem_pwd_submit);
		assertEquals("两次输入的支付密码必须一致", toast());
		// Two backs leave the set-new screen and the check screen, returning to the pay-password
		// menu.
		a.onBackPressed();
		a.onBackPressed();
		waitForView(a, R.id.security_forget_paypwd);
		click(a, R.id.security_forget_paypwd);
		waitForView(a, R.id.question_and_verify);
		go(a, R.id.certificate_and_verify, R.id.certificate_id);
		click(a, R.id.phone_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.phone_verify_code, stub.lastCode(MOBILE));
		// A five-digit ID is refused on the device by its length. An 18-digit one that does not
		// match the account is refused by the backend.
		type(a, R.id.certificate_id, "12345");
		click(a, R.id.find_pwd_submit);
		assertEquals("身份证号码长度应该为15位或18位。", toast());
		type(a, R.id.certificate_id, "110101198001010010");
		click(a, R.id.find_pwd_submit);
		waitForToast("证件号码与账户信息不符");
		// Back returns to the choice screen for the question route.
		a.onBackPressed();
		go(a, R.id.question_and_verify, R.id.safety_answer);
		click(a, R.id.phone_question_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.phone_question_verify_code, stub.lastCode(MOBILE));
		type(a, R.id.safety_answer, "王五");
		click(a, R.id.find_question_pwd_submit);
		waitForToast("安全问题答案错误");
		// None of the failed attempts changed the pay password.
		assertTrue(payPasswordAccepted(PAY));
	}

	@Test
	public void changeMobileRejectsTakenNumberAndWrongPayPassword() {
		loggedIn(MOBILE, PWD);
		stub.addCustomer("13900002222", PWD, PAY, "李四", "110101198001010010");
		TabDUserInfoActivity a = start(TabDUserInfoActivity.class, new Intent(app, TabDUserInfoActivity.class));
		go(a, R.id.tab_d_userinfo_bindmobile_layout, R.id.tab_d_userinfo_changemobile_new_phone_number);
		// Seven digits fail the local number check before the next screen opens.
		type(a, R.id.tab_d_userinfo_changemobile_new_phone_number, "1390000");
		click(a, R.id.next_step);
		assertEquals("请输入正确的手机号码", toast());
		type(a, R.id.tab_d_userinfo_changemobile_new_phone_number, "13900002222");
		go(a, R.id.next_step, R.id.verify_code);
		click(a, R.id.tab_d_userinfo_changemobile_syt_verify_btn);
		// A number already bound to another customer is refused with a dialog. The dialog is
		// dismissed here so later clicks reach the screen.
		waitForDialog("该手机号已被注册！");
		ShadowDialog.getLatestDialog().dismiss();
		a.onBackPressed();
		waitForView(a, R.id.tab_d_userinfo_changemobile_new_phone_number);
		type(a, R.id.tab_d_userinfo_changemobile_new_phone_number, "13900001111");
		go(a, R.id.next_step, R.id.verify_code);
		click(a, R.id.tab_d_userinfo_changemobile_syt_verify_btn);
		waitForToast("验证码已发送到您的手机");
		type(a, R.id.verify_code, stub.lastCode("13900001111"));
		// First the code is right and the pay password wrong, then the reverse, so each failure
		// message is pinned on its own.
		type(a, R.id.pay_code, "111111");
		click(a, R.id.next_step_register);
		waitForToast("修改失败：支付密码错误");
		type(a, R.id.verify_code, wrong(stub.lastCode("13900001111")));
		type(a, R.id.pay_code, PAY);
		click(a, R.id.next_step_register);
		waitForToast("修改失败：验证码错误");
		// Failed changes keep the old number and the session.
		assertEquals(MOBILE, pref(CommonLocalData.MOBILE));
		assertFalse(pref(CommonLocalData.LOGIN_TOKEN).isEmpty());
	}

	@Test
	public void rotatingKeepsTheOpenScreenAlone() {
		TabDSecurityActivity a = securityCentre();
		go(a, R.id.security_loginPassword, R.id.notice_login_password);
		// After rotation, the open login-password screen is restored and the centre's menu is not
		// rebuilt over it.
		centre.recreate();
		settle(200);
		assertTrue(centre.get().findViewById(R.id.notice_login_password).isShown());
		assertNull(centre.get().findViewById(R.id.security_loginPassword));
		ActivityController<TabDUserInfoActivity> info = Robolectric.buildActivity(TabDUserInfoActivity.class,
				new Intent(app, TabDUserInfoActivity.class)).setup();
		go(info.get(), R.id.tab_d_userinfo_bindmobile_layout, R.id.tab_d_userinfo_changemobile_new_phone_number);
		// The user info screen likewise keeps its change-mobile screen after rotation.
		info.recreate();
		settle(200);
		assertNull(info.get().findViewById(R.id.tab_d_userinfo_bindmobile_layout));
		a = centre.get();
		go(a, R.id.security_modify_loginpwd, R.id.original_loginpwd);
		type(a, R.id.original_loginpwd, PWD);
		click(a, R.id.rem_loginpwd_next_step);
		newLoginPasswordTurned(centre);
		// The forgot screen is held in the inherited controller field so that
		// newLoginPasswordTurned can rotate it too.
		controller = Robolectric.buildActivity(ForgetLoginPwdActivity.class, new Intent(app, ForgetLoginPwdActivity.class)).setup();
		Activity f = controller.get();
		type(f, R.id.find_loginpwd_phone, MOBILE);
		go(f, R.id.find_loginpwd_submit, R.id.login_phone_verify_code1);
		type(f, R.id.login_phone_verify_code1, stub.lastCode(MOBILE));
		click(f, R.id.find_loginpwd_submit1);
		newLoginPasswordTurned(controller);
	}

	// ------------------------------------------------------------------ helpers

	private static String wrong(String code) {
		// Changes the sixth character to the next digit, wrapping 9 to 0, so "123459" becomes
		// "123450". The input needs at least six characters, with a digit in the sixth place.
		return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
	}

	private TabDSecurityActivity securityCentre() {
		loggedIn(MOBILE, PWD);
		// setup() takes the activity through create, start and resume.
		centre = Robolectric.buildActivity(TabDSecurityActivity.class, new Intent(app, TabDSecurityActivity.class)).setup();
		TabDSecurityActivity a = centre.get();
		// The centre's menu is its first screen; waiting for it makes the returned activity ready
		// for clicks.
		waitForView(a, R.id.security_loginPassword);
		return a;
	}

	/** The new pay password twice on the set-new screen; the user is away until success closes the security centre. */
	private void newPayPassword(Activity a, String pay) {
		waitForView(a, R.id.new_pwd);
		type(a, R.id.new_pwd, pay);
		type(a, R.id.renew_pwd, pay);
		// The submit button must be enabled once both fields hold the same password.
		assertTrue(a.findViewById(R.id.rem_pwd_submit).isEnabled());
		click(a, R.id.rem_pwd_submit);
		awayUntilToast("支付密码更改成功！");
		// Success finishes the security centre.
		assertTrue(a.isFinishing());
	}

	/** The user goes home while a request runs (the centre saves its state and stops), then comes back after its reply. */
	private void awayUntilToast(String reply) {
		awayUntil(() -> reply.equals(toast()));
	}

	private void awayUntil(BooleanSupplier replied) {
		// Pausing, saving state and then stopping mirrors leaving for the home screen. A reply
		// arriving now finds the centre stopped with its state already saved.
		centre.pause().saveInstanceState(new Bundle()).stop();
		waitUntil(replied);
		// Restart and resume bring back the same instance, not a recreated one.
		centre.restart().resume();
	}

	/** The new login password twice, then the screen turns while it is sent: that reply has no screen left. */
	private void newLoginPasswordTurned(ActivityController<?> c) {
		Activity a = c.get();
		waitForView(a, R.id.new_loginpwd);
		type(a, R.id.new_loginpwd, "new456");
		type(a, R.id.renew_loginpwd, "new456");
		click(a, R.id.rem_loginpwd_submit);
		// Rotating right after submit leaves the request's reply without its screen.
		c.recreate();
		// Waits until the latest dialog is hidden, which marks the request as finished.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The recreated screen still shows the new-password form, so the lost reply neither moved
		// nor closed it.
		assertTrue(c.get().findViewById(R.id.new_loginpwd).isShown());
	}

	private boolean payPasswordAccepted(String pay) {
		VerifyTradePwdRequest req = new VerifyTradePwdRequest();
		req.setTradePwd(pay);
		// Posts a pay-password check through the app's own HTTP client, so the answer comes from
		// the backend with no screen involved. Only the return code "SUCCESS" counts as accepted.
		return "SUCCESS".equals(new HttpClientService(app).post(req).getReturnCode());
	}

	private void logIn(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.editTxt_userName, mobile);
		type(login, R.id.editTxt_passWord, pwd);
		click(login, R.id.button_login);
	}

	/** Login went through: the session is saved and the push registration that follows it is done. */
	private void waitLoggedIn() {
		// Both a non-empty token and the push registration result "SUCC" must be saved.
		waitUntil(() -> !pref(CommonLocalData.LOGIN_TOKEN).isEmpty() && "SUCC".equals(pref(CommonLocalData.PUSH_REG_RST)));
	}

	/** Clicks and waits for the screen the click leads to (fragments commit on the looper). */
	private void go(Activity a, int id, int next) {
		click(a, id);
		waitForView(a, next);
	}

	private void waitForView(Activity a, int id) {
		// findViewById returns null until the fragment commit has run, so existence is checked
		// before isShown.
		waitUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
	}

	private void offline() {
		// Clearing the shadow's active network makes the device report no connection for the
		// following requests.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String text(Activity a, int id) {
		// Throws if the view is missing or is not a TextView, which fails the test at the lookup.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
