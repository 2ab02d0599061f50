/*
 * Robolectric tests for the wallet recharge screen, the merchant cashier (login, registration and
 * PayActivity) and the in-app cashier desk, each run against the stub backend. A test logs in or
 * registers, creates an order on the stub, drives views by id, and then checks toasts, dialogs,
 * order status and the stub's balance. The unionPay helper plays the UnionPay plug-in: it waits
 * for the activity's start-for-result, builds the plug-in with an optional answer, and hands its
 * result back. Trades are settled, failed or left pending on the stub, and the screen's result
 * poll reacts to that. The poll tests then point payservice.url at an address that cannot answer,
 * destroy the screen, and check that no further toast appears while the clock runs on.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarel.frame.MainActivity;
import com.rallarel.modules.payment.PayDialogActivity;
import com.rallarel.modules.payment.PayTask;
import com.rallarel.sevenpay.app.CashierActivity;
import com.rallarel.sevenpay.app.PayActivity;
import com.rallarel.sevenpay.app.Recharge2Qifenpay;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #11: wallet recharge (J21), merchant cashier (J22-J25, J06) and the in-app cashier desk (J26). */
public class CashierJobsTest extends AppTest {
	/**
	 * PAY_PWD must stay six digits, because the desk rejects a five-digit entry with its six-digit
	 * message.
	 */
	private static final String MOBILE = "13812345678", PWD = "abc123", PAY_PWD = "123456";

	// ------------------------------------------------------------------ J21 recharge

	@Test
	public void rechargeFromTabAPollsUntilBalanceShowsIt() {
		loggedIn(MOBILE, PWD);
		// Built through its own controller rather than start() so that the test can later pause
		// and resume this MainActivity once the recharge result has been handed back.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		MainActivity main = mc.get();
		click(main, R.id.tab_a_mywallet_recharge);
		// The recharge screen is started for result, so the test waits on the pending
		// IntentForResult and opens it from that intent itself.
		waitUntil(() -> startedForResult(main, Recharge2Qifenpay.class));
		IntentForResult toRecharge = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(60000, toRecharge.requestCode);
		Recharge2Qifenpay recharge = Robolectric.buildActivity(Recharge2Qifenpay.class, toRecharge.intent).setup().get();
		// With nothing in the wallet the notice offers 2000.00; rechargeBoundsAreChecked records
		// 4000 first and sees 1000.00, which is what is left under the 5000 cap.
		assertEquals("单笔充值最小金额50.00元，本次可充值最大金额2000.00元，账户余额上限为5000元",
				text(recharge, R.id.recharge_limit_notice));
		assertEquals("50", text(recharge, R.id.payment_amount));
		// The preset button replaces the default 50 in the amount field.
		click(recharge, R.id.payment_amount_100);
		click(recharge, R.id.button_recharge2qifenqian);
		unionPay(recharge, "success");
		// A success answer from the plug-in credits nothing by itself; the balance only reaches
		// 100.00 once the stub settles the last trade number issued for this account and the
		// screen's poll sees it.
		stub.settleUnionPay(stub.lastTn(MOBILE), true);
		waitForToast("充值成功");
		assertTrue(recharge.isFinishing());
		assertEquals(new BigDecimal("100.00"), stub.balance(MOBILE));
		// Hands the recharge screen's result code back to MainActivity as Android would; the pause
		// and resume that follow make main show page 1 with the new balance.
		shadowOf(main).receiveResult(toRecharge.intent, shadowOf(recharge).getResultCode(), null);
		mc.pause().resume();
		assertEquals(1, main.viewPager.getCurrentItem());
		waitUntil(() -> "100.00元".equals(text(main, R.id.main_zichang_balance)));
	}

	@Test
	public void rechargeFromTabCCancelledInUnionPayIsReported() {
		loggedIn(MOBILE, PWD);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		click(main, R.id.main_zichan_chongzhi_layout);
		Recharge2Qifenpay recharge = opened(Recharge2Qifenpay.class);
		click(recharge, R.id.payment_amount_200);
		click(recharge, R.id.button_recharge2qifenqian);
		// A null answer lets the plug-in answer as it does by itself, which the screen reports as
		// a cancellation.
		unionPay(recharge, null);
		assertEquals("充值取消", toast());
		String tn = stub.lastTn(MOBILE);
		// The cancel reaches the stub asynchronously, so the test waits until that trade's result
		// reads "2".
		waitUntil(() -> "2".equals(stub.tradeResult(tn)));
		assertEquals(new BigDecimal("0.00"), stub.balance(MOBILE));
	}

	/** Bounds from GetLimitAmt (PayActivity's recharge link), the amount field and the fixed fallback bounds. */
	@Test
	public void rechargeBoundsAreChecked() {
		loggedIn(MOBILE, PWD);
		// Recording 4000 lowers the per-recharge maximum to 1000.00.
		stub.addLedger(MOBILE, "RECHARGE", "4000", null);
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		PayActivity pay = opened(PayActivity.class, cashier("M1"));
		click(pay, R.id.tip_recharge_qifenqian);
		Recharge2Qifenpay recharge = opened(Recharge2Qifenpay.class);
		assertEquals("单笔充值最小金额50.00元，本次可充值最大金额1000.00元，账户余额上限为5000元",
				text(recharge, R.id.recharge_limit_notice));
		// The field drops a typed 0 and stays empty, so submitting it brings the enter-amount
		// toast rather than the minimum dialog.
		type(recharge, R.id.payment_amount, "0");
		assertEquals("", text(recharge, R.id.payment_amount));
		click(recharge, R.id.button_recharge2qifenqian);
		assertEquals("请输入充值金额", toast());
		// This amount is one cent over the 1000.00 maximum; the 49.99 below is one cent under the
		// 50.00 minimum, so each boundary is checked on its own.
		type(recharge, R.id.payment_amount, "1000.01");
		click(recharge, R.id.button_recharge2qifenqian);
		assertEquals("超过可充值最大金额1000.00元", dialogText());
		type(recharge, R.id.payment_amount, "49.99");
		click(recharge, R.id.button_recharge2qifenqian);
		assertEquals("充值金额不能小于50.00元", dialogText());
		click(recharge, R.id.payment_amount_150);
		assertEquals("150", text(recharge, R.id.payment_amount));

		// No limitMinAmt extra is given here, so the screen uses its fixed bounds: the dialog
		// cites 2000 even though limitMaxAmt says 1000.00.
		Recharge2Qifenpay fixed = start(Recharge2Qifenpay.class, new Intent(app, Recharge2Qifenpay.class)
				.putExtra("limitNotice", "单笔充值金额不能大于2000元且不能少于50元").putExtra("limitMaxAmt", "1000.00"));
		type(fixed, R.id.payment_amount, "2000.01");
		click(fixed, R.id.button_recharge2qifenqian);
		assertEquals("超过可充值最大金额2000元", dialogText());
	}

	/** The recharge poll: a failed trade and one still pending after two polls both close the screen. */
	@Test
	public void rechargePollEndsOnFailedOrPendingTrade() {
		loggedIn(MOBILE, PWD);
		// This recharge of 100 is then failed on the stub; the recharge of 60 below is never
		// settled and is left pending.
		Recharge2Qifenpay failed = rechargeScreenPaid("100");
		stub.settleUnionPay(stub.lastTn(MOBILE), false);
		waitForToast("充值失败");
		assertTrue(failed.isFinishing());

		Recharge2Qifenpay pending = rechargeScreenPaid("60");
		waitForToast("充值交易处理中");
		assertTrue(pending.isFinishing());
		// Neither trade credited the wallet.
		assertEquals(new BigDecimal("0.00"), stub.balance(MOBILE));
	}

	// ------------------------------------------------------------------ J22-J25, J06 merchant cashier

	@Test
	public void merchantOrderWithSessionIsPaidFromBalance() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100", null);
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		// With a session already held, CashierActivity hands on straight to PayActivity.
		PayActivity pay = opened(PayActivity.class, cashier("M1"));
		assertEquals("星巴克", text(pay, R.id.pay_seller_info_message));
		assertEquals("拿铁", text(pay, R.id.pay_order_info_message));
		// The balance arrives asynchronously, after the order details have been shown.
		waitUntil(() -> "100.00元".equals(text(pay, R.id.pay_balance_info)));
		assertEquals("张三", text(pay, R.id.pay_account_info));
		click(pay, R.id.button_pay);
		// The pay button opens a password dialog that shows the order amount.
		Dialog pwd = ShadowDialog.getLatestDialog();
		assertEquals("30.00", ((TextView) pwd.findViewById(R.id.syt_pay_alert_amount)).getText().toString());
		((EditText) pwd.findViewById(R.id.paymentPassword)).setText(PAY_PWD);
		pwd.findViewById(R.id.button_confirm_to_pay).performClick();
		waitUntil(() -> dialogWith(R.id.button_deal_success) != null);
		assertEquals("PAID", stub.orderStatus("M1"));
		// 100.00 minus the 30.00 order leaves 70.00.
		assertEquals(new BigDecimal("70.00"), stub.balance(MOBILE));
		waitUntil(() -> "70.00元".equals(text(pay, R.id.pay_balance_info)));
		// Closing the success dialog also finishes PayActivity.
		dialogWith(R.id.button_deal_success).findViewById(R.id.button_deal_success).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void merchantOrderWithoutSessionLogsInAtCashier() {
		stub.addCustomer(MOBILE, PWD, PAY_PWD, "张三", "110101199003074514");
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		// A first cashier is opened and left with back before a second one shows the login form,
		// which covers the back path.
		CashierActivity left = start(CashierActivity.class, cashier("M1"));
		settle(100);
		left.onBackPressed();
		assertTrue(left.isFinishing());
		CashierActivity cashier = start(CashierActivity.class, cashier("M1"));
		settle(100);
		assertEquals("拿铁", text(cashier, R.id.order_info_message));
		assertEquals("星巴克", text(cashier, R.id.seller_info_message));
		assertEquals("30.00元", text(cashier, R.id.amount_info_message));
		// The login button stays disabled until both the account and password fields are filled
		// in.
		assertFalse(cashier.findViewById(R.id.shouyintai_login_btn).isEnabled());
		type(cashier, R.id.account_name, MOBILE);
		type(cashier, R.id.account_password, PWD);
		click(cashier, R.id.shouyintai_login_btn);
		waitForToast("登录成功！");
		PayActivity pay = opened(PayActivity.class);
		assertEquals("星巴克", text(pay, R.id.pay_seller_info_message));
		// The orderInfo extra from the cashier intent is passed on to PayActivity unchanged.
		assertEquals("拿铁一杯", pay.getIntent().getStringExtra("orderInfo"));
		waitUntil(() -> "0.00元".equals(text(pay, R.id.pay_balance_info)));
		click(pay, R.id.button_pay);
		// A zero balance stops payment with a toast, before any password dialog is shown.
		assertEquals("余额不足，快去充值啦", toast());
	}

	@Test
	public void changeAccountLogsOutToCashierLogin() {
		loggedIn(MOBILE, PWD);
		stub.issueToken(MOBILE); // signed in on another phone: this one's session is gone
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		PayActivity pay = opened(PayActivity.class, cashier("M1"));
		waitForToast("查询账户信息失败！");
		click(pay, R.id.button_pay); // no balance known: the server checks it
		assertNotNull(dialogWith(R.id.button_confirm_to_pay));
		click(pay, R.id.changeAcct);
		// Confirming the account change clears the saved login token, finishes PayActivity and
		// reopens the cashier login for the same order.
		ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_change_acct).performClick();
		assertEquals("", pref("DXCFG_SEVENPAY_LOGIN_TOKEN"));
		assertTrue(pay.isFinishing());
		CashierActivity cashier = opened(CashierActivity.class);
		settle(100);
		assertEquals("拿铁", text(cashier, R.id.order_info_message));
		assertNotNull(cashier.findViewById(R.id.shouyintai_login_btn));
	}

	@Test
	public void registerFromCashierThenPay() {
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		CashierActivity cashier = start(CashierActivity.class, cashier("M1"));
		fillRegistration(cashier);
		click(cashier, R.id.syt_reg_submit);
		// Registration step 2 asks for confirmation before it submits.
		dialogWith(R.id.confirm_submit).findViewById(R.id.confirm_submit).performClick();
		waitForToast("注册成功！");
		PayActivity pay = opened(PayActivity.class);
		assertEquals("星巴克", text(pay, R.id.pay_seller_info_message));
		waitUntil(() -> "李四".equals(text(pay, R.id.pay_account_info)));
	}

	/** Leaving the cashier while registration step 2 submits: the reply finds no screen, and the form's keyboard receiver is gone. */
	@Test
	public void leavingCashierWhileRegistrationSubmits() {
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		ActivityController<CashierActivity> c = Robolectric.buildActivity(CashierActivity.class, cashier("M1")).setup();
		fillRegistration(c.get());
		// The broadcast action the registration form's keyboard receiver listens for; it stays
		// registered while the form is shown.
		Intent keyboard = new Intent("com.csii.powerenter.action.Send_msg");
		assertTrue(shadowOf(app).hasReceiverForIntent(keyboard));
		click(c.get(), R.id.syt_reg_submit);
		dialogWith(R.id.confirm_submit).findViewById(R.id.confirm_submit).performClick();
		// The screen is destroyed after submitting but before the reply arrives.
		c.pause().stop().destroy();
		// The reply still stores a login token even though no screen is left to show it.
		waitUntil(() -> !"".equals(pref("DXCFG_SEVENPAY_LOGIN_TOKEN")));
		settle(200);
		assertFalse(shadowOf(app).hasReceiverForIntent(keyboard));
	}

	@Test
	public void merchantOrderPaidByUnionPay() {
		loggedIn(MOBILE, PWD);
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		PayActivity pay = opened(PayActivity.class, cashier("M1"));
		// Selects card payment, so the password dialog leads to the UnionPay plug-in instead of a
		// balance payment.
		click(pay, R.id.checkbox_paying_by_bankcard);
		// The first trade is failed and the second settled, which shows that the same screen takes
		// a retry after a failure.
		for (boolean settled : new boolean[] {false, true}) {
			click(pay, R.id.button_pay);
			Dialog pwd = ShadowDialog.getLatestDialog();
			((EditText) pwd.findViewById(R.id.paymentPassword)).setText(PAY_PWD);
			pwd.findViewById(R.id.button_confirm_to_pay).performClick();
			unionPay(pay, "success");
			stub.settleUnionPay(stub.lastTn(MOBILE), settled);
			waitForToast(settled ? "充值完成" : "充值失败");
		}
		assertNotNull(dialogWith(R.id.button_deal_success));
		assertEquals("PAID", stub.orderStatus("M1"));
		// Paying by card leaves the wallet balance where it was.
		assertEquals(new BigDecimal("0.00"), stub.balance(MOBILE));
	}

	/** PayActivity's UnionPay poll: cancel and fail from the plug-in, a trade still pending after two polls, a failed query left. */
	@Test
	public void cashierUnionPayOutcomes() {
		loggedIn(MOBILE, PWD);
		stub.createMerchantOrder("M1", "星巴克", "拿铁", "30.00", "拿铁一杯");
		PayActivity pay = opened(PayActivity.class, cashier("M1"));
		click(pay, R.id.checkbox_paying_by_bankcard);
		click(pay, R.id.button_pay);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.paymentPassword)).setText(PAY_PWD);
		// The same confirm button is pressed for each of the four attempts, so the password dialog
		// stays usable after each outcome.
		View confirm = pwd.findViewById(R.id.button_confirm_to_pay);
		confirm.performClick();
		unionPay(pay, null);
		assertEquals("支付取消", toast());
		confirm.performClick();
		unionPay(pay, "fail");
		assertEquals("支付失败", toast());
		confirm.performClick();
		unionPay(pay, "success");
		waitForToast("交易处理中");
		// The plug-in said success but the stub never settled the trade, so the order remains INIT
		// after the pending toast.
		assertEquals("INIT", stub.orderStatus("M1"));
		// the result query fails and the user leaves: polling ends with the screen
		confirm.performClick();
		unionPay(pay, "success");
		// Points the result query at an address the test expects to fail, so the next poll shows
		// the query-failure toast.
		System.setProperty("payservice.url", "http://127.0.0.1:9");
		waitForToast("查询充值结果失败");
		controller.pause().stop().destroy();
		int shown = ShadowToast.shownToastCount();
		settle(4000);
		// No toast may follow the destroy, which shows the poll stopped with the screen.
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	// ------------------------------------------------------------------ J26 in-app cashier desk

	@Test
	public void inAppCashierDeskPaysFromBalance() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100", null);
		stub.createMerchantOrder("P1", "话费充值", "话费充值", "30.00", "话费充值-金额30元");
		PayDialogActivity desk = desk("P1", "30.00");
		assertEquals("￥30.00", text(desk, R.id.cashier_desk_pay_amount));
		// The payment-method row ends with the available balance.
		assertTrue(text(desk, R.id.cashier_desk_pay_way_text).endsWith("账户可用余额:100.00元"));
		// The balance row shows only when the balance covers the amount; with 10 against 30 it is
		// GONE in the next test.
		assertEquals(View.VISIBLE, desk.findViewById(R.id.cashier_desk_sevenpay_layout).getVisibility());
		// A five-digit password is refused with a dialog before anything is sent.
		type(desk, R.id.paymentPassword, "12345");
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		assertEquals("请输入六位支付密码！", dialogText());
		type(desk, R.id.paymentPassword, PAY_PWD);
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		waitUntil(() -> dialogWith(R.id.button_deal_success) != null);
		assertEquals("PAID", stub.orderStatus("P1"));
		assertEquals(new BigDecimal("70.00"), stub.balance(MOBILE));
	}

	/** The desk with a short balance: UnionPay row, greyed balance choice, cancel reported, then a paid trade. */
	@Test
	public void inAppCashierDeskShortBalanceGoesToUnionPay() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "10", null);
		stub.createMerchantOrder("P1", "话费充值", "话费充值", "30.00", "话费充值-金额30元");
		PayDialogActivity desk = desk("P1", "30.00");
		assertEquals(View.GONE, desk.findViewById(R.id.cashier_desk_sevenpay_layout).getVisibility());
		click(desk, R.id.cashier_desk_unionpay_layout);
		Dialog choose = dialogWith(R.id.cashier_desk_choose_pay_sevenpay_text);
		// The chooser marks the balance option as short, while card payment stays selectable.
		assertTrue(((TextView) choose.findViewById(R.id.cashier_desk_choose_pay_sevenpay_text)).getText().toString()
				.endsWith("账户可用余额:10.00元（余额不足）"));
		choose.findViewById(R.id.cashier_desk_choose_unionpay_layout).performClick();
		type(desk, R.id.paymentPassword, PAY_PWD);
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		unionPay(desk, null);
		assertEquals("支付取消", toast());
		String tn = stub.lastTn(MOBILE);
		waitUntil(() -> "2".equals(stub.tradeResult(tn)));
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		unionPay(desk, "success");
		stub.settleUnionPay(stub.lastTn(MOBILE), true);
		waitUntil(() -> dialogWith(R.id.button_deal_success) != null);
		assertEquals("PAID", stub.orderStatus("P1"));
		// The card payment leaves the 10.00 balance untouched.
		assertEquals(new BigDecimal("10.00"), stub.balance(MOBILE));
	}

	/** The desk left while the result query fails: polling stops with it. */
	@Test
	public void inAppCashierDeskLeftWhileQueryFailsStopsPolling() {
		loggedIn(MOBILE, PWD);
		stub.createMerchantOrder("P1", "话费充值", "话费充值", "30.00", "话费充值-金额30元");
		PayDialogActivity desk = desk("P1", "30.00");
		type(desk, R.id.paymentPassword, PAY_PWD);
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		unionPay(desk, "success");
		leaveWhenQueryFails(desk);
	}

	/** The reduced desk: a short balance pays by UnionPay, a failed trade is paid again, a failed query lets the user leave. */
	@Test
	public void newYearDeskPaysShortBalanceByUnionPay() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "10", null);
		stub.createMerchantOrder("P1", "话费充值", "话费充值", "30.00", "话费充值-金额30元");
		// The reduced desk's PayTask.pay takes no goods description, unlike the five-argument call
		// in desk().
		new com.rallarel.modules.paymentNewYear.PayTask().pay(main(), "P1", "30.00", "");
		Activity desk = opened(com.rallarel.modules.paymentNewYear.PayDialogActivity.class);
		assertEquals(View.GONE, desk.findViewById(R.id.cashier_desk_sevenpay_layout).getVisibility());
		type(desk, R.id.paymentPassword, PAY_PWD);
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		unionPay(desk, "success");
		// A failed trade shows the failure toast and leaves the desk open, so the confirm button
		// below pays again.
		stub.settleUnionPay(stub.lastTn(MOBILE), false);
		waitForToast("支付失败");
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		unionPay(desk, "success");
		leaveWhenQueryFails(desk);
		// Neither trade settled, so the order stays INIT.
		assertEquals("INIT", stub.orderStatus("P1"));
	}

	// ------------------------------------------------------------------ helpers

	/** The backend goes out of reach while the desk polls: the failure shows, the user leaves, nothing more comes. */
	private void leaveWhenQueryFails(Activity desk) {
		// From here on every result query fails, so the desk's poll shows the query-failure toast.
		System.setProperty("payservice.url", "http://127.0.0.1:9");
		waitForToast("查询充值结果失败");
		click(desk, R.id.cashier_desk_back);
		// Leaving the desk asks for confirmation; confirming abandons the payment and finishes the
		// desk.
		ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_abindon_pay).performClick();
		assertTrue(desk.isFinishing());
		controller.pause().stop().destroy();
		int shown = ShadowToast.shownToastCount();
		// Eleven seconds pass with no new toast; a poll still running would have shown the query
		// failure again.
		settle(11000);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/**
	 * The same merchant and product extras are used for every order id, so orders created on the
	 * stub are given matching details.
	 */
	private Intent cashier(String orderId) {
		return new Intent(app, CashierActivity.class).putExtra("orderId", orderId).putExtra("orderInfo", "拿铁一杯")
				.putExtra("merchant", "星巴克").putExtra("prodName", "拿铁").putExtra("orderAmount", "30.00");
	}

	/** From the cashier's login screen through registration step 1 to a filled step 2. */
	private void fillRegistration(CashierActivity cashier) {
		settle(100);
		View reg = cashier.findViewById(R.id.shouyintai_reg_btn);
		// The register link is driven by a raw ACTION_UP touch rather than performClick, so it has
		// to react to touch events.
		reg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle(100);
		type(cashier, R.id.syt_reg_phone, "139 1234 5678");
		click(cashier, R.id.syt_verify_btn);
		waitForToast("验证码已发送到您的手机");
		// The phone number was typed with spaces, yet the code is looked up under the bare digits,
		// so the form strips the spaces before asking for a code.
		type(cashier, R.id.verify_code, stub.lastCode("13912345678"));
		type(cashier, R.id.syt_set_pwd, PWD);
		type(cashier, R.id.syt_set_again_pwd, PWD);
		((CheckBox) cashier.findViewById(R.id.check_box)).setChecked(true);
		click(cashier, R.id.next_step_register);
		waitForToast("验证成功，下一步！");
		settle(100);
		type(cashier, R.id.person_name, "李四");
		type(cashier, R.id.id_num, "110101199003074514");
		type(cashier, R.id.set_pay_pwd, PAY_PWD);
		type(cashier, R.id.set_repay_pwd, PAY_PWD);
	}

	/** The merchant's app opens the cashier; with a session it hands on to PayActivity. */
	private <T extends Activity> T opened(Class<T> cls, Intent toCashier) {
		// opened(cls) then returns whichever screen the cashier went on to, typically PayActivity
		// when a session exists.
		start(CashierActivity.class, toCashier);
		return opened(cls);
	}

	/** The in-app desk as the phone top-up screen opens it, after the wallet tab has cached the balance. */
	private PayDialogActivity desk(String orderId, String amount) {
		new PayTask().pay(main(), orderId, amount, "", "话费充值");
		PayDialogActivity desk = opened(PayDialogActivity.class);
		// The fifth argument of pay shows up as the desk's goods description.
		assertEquals("话费充值", text(desk, R.id.cashier_desk_goods_desc));
		return desk;
	}

	/** The main screen once its wallet tab has cached the balance. */
	private MainActivity main() {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		// The desk reads its balance from this cached preference, so the test waits until the
		// wallet tab has stored it.
		waitUntil(() -> !"".equals(pref("DXCFG_SEVENPAY_TOTAL_AMT")));
		return main;
	}

	/** A recharge screen (server bounds) whose UnionPay payment of amount succeeded in the plug-in. */
	private Recharge2Qifenpay rechargeScreenPaid(String amount) {
		// Passing both limitMinAmt and limitMaxAmt makes the screen use these bounds rather than
		// its fixed ones.
		Recharge2Qifenpay r = start(Recharge2Qifenpay.class, new Intent(app, Recharge2Qifenpay.class)
				.putExtra("limitMinAmt", "50.00").putExtra("limitMaxAmt", "2000.00"));
		type(r, R.id.payment_amount, amount);
		click(r, R.id.button_recharge2qifenqian);
		unionPay(r, "success");
		return r;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean startedForResult(Activity a, Class<?> cls) {
		// Peeks without consuming the entry, so the later getNextStartedActivityForResult call
		// still finds it.
		IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
		return next != null && cls.getName().equals(next.intent.getComponent().getClassName());
	}

	/** The latest dialog if it shows a view with this id. */
	private Dialog dialogWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null instead of failing, so that callers can poll it inside waitUntil.
		return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
	}

	/** The UnionPay plug-in the activity starts for result answers (null: as it does by itself); Android hands its result back. */
	private void unionPay(Activity a, String answer) {
		waitUntil(() -> startedForResult(a, com.unionpay.uppay.PayActivity.class));
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Every screen here starts the plug-in with request code 10.
		assertEquals(10, started.requestCode);
		if (answer != null) {
			// The answer is queued before the plug-in is built, so it is in place when setup()
			// creates the plug-in.
			com.unionpay.uppay.PayActivity.answerNext(answer);
		}
		com.unionpay.uppay.PayActivity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class,
				started.intent).setup().get();
		// The plug-in's result code and intent are delivered to the paying activity's
		// onActivityResult.
		shadowOf(a).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
	}
}
