/*
 * Exercises the wallet tab, the bill list and detail, the bank card list and detail, the 企富宝
 * screen and the avatar picker, seeding ledger entries and cards through stub for MOBILE. Helpers
 * open each screen from a freshly started MainActivity, whose fragment at index 1 is the wallet
 * tab. From there, tests follow real clicks and touch gestures into the next activity. Bill dates
 * come from day(), so entries are built relative to the current date. rows() reads the list's
 * adapter rather than its laid-out children, so assertions see every bill row whether or not it is
 * scrolled into view.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.bill.BillActivity;
import com.rallarel.common.AppUtil;
import com.rallarel.frame.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue #9: wallet tab (J11, J12), bills (J13, J14), bank cards (J15, J16), 企富宝 (J47) and the avatar (J50). */
public class WalletJobsTest extends AppTest {
	/**
	 * PAY_PWD is the password the card-unbinding flow accepts as correct.
	 */
	private static final String MOBILE = "13800138000", PAY_PWD = "123456";
	/**
	 * Evaluated once at class load, so every test in a run shares the same day.
	 */
	private static final String TODAY = day(0);

	// ------------------------------------------------------------------ J11, J12 wallet tab

	@Test
	public void walletShowsAccountAndPullRefreshesIt() {
		loggedIn(MOBILE, "abc123");
		stub.addLedger(MOBILE, "RECHARGE", "100", TODAY + " 08:00:00");
		stub.addLedger(MOBILE, "PAYMENT", "30.5", TODAY + " 09:00:00");
		stub.addLedger(MOBILE, "RECHARGE", "20", day(40) + " 10:00:00");
		stub.addBankCard(MOBILE, "6222020000001111", "工商银行", "1020000");
		View c = walletTab();
		// The balance sums every entry: 100 − 30.5 + 20 = 89.50. The entry from 40 days ago always
		// falls in an earlier month, so month income is 100.00 and month spending 30.50.
		waitUntil(() -> "89.50元".equals(text(c, R.id.main_zichang_balance)));
		assertEquals("张三", text(c, R.id.custName));
		assertEquals(MOBILE, text(c, R.id.loginId));
		assertEquals("100.00元", text(c, R.id.tab_c_current_month_income));
		assertEquals("30.50元", text(c, R.id.tab_c_current_month_expenditure));
		// The card count is shown with 张.
		assertEquals("1张", text(c, R.id.bankcardNo));

		stub.addLedger(MOBILE, "RECHARGE", "10", TODAY + " 10:00:00");
		stub.addBankCard(MOBILE, "6228480000002222", "农业银行", "1030000");
		// Pull-to-refresh reloads everything: balance 99.50, income 110.00 and two cards.
		pullDown(c.findViewById(R.id.refresh_view));
		waitUntil(() -> "99.50元".equals(text(c, R.id.main_zichang_balance)));
		assertEquals("110.00元", text(c, R.id.tab_c_current_month_income));
		assertEquals("2张", text(c, R.id.bankcardNo));
	}

	@Test
	public void withdrawNoticeOpensAndCloses() {
		loggedIn(MOBILE, "abc123");
		View c = walletTab();
		// The withdraw row opens a notice dialog, which its button closes.
		c.findViewById(R.id.main_zichan_tixian_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.button_tixian_know).performClick();
		assertFalse(d.isShowing());
	}

	// ------------------------------------------------------------------ J13, J14 bills

	@Test
	public void billRowsOpenIncomeSpendingAndAllTrades() {
		loggedIn(MOBILE, "abc123");
		stub.addLedger(MOBILE, "RECHARGE", "100", TODAY + " 00:00:01");
		stub.addLedger(MOBILE, "PAYMENT", "30.5", TODAY + " 00:00:02");
		stub.addLedger(MOBILE, "RED_PACKET_RECHARGE", "5", TODAY + " 00:00:03");
		stub.addLedger(MOBILE, "WITHDRAW", "20", day(40) + " 10:00:00");
		stub.addLedger(MOBILE, "RECHARGE", "1000", day(100) + " 10:00:00");
		View c = walletTab();
		c.findViewById(R.id.tab_c_current_month_income_layout).performClick();
		BillActivity income = opened(BillActivity.class);
		// Income holds only this month's incoming entries, newest first, with RED_PACKET_RECHARGE
		// shown as 其他. The type filter is hidden here.
		waitUntil(() -> rows(income).equals(Arrays.asList("其他 +5.00", "充值 +100.00")));
		assertFalse(income.findViewById(R.id.bill_query_layout_screen_type).isShown());
		c.findViewById(R.id.tab_c_current_month_expenditure_layout).performClick();
		BillActivity spending = opened(BillActivity.class);
		waitUntil(() -> rows(spending).equals(Arrays.asList("付款 -30.50")));
		c.findViewById(R.id.main_mywallet_tradelist).performClick();
		BillActivity all = opened(BillActivity.class);
		// All trades include the 40-day-old withdrawal but not the 100-day-old recharge, and they
		// offer the type filter.
		waitUntil(() -> rows(all).equals(Arrays.asList("其他 +5.00", "付款 -30.50", "充值 +100.00", "提现 -20.00")));
		assertTrue(all.findViewById(R.id.bill_query_layout_screen_type).isShown());
	}

	@Test
	public void billDetailShowsTheFrameOfItsType() {
		loggedIn(MOBILE, "abc123");
		stub.addLedger(MOBILE, "RECHARGE", "100", TODAY + " 00:00:01");
		stub.addLedger(MOBILE, "PAYMENT", "30.5", TODAY + " 00:00:02");
		BillActivity all = allTrades();
		waitUntil(() -> rows(all).size() == 2);
		ListView list = all.findViewById(R.id.list);
		// Adapter position 2 opens the payment and position 3 the recharge, so positions are
		// offset from the order rows() reports.
		tapRow(list, 2);
		waitUntil(() -> "30.50元".equals(text(all, R.id.bill_detail_layout_text_transamt)));
		assertTrue(all.findViewById(R.id.bill_detail_query_layout_frame_of_payment).isShown());
		assertFalse(all.findViewById(R.id.bill_detail_query_layout_frame_of_recharge).isShown());
		assertEquals("消费", text(all, R.id.bill_detail_query_layout_frame_of_payment_text_busytype));
		assertEquals("余额支付", text(all, R.id.bill_detail_query_layout_frame_of_payment_text_paytype));
		assertEquals(TODAY + " 00:00:02", text(all, R.id.bill_detail_query_layout_frame_of_payment_text_transtime));
		assertEquals("交易成功", text(all, R.id.bill_detail_layout_text_transresult));
		// The detail replaces the list, and back shows the list again.
		assertFalse(list.isShown());
		click(all, R.id.back);
		settle(100);
		assertTrue(list.isShown());
		tapRow(list, 3);
		waitUntil(() -> "100.00元".equals(text(all, R.id.bill_detail_layout_text_transamt)));
		assertTrue(all.findViewById(R.id.bill_detail_query_layout_frame_of_recharge).isShown());
		assertEquals("充值", text(all, R.id.bill_detail_query_layout_frame_of_recharge_text_busytype));
	}

	// ------------------------------------------------------------------ J15, J16 bank cards

	@Test
	public void cardListShowsBoundCards() {
		loggedIn(MOBILE, "abc123");
		stub.addBankCard(MOBILE, "6222020000001111", "工商银行", "1020000");
		stub.addBankCard(MOBILE, "6217000000003333", "招商银行", "3080000");
		// cardList(2) waits until the wallet shows two cards before opening the list.
		BankcardExpandActivity cards = cardList(2);
		waitUntil(() -> cards.getListView().getChildCount() == 2);
		assertEquals("工商银行 6222020000001111", card(cards, 0));
		assertEquals("招商银行 6217000000003333", card(cards, 1));
		// Icons are chosen by bank code: 1020000 maps to a drawable named after its code, 3080000
		// to a bank-named one.
		assertEquals(R.drawable.img1020000, icon(cards, 0));
		assertEquals(R.drawable.iconfont_iconfontzhaoshangyinxing, icon(cards, 1));
		assertTrue(cards.getListView().isShown());
	}

	@Test
	public void unbindingACardAsksPasswordAndReturnsWithoutIt() {
		loggedIn(MOBILE, "abc123");
		stub.addBankCard(MOBILE, "6222020000001111", "工商银行", "1020000");
		stub.addBankCard(MOBILE, "6228480000002222", "农业银行", "1030000");
		BankcardExpandActivity cards = cardList(2);
		waitUntil(() -> cards.getListView().getChildCount() == 2);
		ListView list = cards.getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		BankcardDetailActivity detail = opened(BankcardDetailActivity.class);
		assertEquals("农业银行", text(detail, R.id.bank_title_detail));
		assertEquals("6228480000002222", text(detail, R.id.bank_text_detail));
		click(detail, R.id.delete_bankCard);
		Dialog d = ShadowDialog.getLatestDialog();
		// OK on the confirm dialog turns it into a pay-password prompt within the same dialog.
		d.findViewById(R.id.bankcard_btn_ok).performClick();
		d.findViewById(R.id.pay_password_ok).performClick();
		// An empty password is refused on the device, a wrong one by the backend.
		waitForToast("支付密码不能为空");
		((TextView) d.findViewById(R.id.bankcard_pay_password)).setText("654321");
		d.findViewById(R.id.pay_password_ok).performClick();
		waitForToast("支付密码错误");
		((TextView) d.findViewById(R.id.bankcard_pay_password)).setText(PAY_PWD);
		d.findViewById(R.id.pay_password_ok).performClick();
		// The right password closes both the detail and the dialog and returns to a new card list
		// without the removed card.
		BankcardExpandActivity after = opened(BankcardExpandActivity.class);
		assertTrue(detail.isFinishing());
		assertFalse(d.isShowing());
		waitUntil(() -> after.getListView().getChildCount() == 1);
		assertEquals("工商银行 6222020000001111", card(after, 0));
	}

	// ------------------------------------------------------------------ J47 企富宝, J50 avatar

	@Test
	public void qifenbaoShowsAccountAmounts() {
		loggedIn(MOBILE, "abc123");
		// An entry with no time still counts toward the total, while income stays 0.00.
		stub.addLedger(MOBILE, "RECHARGE", "88.8", null);
		View c = walletTab();
		c.findViewById(R.id.main_mywallet_qifenbao).performClick();
		QifenbaoActivity q = opened(QifenbaoActivity.class);
		waitUntil(() -> "88.80".equals(text(q, R.id.total_money)));
		assertEquals("0.00", text(q, R.id.income_money));
	}

	@Test
	public void avatarFromAlbumOrCameraIsCroppedSavedAndShownRound() throws Exception {
		// The avatar is saved to this file. Deleting it first means the later checks on it prove a
		// fresh save; the finally block removes it and its folder.
		File saved = new File("/sdcard/qifenpay/head.jpg");
		saved.delete();
		// External storage is reported as mounted so that the save path can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			loggedIn(MOBILE, "abc123");
			MainActivity m = main();
			View c = m.fragments.get(1).getView();
			ImageView head = c.findViewById(R.id.user_head_icon);
			photoMenu(c, R.id.choose_photo_menu_photo_lib);
			IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/7");
			shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
			// The crop request must name the picked image.
			crop(m, picked, 0xFF2050A0);
			Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
			// The shown avatar is 150 by 150 with a transparent corner, so it is drawn round. The
			// saved file holds the square picture's colour at its centre.
			assertEquals(150, shown.getWidth());
			assertEquals(150, shown.getHeight());
			assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
			assertColor(0xFF2050A0, BitmapFactory.decodeFile(saved.getPath()).getPixel(75, 75));

			photoMenu(c, R.id.choose_photo_menu_take_photo);
			IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			// The camera is given an output Uri, which the crop request must then name.
			Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);
			Bitmap before = ((BitmapDrawable) head.getDrawable()).getBitmap();
			crop(m, photo, 0xFF10C040);
			// A new picture replaces the shown bitmap instead of drawing into the old one.
			assertNotSame(before, ((BitmapDrawable) head.getDrawable()).getBitmap());
			assertColor(0xFF10C040, BitmapFactory.decodeFile(saved.getPath()).getPixel(75, 75));

			photoMenu(c, R.id.choose_photo_menu_photo_lib);
			// Cancelling the album leaves the screen open and the saved avatar in place.
			shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertFalse(m.isFinishing());
			assertTrue(saved.exists());
		} finally {
			saved.delete();
			saved.getParentFile().delete();
		}
	}

	// ------------------------------------------------------------------ rules

	/** Filter codes 1..5, pages of 15 with lastDatetime, "no more" after a short page, and only the unfiltered first page cached. */
	@Test
	public void billFilterPagingAndCacheRules() {
		loggedIn(MOBILE, "abc123");
		for (int i = 1; i <= 17; i++) {
			// Seventeen recharges of 1 to 17 yuan at seconds 1 to 17, then one entry of each other
			// type a minute later: 21 in all.
			stub.addLedger(MOBILE, "RECHARGE", String.valueOf(i), TODAY + String.format(" 00:00:%02d", i));
		}
		stub.addLedger(MOBILE, "PAYMENT", "1.5", TODAY + " 00:01:00");
		stub.addLedger(MOBILE, "WITHDRAW", "2.5", TODAY + " 00:01:01");
		stub.addLedger(MOBILE, "PAYMENT_REFUND", "1.5", TODAY + " 00:01:02");
		stub.addLedger(MOBILE, "RED_PACKET_RECHARGE", "3", TODAY + " 00:01:03");
		BillActivity all = allTrades();
		ListView list = all.findViewById(R.id.list);
		waitUntil(() -> rows(all).size() == 15);
		// Newest first: the four other types, then recharges from 17 down, so the first page of 15
		// ends at recharge 7.
		assertEquals(Arrays.asList("其他 +3.00", "退款 +1.50", "提现 -2.50", "付款 -1.50", "充值 +17.00"), rows(all).subList(0, 5));
		scrollToEnd(list);
		waitUntil(() -> rows(all).size() == 21);
		// The second page brings the remaining six recharges, ending at 1.00. Six is fewer than
		// 15, so the next scroll shows the end hint and adds nothing.
		assertEquals("充值 +1.00", rows(all).get(20));
		scrollToEnd(list);
		waitUntil(() -> "没有更多数据了".equals(text(all, R.id.listview_plus_footer_hint_textview)));
		assertEquals(21, rows(all).size());

		click(all, R.id.bill_query_layout_screen_type);
		assertTrue(all.findViewById(R.id.screen_layout).isShown());
		// While the filter panel is open, the list is disabled.
		assertFalse(list.isEnabled());
		click(all, R.id.screen_layout_recharge);
		assertFalse(all.findViewById(R.id.screen_layout).isShown());
		// The recharge filter loads 15 of the 17 recharges, newest first.
		waitUntil(() -> rows(all).size() == 15 && rows(all).get(0).equals("充值 +17.00"));
		assertTrue(rows(all).stream().allMatch(r -> r.startsWith("充值 ")));
		filter(all, R.id.screen_layout_payment, "付款 -1.50");
		filter(all, R.id.screen_layout_transfer, "提现 -2.50");
		filter(all, R.id.screen_layout_refund, "退款 +1.50");
		filter(all, R.id.screen_layout_red_packet_recharge, "其他 +3.00");

		BillActivity again = allTrades();
		// Asserted without waiting: a new bill screen at once shows the cached unfiltered page,
		// even though filtered pages were loaded since.
		assertEquals(15, rows(again).size());
		assertEquals("其他 +3.00", rows(again).get(0));
	}

	/** No rows shows the no-data view; a refused query and offline say so and leave what shows. */
	@Test
	public void billListEmptyOfflineAndFailureStates() {
		loggedIn(MOBILE, "abc123");
		BillActivity all = allTrades();
		ListView list = all.findViewById(R.id.list);
		waitUntil(() -> all.findViewById(R.id.bill_query_layout_no_data_layout).isShown());
		assertFalse(list.isShown());
		stub.addLedger(MOBILE, "RECHARGE", "100", TODAY + " 00:00:01");
		String token = pref("DXCFG_SEVENPAY_LOGIN_TOKEN");
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "expired");
		// An expired token makes the query fail, and the list stays hidden.
		filterAll(all);
		waitForToast("查询失败，请稍后重试！");
		assertFalse(list.isShown());
		// Restores the session so the next failure comes only from the missing network.
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", token);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		filterAll(all);
		waitForToast("网络无法连接");
	}

	/** Leaving a bill's detail, or the bill list, before the reply arrives: the reply no longer crashes the app. */
	@Test
	public void leavingBillScreensBeforeTheReply() throws Exception {
		loggedIn(MOBILE, "abc123");
		stub.addLedger(MOBILE, "RECHARGE", "100", TODAY + " 00:00:01");
		BillActivity all = allTrades();
		waitUntil(() -> rows(all).size() == 1);
		ListView list = all.findViewById(R.id.list);
		synchronized (stub) { // the backend answers once this block ends
			// Opens the detail of the one row; the backend cannot answer while this block holds
			// stub's lock.
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			// Runs the click's posted work and gives the request time to reach the backend before
			// back is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(300);
			click(all, R.id.back);
		}
		settle(500);
		// The late detail reply does not replace the list shown after back.
		assertTrue(list.isShown());

		View c = walletTab();
		// An expired token makes the next bill query fail.
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_LOGIN_TOKEN", "expired");
		c.findViewById(R.id.main_mywallet_tradelist).performClick();
		BillActivity bills = opened(BillActivity.class);
		click(bills, R.id.back);
		assertTrue(bills.isFinishing());
		// Destroys the activity held by controller before the failing reply arrives. The failure
		// toast must still appear without a crash.
		controller.pause().stop().destroy();
		waitForToast("查询失败，请稍后重试！");
	}

	/** Load-more on an empty list (opened offline, nothing cached) fetches the first page; after a full last page it ends the list. */
	@Test
	public void loadMoreFromAnEmptyListAndAfterAFullLastPage() {
		loggedIn(MOBILE, "abc123");
		for (int i = 1; i <= 15; i++) {
			stub.addLedger(MOBILE, "RECHARGE", String.valueOf(i), TODAY + String.format(" 00:00:%02d", i));
		}
		View c = walletTab();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Going offline before opening bills means nothing is loaded or cached.
		shadowOf(cm).setActiveNetworkInfo(null);
		c.findViewById(R.id.main_mywallet_tradelist).performClick();
		BillActivity all = opened(BillActivity.class);
		waitForToast("网络无法连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		ListView list = all.findViewById(R.id.list);
		// Load-more on the empty list fetches the first page: exactly 15 rows.
		scrollToEnd(list);
		waitUntil(() -> rows(all).size() == 15);
		// A full page of 15 still triggers another fetch, which finds nothing and shows the end
		// hint.
		scrollToEnd(list);
		waitUntil(() -> "没有更多数据了".equals(text(all, R.id.listview_plus_footer_hint_textview)));
		assertEquals(15, rows(all).size());
	}

	/** The server's card list as the list screen reads it: one row per card number, icons by bank; offline taps open nothing; no cards hides the list. */
	@Test
	public void cardListParsingRules() {
		loggedIn(MOBILE, "abc123");
		stub.addBankCard(MOBILE, "6222020000001111", "工商银行", "1020000");
		// The same card number added twice gives one row, so three entries show as two rows.
		stub.addBankCard(MOBILE, "6222020000001111", "工商银行", "1020000");
		stub.addBankCard(MOBILE, "6227000000004444", "建设银行", "1050000");
		BankcardExpandActivity cards = cardList(2);
		waitUntil(() -> cards.getListView().getChildCount() == 2);
		assertEquals("建设银行 6227000000004444", card(cards, 1));
		assertEquals(R.drawable.img1050000, icon(cards, 1));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cards.getListView().performItemClick(cards.getListView().getChildAt(0), 0, 0);
		// Offline, tapping a card only shows a toast and starts no activity.
		assertEquals("无网络连接", toast());
		assertNull(shadowOf(app).getNextStartedActivity());

		loggedIn("13900139000", "abc123");
		// For a customer with no cards, cardList(0) waits for 0张; then the list hides and the
		// no-card text shows.
		BankcardExpandActivity none = cardList(0);
		waitUntil(() -> "没有绑定的银行卡".equals(text(none, R.id.without_bankCard)));
		assertFalse(none.getListView().isShown());
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity main() {
		MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class));
		// Lets the main screen's fragments attach before their views are used.
		settle(100);
		return m;
	}

	/** The wallet tab of a started main screen, as tab C shows it. */
	private View walletTab() {
		MainActivity m = main();
		// The service menu selects the wallet tab, whose fragment is at index 1.
		click(m, R.id.main_service_menu);
		return m.fragments.get(1).getView();
	}

	private BillActivity allTrades() {
		walletTab().findViewById(R.id.main_mywallet_tradelist).performClick();
		return opened(BillActivity.class);
	}

	/** The card list opened from the wallet tab once it shows that many cards. */
	private BankcardExpandActivity cardList(int count) {
		View c = walletTab();
		// Waits for the wallet's card count, so the list opens after the cards have loaded.
		waitUntil(() -> (count + "张").equals(text(c, R.id.bankcardNo)));
		c.findViewById(R.id.bankcardNo).performClick();
		return opened(BankcardExpandActivity.class);
	}

	private static String card(BankcardExpandActivity a, int row) {
		View v = a.getListView().getChildAt(row);
		// Bank name and card number of one laid-out row, joined by a space.
		return text(v, R.id.bank_title) + " " + text(v, R.id.bank_text);
	}

	private static int icon(BankcardExpandActivity a, int row) {
		ImageView v = a.getListView().getChildAt(row).findViewById(R.id.bank_image);
		// The resource id the icon was loaded from, as the shadow records it.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Bill rows as shown: title and signed amount, month headers left out. */
	private static List<String> rows(BillActivity b) {
		ListView list = b.findViewById(R.id.list);
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Type 0 marks bill rows; other types are month headers.
			if (a.getItemViewType(i) == 0) {
				// Builds a fresh view per position, so rows beyond the screen are read too.
				View v = a.getView(i, null, list);
				out.add(text(v, R.id.tvTitle) + " " + text(v, R.id.tvSum));
			}
		}
		return out;
	}

	private void filter(BillActivity b, int entry, String onlyRow) {
		click(b, R.id.bill_query_layout_screen_type);
		click(b, entry);
		// Waits until the list holds exactly that one row.
		waitUntil(() -> rows(b).equals(Arrays.asList(onlyRow)));
	}

	private void filterAll(BillActivity b) {
		click(b, R.id.bill_query_layout_screen_type);
		// Does not wait: callers wait for the toast or view that the query leads to.
		click(b, R.id.screen_layout_all);
	}

	/** Shows the last rows and drags the list up a little, stopping there, as a finger does. */
	private void scrollToEnd(ListView list) {
		// Jumps near the end so the last rows are laid out.
		list.setSelection(list.getAdapter().getCount() - 2);
		settle(200);
		View last = list.getChildAt(list.getChildCount() - 1);
		// Touches at the list's middle height or the last row's centre, whichever is higher, so
		// the drag starts on a row.
		float x = list.getWidth() / 2f, y = Math.min(list.getHeight() / 2f, last.getTop() + last.getHeight() / 2f);
		long t = SystemClock.uptimeMillis();
		touch(list, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(list, t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100);
		touch(list, t, t + 200, MotionEvent.ACTION_MOVE, x, y - 200);
		// Holding still for a second before lifting ends the drag without a fling, so the list
		// stops where the finger left it.
		touch(list, t, t + 1200, MotionEvent.ACTION_MOVE, x, y - 200);
		touch(list, t, t + 1300, MotionEvent.ACTION_UP, x, y - 200);
	}

	private void tapRow(ListView list, int position) {
		// Builds the row view fresh because the row may not be laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(100);
	}

	/** Drags the pull layout down past its header, as a finger does. */
	private void pullDown(View pull) {
		float x = pull.getWidth() / 2f;
		touch(pull, MotionEvent.ACTION_DOWN, x, 10);
		touch(pull, MotionEvent.ACTION_MOVE, x, 60);
		// Drags from 10 to 600 pixels, well past the header, so the release starts a refresh as
		// walletShowsAccountAndPullRefreshesIt expects.
		touch(pull, MotionEvent.ACTION_MOVE, x, 600);
		touch(pull, MotionEvent.ACTION_UP, x, 600);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, as for the first event of a gesture.
		touch(v, now, now, action, x, y);
	}

	private static void touch(View v, long down, long at, int action, float x, float y) {
		// Every event of one gesture shares its down time, and each event is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the avatar and one entry of the photo menu. */
	private void photoMenu(View tabC, int entry) {
		tabC.findViewById(R.id.user_head_icon).performClick();
		settle(100);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(entry).performClick();
		// Picking an entry must close the menu.
		assertFalse(menu.isShowing());
	}

	/** The crop screen the app asks for returns the 150x150 picture (of that colour) in "data", as return-data asks. */
	private static void crop(MainActivity m, Uri source, int color) {
		IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
		// The crop request must target the source Uri and ask for an output 150 pixels wide.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(source, crop.intent.getData());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));
		Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The result carries the bitmap under "data".
		shadowOf(m).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** Colours equal within JPEG's loss. */
	private static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			// Each of the four bytes, alpha included, may differ by at most 4. The actual colour
			// in hex is the failure message.
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 4);
		}
	}

	private static String day(int daysAgo) {
		// The L suffix keeps the product a long: day(40) needs 3,456,000,000 ms, above the int
		// maximum of 2,147,483,647. The date is formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
