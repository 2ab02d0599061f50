/*
 * Runs the phone top-up flow end to end against the backend stub. A number is chosen by typing,
 * from a contact or from the history popup, and the screen shows its carrier and goods grid.
 * Tapping goods creates an order and opens the cashier desk. The records screen lists waiting
 * orders apart from the rest, and waiting orders can be paid or cancelled from their detail.
 * Backend state is arranged with direct HttpClientService requests (order, paid, newestOrderId).
 * The UI helpers topUp, records, detail, row and cell wait for asynchronous replies and layout
 * before reading views. Contacts answers the contacts authority so that pick can hand back a
 * chosen contact.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.common.AppUtil;
import com.rallarel.frame.MainActivity;
import com.rallarel.modules.payment.PayDialogActivity;
import com.rallarel.modules.phoneRecharge.PhoneRechargeActivity;
import com.rallarel.modules.phoneRecharge.PhoneRechargeBillActivity;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.PaymentYintongRequest;
import com.rallarel.remote_call.bean.PaymentYintongResponse;
import com.rallarel.remote_call.bean.PrechargeBillListQueryRequest;
import com.rallarel.remote_call.bean.PrechargeBillListQueryResponse;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryBean;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryRequest;
import com.rallarel.remote_call.bean.PrechargeGoodsQueryResponse;
import com.rallarel.remote_call.bean.PrechargeOrderApplyRequest;
import com.rallarel.remote_call.bean.PrechargeOrderApplyResponse;
import com.rallarel.remote_call.bean.PrechargeOrderCancelRequest;
import com.rallarel.remote_call.bean.base.Request;
import com.rallarel.remote_call.bean.base.Response;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Phone top-up from tab A (J28-J33): number and goods, order paid at the cashier desk, records, detail, pay, cancel. */
public class PhoneRechargeJobsTest extends AppTest {
	/**
	 * PAY_PWD is the trade password sent by both the desk UI (payAtDesk) and direct API payment
	 * (paid).
	 */
	private static final String MOBILE = "13812345678", PWD = "abc123", PAY_PWD = "123456";

	@Test
	public void j28GoodsOfTheBoundTypedAndPickedNumber() {
		loggedIn(MOBILE, PWD);
		PhoneRechargeActivity p = topUp();
		// The bound number fills the field on open, grouped 3-4-4, and its catalogue has eight
		// goods.
		assertEquals("138 1234 5678", text(p, R.id.c_mobile));
		assertEquals("西藏移动", text(p, R.id.phone_belongings));
		GridView g = p.findViewById(R.id.phones_gridview);
		assertEquals(8, g.getCount());
		assertEquals("10元", text(cell(g, 0), R.id.c_goods_show));
		assertEquals("售价:9.95元", text(cell(g, 0), R.id.c_goods_real));

		// Keying another number reloads the carrier and prices: the first goods' price differs per
		// number (9.95, 9.92, 9.90).
		key(p, "18900001111");
		waitUntil(() -> "北京电信".equals(text(p, R.id.phone_belongings)));
		assertEquals("189 0000 1111", text(p, R.id.c_mobile));
		assertEquals("售价:9.92元", text(cell(g, 0), R.id.c_goods_real));

		// The picked contact number loses its country code and separators and is regrouped in the
		// field.
		pick(p, "+86 131-0000-2222");
		assertEquals("131 0000 2222", text(p, R.id.c_mobile));
		// The grid is disabled while a goods query runs, so waiting for it to be enabled ensures
		// the new prices are in place.
		waitUntil(() -> "北京联通".equals(text(p, R.id.phone_belongings)) && g.isEnabled());
		assertEquals("售价:9.90元", text(cell(g, 0), R.id.c_goods_real));
	}

	@Test
	public void j29TappedGoodsBecomeAnOrderPaidByBalance() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100.00", null);
		PhoneRechargeActivity p = topUp();
		key(p, "13900002222");
		waitUntil(() -> "北京移动".equals(text(p, R.id.phone_belongings)));
		PayDialogActivity desk = tapGoods(p, 2);
		String order = desk.getIntent().getStringExtra("orderId");
		// The order exists as INIT before payment, so tapping goods creates it on the backend.
		assertEquals("INIT", stub.orderStatus(order));
		assertEquals("话费充值", text(desk, R.id.cashier_desk_goods_desc));
		assertEquals("￥29.85", text(desk, R.id.cashier_desk_pay_amount));
		payAtDesk(desk);
		assertEquals("FINISHED", stub.orderStatus(order));
		// Goods 2 costs 29.85, and 100.00 - 29.85 leaves 70.15.
		assertEquals(new BigDecimal("70.15"), stub.balance(MOBILE));
	}

	@Test
	public void j30RecordsKeepWaitingOrdersApartAndSectionTheRestByDay() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100.00", null);
		// The two paid orders are dated 3 days and 1 day ago. Four waiting orders follow, dated 5,
		// 2, 1 and 0 days ago.
		String older = paid(order(MOBILE, 0)), newer = paid(order("18900001111", 1));
		stub.setOrderTime(older, day(-3) + " 12:00:00");
		stub.setOrderTime(newer, day(-1) + " 12:00:00");
		String[] days = {day(-5), day(-2), day(-1), day(0)};
		for (String d : days)
			stub.setOrderTime(order(MOBILE, 1), d + " 12:00:00");
		PhoneRechargeBillActivity b = records();
		ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		assertEquals(4, w.getCount());
		// Waiting rows run newest first with relative labels: today, yesterday, the day before,
		// and "earlier" for the one 5 days ago.
		String[] labels = {"今天", "昨天", "前天", "更早"};
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], text(row(w, i), R.id.tvTitle));
			assertEquals("12:00", text(row(w, i), R.id.tvDateTime));
		}
		// Goods 1 for the bound number has par 20.00 and costs 19.90, shown as a debit.
		assertEquals("-19.90", text(row(w, 0), R.id.textView1));
		assertEquals("充值20.00元-13812345678", text(row(w, 0), R.id.textView2));
		assertEquals("等待支付", text(row(w, 0), R.id.tvSum));

		ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		// The other list has day header rows: header for day -1, its order, header for day -3, its
		// order. The regex turns yyyy-MM-dd into the header's year-month-day form.
		assertEquals(4, l.getCount());
		assertEquals(day(-1).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), text(row(l, 0), R.id.tvGroupName));
		assertEquals("充值20.00元-18900001111", text(row(l, 1), R.id.textView2));
		// The same goods for the 189 number cost 19.84, showing the price comes from that number's
		// catalogue.
		assertEquals("-19.84", text(row(l, 1), R.id.textView1));
		assertEquals("交易成功", text(row(l, 1), R.id.tvSum));
		assertEquals(day(-3).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), text(row(l, 2), R.id.tvGroupName));
		assertEquals("充值10.00元-13812345678", text(row(l, 3), R.id.textView2));
	}

	@Test
	public void j31TappedRecordShowsTheOrder() {
		loggedIn(MOBILE, PWD);
		String order = order(MOBILE, 1);
		stub.setOrderTime(order, "2026-03-08 09:15:00");
		PhoneRechargeBillActivity b = records();
		detail(b, R.id.phone_recharge_bill_wait2pay_list, 0);
		assertEquals("-19.90", text(b, R.id.phone_recharge_bill_detail_payAmt));
		assertEquals("20.00", text(b, R.id.phone_recharge_bill_detail_parAmt));
		assertEquals("13812345678", text(b, R.id.phone_recharge_bill_detail_phoneNo));
		assertEquals("2026-03-08 09:15:00", text(b, R.id.phone_recharge_bill_detail_createTime));
		assertEquals("中国移动", text(b, R.id.phone_recharge_bill_detail_phoneOperatorId));
		assertEquals("中国移动官方旗舰店", text(b, R.id.phone_recharge_bill_detail_phoneOperatorId_name));
		assertEquals("等待付款", text(b, R.id.phone_recharge_bill_detail_current_status));
		// An unpaid order shows the pay-now and cancel buttons and hides the payment detail.
		assertTrue(b.findViewById(R.id.phone_recharge_bill_detail_bottom_buttan_layout).isShown());
		assertFalse(b.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout).isShown());
	}

	@Test
	public void j32WaitingOrderIsPaidFromItsDetail() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100.00", null);
		String order = order(MOBILE, 1);
		PhoneRechargeBillActivity b = records();
		detail(b, R.id.phone_recharge_bill_wait2pay_list, 0);
		click(b, R.id.phone_recharge_bill_detail_bottom_buttan_layout_pay_now);
		PayDialogActivity desk = opened(PayDialogActivity.class);
		assertEquals("￥19.90", text(desk, R.id.cashier_desk_pay_amount));
		payAtDesk(desk);
		assertEquals("FINISHED", stub.orderStatus(order));
		// 100.00 - 19.90 leaves 80.10.
		assertEquals(new BigDecimal("80.10"), stub.balance(MOBILE));
	}

	@Test
	public void j33CancelledOrderLeavesTheWaitingList() {
		loggedIn(MOBILE, PWD);
		String older = order(MOBILE, 0), newer = order(MOBILE, 1);
		PhoneRechargeBillActivity b = records();
		// Waiting rows are newest first, so row 1 is the older order; the assertions confirm that
		// one is the one cancelled.
		detail(b, R.id.phone_recharge_bill_wait2pay_list, 1);
		click(b, R.id.phone_recharge_bill_detail_bottom_buttan_layout_cancel_order);
		// The confirm dialog is found by its button id, then that button is clicked.
		dialogWith(R.id.comfirm_abindon_pay).findViewById(R.id.comfirm_abindon_pay).performClick();
		waitForToast("取消订单成功");
		assertEquals("CANCELLED", stub.orderStatus(older));
		assertEquals("INIT", stub.orderStatus(newer));
		ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		// The waiting list reloads after the cancel, so the test polls until it is shown again
		// with one row.
		waitUntil(() -> w.isShown() && w.getChildCount() == 1);
		assertEquals("充值20.00元-13812345678", text(row(w, 0), R.id.textView2));
	}

	@Test
	public void backBeforeTheCancelReplyStaysOnTheRecordsAndLeftRecordsStopListening() {
		loggedIn(MOBILE, PWD);
		String order = order(MOBILE, 0);
		PhoneRechargeBillActivity b = records();
		detail(b, R.id.phone_recharge_bill_wait2pay_list, 0);
		click(b, R.id.phone_recharge_bill_detail_bottom_buttan_layout_cancel_order);
		dialogWith(R.id.comfirm_abindon_pay).findViewById(R.id.comfirm_abindon_pay).performClick();
		// Back is pressed while the cancel request is still in flight. When its reply arrives, the
		// records are refreshed and the screen stays open on the list.
		b.onBackPressed();
		waitForToast("取消订单成功");
		ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		waitUntil(() -> w.getCount() == 0);
		assertEquals("CANCELLED", stub.orderStatus(order));
		assertTrue(b.findViewById(R.id.phone_recharge_bill_list).isShown());
		assertFalse(b.isFinishing());

		b.onBackPressed();
		assertTrue(b.isFinishing());
		controller.pause().stop().destroy();
		// After pause, stop and destroy, no receiver remains for the "order_cancel" action.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("order_cancel")));
	}

	@Test
	public void numberChecksAndContactPicksGiveTheirMessages() {
		loggedIn(MOBILE, PWD);
		PhoneRechargeActivity p = topUp();
		GridView g = p.findViewById(R.id.phones_gridview);
		key(p, "139123");
		assertEquals("139 123", text(p, R.id.c_mobile));
		// Six digits get grouped, but no carrier lookup is made and the grid keeps its
		// placeholders.
		assertEquals("", text(p, R.id.phone_belongings));
		assertPlaceholders(g);

		key(p, "23812345678");
		assertEquals("请输入正确的手机号码", text(p, R.id.phone_belongings));
		assertPlaceholders(g);

		// The number has a valid shape, but the backend's lookup fails; the grid stays on
		// placeholders and a busy toast is shown.
		key(p, "12000001111");
		waitForToast("系统繁忙，稍后重试");
		assertPlaceholders(g);

		// Three numbers give only two choices: the landline is left out. Each choice is normalized
		// and followed by the contact name in brackets.
		pick(p, "13900001111", "+86 139 0000 2222", "010-88886666");
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择联系人", shadowOf(choose).getTitle().toString());
		assertEquals("13900002222(李四)", shadowOf(choose).getItems()[1].toString());
		assertEquals(2, shadowOf(choose).getItems().length);
		shadowOf(choose).clickOnItem(1);
		assertEquals("139 0000 2222", text(p, R.id.c_mobile));
		waitUntil(() -> "北京移动".equals(text(p, R.id.phone_belongings)));

		pick(p, "010-88886666");
		assertEquals("不支持此手机号码", dialogText());
		// A landline alone gives the "not supported" dialog. A landline plus an 11-digit number
		// starting with 2 gives the "choose a correct number" dialog. A contact with no numbers
		// gives the "no number found" dialog.
		pick(p, "010-88886666", "28612345678");
		assertEquals("请选择正确的手机号码", dialogText());
		pick(p);
		assertEquals("没有发现电话号码", dialogText());
	}

	@Test
	public void historyKeepsTheLastThreeOtherNumbersUntilCleared() {
		loggedIn(MOBILE, PWD);
		PhoneRechargeActivity p = topUp();
		// The order is 1111, 2222, 3333, 4444, 1111 again, then the bound number. Each tap records
		// the number in the history.
		for (String n : new String[] {"13900001111", "13900002222", "13900003333", "13900004444", "13900001111", MOBILE}) {
			key(p, n);
			waitUntil(() -> p.findViewById(R.id.phones_gridview).isEnabled());
			tapGoods(p, 0);
		}
		EditText field = p.findViewById(R.id.c_mobile);
		// The popup opens when the field gains focus, so focus is dropped and taken again to
		// reopen it.
		field.clearFocus();
		field.requestFocus();
		List<String> rows = history();
		assertEquals(3, rows.size());
		// Only three other numbers are kept, most recent first. The repeated 1111 moves to the top
		// and 2222 drops out. The bound number is shown apart in default_mobile rather than as a
		// row.
		assertTrue(rows.get(0).startsWith("13900001111 ") && rows.get(0).endsWith(" 北京移动"));
		assertTrue(rows.get(1).startsWith("13900004444 ") && rows.get(2).startsWith("13900003333 "));
		assertEquals(MOBILE, text(popup(), R.id.default_mobile));

		ListView list = popup().findViewById(R.id.phones_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("139 0000 4444", text(p, R.id.c_mobile));
		waitUntil(() -> p.findViewById(R.id.phones_gridview).isEnabled());

		field.clearFocus();
		field.requestFocus();
		// The popup's clear button deletes the whole history, and the next reopen shows no rows.
		popup().findViewById(R.id.phones_cancle).performClick();
		assertEquals("成功删除充值记录", toast());
		field.clearFocus();
		field.requestFocus();
		assertEquals(0, history().size());
	}

	@Test
	public void offlineAndRefusedOrdersSayWhy() {
		loggedIn(MOBILE, PWD);
		PhoneRechargeActivity p = topUp();
		// Overwriting the token makes the next order request come back as a relogin reply.
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "expired");
		GridView g = p.findViewById(R.id.phones_gridview);
		g.performItemClick(cell(g, 0), 0, 0);
		waitForToast("请重新登录");

		offline();
		g.performItemClick(cell(g, 0), 0, 0);
		assertEquals("网络无法连接", toast());
		PhoneRechargeActivity again = start(PhoneRechargeActivity.class, new Intent(app, PhoneRechargeActivity.class));
		// A screen started offline shows the network toast and keeps the grid on placeholders.
		assertEquals("网络无法连接", toast());
		assertPlaceholders(again.findViewById(R.id.phones_gridview));
	}

	@Test
	public void recordsPageByLastOrderIdAndShowEmptyFailureAndOfflineStates() {
		loggedIn(MOBILE, PWD);
		PhoneRechargeBillActivity b = records();
		ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		assertEquals(0, l.getCount());
		assertEquals(0, ((ListView) b.findViewById(R.id.phone_recharge_bill_wait2pay_list)).getCount());

		stub.addLedger(MOBILE, "RECHARGE", "200.00", null);
		for (int i = 0; i < 12; i++)
			paid(order(MOBILE, 0));
		for (int i = 0; i < 5; i++)
			order(MOBILE, 0);
		pull(b, true);
		ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		// five waiting orders on the default screen leave the other list room to show and pull
		waitUntil(() -> w.getCount() == 5 && l.getCount() == 6);
		assertTrue(w.getChildCount() > 1 && l.getChildCount() > 1);
		pull(b, false);
		waitUntil(() -> l.getCount() == 13);
		pull(b, false);
		// A further pull for more finds nothing and the count stays at 13.
		waitForToast("没有更多数据");
		assertEquals(13, l.getCount());

		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "expired");
		pull(b, true);
		// On refresh, an expired token gives the generic busy toast, not a relogin prompt.
		waitForToast("后台繁忙，稍后重试哦");
		offline();
		pull(b, true);
		waitForToast("网络无法连接");
	}

	@Test
	public void orderStatesShowTheirLabelsAndRefusedActionsSayWhy() {
		loggedIn(MOBILE, PWD);
		stub.addLedger(MOBILE, "RECHARGE", "100.00", null);
		paid(order(MOBILE, 0));
		PaymentYintongRequest card = new PaymentYintongRequest();
		card.setMerchantOrderId(order(MOBILE, 1));
		// Pay type "02" asks for a card payment; settleUnionPay then completes it on the stub with
		// the returned tn.
		card.setPayType("02");
		stub.settleUnionPay(((PaymentYintongResponse) api(card)).getTn(), true);
		order(MOBILE, 2);
		PrechargeOrderCancelRequest cancel = new PrechargeOrderCancelRequest();
		cancel.setOrderId(newestOrderId());
		api(cancel);
		// Four states exist, newest first: waiting (goods 3), cancelled (goods 2), card-paid
		// (goods 1), balance-paid (goods 0). Only the waiting one goes to the other list.
		String waiting = order(MOBILE, 3);
		PhoneRechargeBillActivity b = records();
		ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		// Row 0 is the day header, so rows 1 and 2 are the cancelled and card-paid orders.
		assertEquals("交易关闭", text(row(l, 1), R.id.tvSum));
		assertEquals("交易成功", text(row(l, 2), R.id.tvSum));

		detail(b, R.id.phone_recharge_bill_list, 1);
		assertEquals("交易关闭", text(b, R.id.phone_recharge_bill_detail_current_status));
		assertFalse(b.findViewById(R.id.phone_recharge_bill_detail_bottom_buttan_layout).isShown());
		assertFalse(b.findViewById(R.id.phone_recharge_bill_detail_pay_detail_layout).isShown());
		back(b);
		detail(b, R.id.phone_recharge_bill_list, 2);
		assertEquals("交易成功", text(b, R.id.phone_recharge_bill_detail_current_status));
		assertEquals("银联在线", text(b, R.id.phone_recharge_bill_detail_pay_detail_layout_payChannel));
		assertEquals("19.90", text(b, R.id.phone_recharge_bill_detail_pay_detail_layout_payAmt));
		back(b);
		detail(b, R.id.phone_recharge_bill_list, 3);
		String channel = text(b, R.id.phone_recharge_bill_detail_pay_detail_layout_payChannel);
		// A balance payment shows a channel label that is neither empty, nor the placeholder, nor
		// the card label.
		assertFalse(channel.isEmpty() || "暂无消息".equals(channel) || "银联在线".equals(channel));
		back(b);

		detail(b, R.id.phone_recharge_bill_wait2pay_list, 0);
		assertEquals("暂无消息", text(b, R.id.phone_recharge_bill_detail_pay_detail_layout_payChannel));
		// The order is paid behind the screen's back, so the cancel sent from its stale detail
		// fails.
		paid(waiting);
		click(b, R.id.phone_recharge_bill_detail_bottom_buttan_layout_cancel_order);
		dialogWith(R.id.comfirm_abindon_pay).findViewById(R.id.comfirm_abindon_pay).performClick();
		waitForToast("取消订单失败");
		back(b);

		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "expired");
		ListView w = b.findViewById(R.id.phone_recharge_bill_wait2pay_list);
		// With an expired token, opening a waiting row's detail fails with a relogin message.
		w.performItemClick(row(w, 0), 0, 0);
		waitForToast("查询失败：请重新登录");
	}

	// ------------------------------------------------------------------ helpers

	/** Tab A "话费充值" opens the top-up screen (after the wallet tab cached the balance); waits for its goods. */
	private PhoneRechargeActivity topUp() {
		MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class));
		// The main screen's wallet tab fills the cached balance preference first; the test waits
		// for it before opening the top-up screen.
		waitUntil(() -> !"".equals(pref("DXCFG_SEVENPAY_TOTAL_AMT")));
		click(m, R.id.tab_a_phone_recharge);
		PhoneRechargeActivity p = opened(PhoneRechargeActivity.class);
		// An enabled grid means the goods reply has been applied.
		waitUntil(() -> p.findViewById(R.id.phones_gridview).isEnabled());
		return p;
	}

	/** "充值记录" on the top-up screen; waits for the first page. */
	private PhoneRechargeBillActivity records() {
		click(topUp(), R.id.charge_record);
		PhoneRechargeBillActivity b = opened(PhoneRechargeBillActivity.class);
		ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		// The adapter is set only once the first page's reply has arrived.
		waitUntil(() -> l.getAdapter() != null);
		return b;
	}

	/** Taps a row of a record list and waits for the order's detail. */
	private void detail(PhoneRechargeBillActivity b, int list, int row) {
		ListView l = b.findViewById(list);
		l.performItemClick(row(l, row), row, row);
		// The null check comes first because the detail view is not found until the records screen
		// has added it.
		waitUntil(() -> b.findViewById(R.id.phone_recharge_bill_detail_content) != null
				&& b.findViewById(R.id.phone_recharge_bill_detail_content).isShown());
	}

	/** Row i of a list, scrolled into view as the user would. */
	private View row(ListView l, int i) {
		l.setSelection(i);
		// setSelection only asks for a scroll, so the test waits for layout to finish with row i
		// in the visible range.
		waitUntil(() -> !l.isLayoutRequested() && i >= l.getFirstVisiblePosition() && i <= l.getLastVisiblePosition());
		// getChildAt counts visible children only: row 12 with the first visible row at 8 is child
		// 4.
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	private void back(PhoneRechargeBillActivity b) {
		b.onBackPressed();
		// Back from a detail returns to the records list, and the test waits until it is shown.
		waitUntil(() -> b.findViewById(R.id.phone_recharge_bill_list).isShown());
	}

	/** The user clears the number field and keys in the digits one by one. */
	private void key(Activity a, String digits) {
		EditText e = a.findViewById(R.id.c_mobile);
		e.requestFocus();
		// Clearing first removes the old number and its spaces. Each digit is then appended on its
		// own so the grouping watcher runs after every key.
		e.setText("");
		for (char c : digits.toCharArray())
			e.append(String.valueOf(c));
	}

	/** The contacts button; the contacts app hands back contact 7 holding these numbers. */
	private void pick(Activity a, String... numbers) {
		// The provider is set up afresh on each call, so every pick sees only the numbers passed
		// to it.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.numbers = numbers;
		click(a, R.id.c_address_book);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.getType());
		// The result's URI ends in id 7, matching the contact row that Contacts returns.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
	}

	/** The grid's cell once the grid has been laid out with its current goods. */
	private View cell(GridView g, int i) {
		// Cells are missing until the grid has been laid out again after its goods change.
		waitUntil(() -> !g.isLayoutRequested());
		return g.getChildAt(i);
	}

	private PayDialogActivity tapGoods(PhoneRechargeActivity p, int i) {
		GridView g = p.findViewById(R.id.phones_gridview);
		// Both the position and the id passed are i.
		g.performItemClick(cell(g, i), i, i);
		return opened(PayDialogActivity.class);
	}

	private void payAtDesk(PayDialogActivity desk) {
		type(desk, R.id.paymentPassword, PAY_PWD);
		click(desk, R.id.cashier_desk_button_confirm_to_pay);
		// A payment counts as done once a showing dialog holds the deal-success button.
		waitUntil(() -> dialogWith(R.id.button_deal_success) != null);
	}

	private void assertPlaceholders(GridView g) {
		assertFalse(g.isEnabled());
		assertEquals(8, g.getCount());
		// Placeholder cells hold their text under c_goods_show_init; loaded cells use
		// c_goods_show.
		assertEquals("10元", text(cell(g, 0), R.id.c_goods_show_init));
	}

	/** Rows of the history popup under the number field (spaces collapsed). */
	private List<String> history() {
		ListView list = popup().findViewById(R.id.phones_list);
		// The settle lets the popup list lay out its rows before they are read.
		settle(100);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i)).getText().toString().replaceAll(" +", " "));
		return rows;
	}

	private View popup() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		// The popup is its own window, so window views are searched from the topmost down for the
		// one holding the history list.
		for (int i = views.size() - 1; i >= 0; i--)
			if (views.get(i).findViewById(R.id.phones_list) != null)
				return views.get(i);
		throw new AssertionError("no history popup");
	}

	/** Pulls the record list down (refresh) or, scrolled to its end, up (more). */
	private void pull(PhoneRechargeBillActivity b, boolean down) {
		ListView l = b.findViewById(R.id.phone_recharge_bill_list);
		// A refresh needs the list at its top and a load-more needs it at its last item; the
		// settle lets that scroll finish.
		l.setSelection(down ? 0 : Math.max(l.getCount() - 1, 0));
		settle(700);
		View layout = b.findViewById(R.id.phone_recharge_refresh_view);
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = down ? 150 : -150;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// The events are 20 ms apart. y moves by 0, 150, 300 and 450 px in the pull direction,
			// and min(i, 3) keeps the UP at the last move's offset.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + dy * Math.min(i, 3), 0);
			layout.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private Response api(Request r) {
		Response res = new HttpClientService(app).post(r);
		// A reply whose return code is not "SUCCESS" fails the test with the backend's own
		// message.
		assertEquals(res.getReturnMessage(), "SUCCESS", res.getReturnCode());
		return res;
	}

	/** An order for goods number i of the phone's catalogue; returns its merOrderId. */
	private String order(String phone, int i) {
		PrechargeGoodsQueryRequest q = new PrechargeGoodsQueryRequest();
		q.setRechargeMobile(phone);
		PrechargeGoodsQueryResponse goods = (PrechargeGoodsQueryResponse) api(q);
		// The i-th goods of that phone's catalogue supplies the goods id and pay amount. The store
		// id comes from the catalogue reply, and both ids are parsed from strings.
		PrechargeGoodsQueryBean g = goods.getPrechargeGoodsList().get(i);
		PrechargeOrderApplyRequest r = new PrechargeOrderApplyRequest();
		r.setPhoneNo(phone);
		r.setStoreId(Integer.parseInt(goods.getStoreId()));
		r.setGoodsId(Integer.parseInt(g.getGoodsId()));
		r.setPayAmt(g.getPayAmt());
		// The returned outOrderId is the merOrderId that paid, setOrderTime and orderStatus take.
		return ((PrechargeOrderApplyResponse) api(r)).getOutOrderId();
	}

	/** Pays the order by balance as the cashier desk does; returns its merOrderId. */
	private String paid(String merOrderId) {
		PaymentYintongRequest r = new PaymentYintongRequest();
		r.setMerchantOrderId(merOrderId);
		// Pay type "01" is a balance payment checked against the trade password; card payment
		// elsewhere uses "02".
		r.setPayType("01");
		r.setTradePwd(PAY_PWD);
		api(r);
		return merOrderId;
	}

	private int newestOrderId() {
		PrechargeBillListQueryRequest r = new PrechargeBillListQueryRequest();
		// A page size of 1 returns only the newest record. Its numeric order id, not the
		// merOrderId, is what the cancel request takes.
		r.setPageSize(1);
		return ((PrechargeBillListQueryResponse) api(r)).getRechargeList().get(0).getOrderId();
	}

	/** "yyyy-MM-dd" of today plus offset days. */
	private static String day(int offset) {
		// offset * 86400000L is counted in long, so large offsets cannot overflow int. The date is
		// formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// A missing row fails as an assertion instead of a NullPointerException.
		assertNotNull(v);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Dialog dialogWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returning null unless the latest dialog is showing and holds the view lets waitUntil
		// poll on it.
		return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
	}

	/** Stand-in for the system contacts provider: one contact (id 7, 李四) with the given numbers. */
	public static class Contacts extends ContentProvider {
		/**
		 * pick sets this field after registering the provider; it starts empty.
		 */
		String[] numbers = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every URI outside /data/phones gets the single contact row. Its has-phone-number
			// flag is 1 only when numbers were given.
			if (!uri.getPath().startsWith("/data/phones")) {
				MatrixCursor c = new MatrixCursor(new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER});
				c.addRow(new Object[] {7, "李四", numbers.length > 0 ? 1 : 0});
				return c;
			}
			// Phone queries ignore selection and args and return every number, with row ids
			// counting from 1.
			MatrixCursor c = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER});
			for (int i = 0; i < numbers.length; i++)
				c.addRow(new Object[] {i + 1, numbers[i]});
			return c;
		}

		/**
		 * The provider never changes, so the write operations do nothing and onCreate only reports
		 * success.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
