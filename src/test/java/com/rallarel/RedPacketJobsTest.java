/*
 * Drives the red-packet screens end to end under Robolectric against the stub backend. Each test
 * logs in and seeds packets through stub. It then reaches the list from the home screen's 红包 tile,
 * or starts the grab screen with extras, and works real views with clicks, item clicks and raw
 * touch drags. Finally it checks rows, tab headers, toasts, which screens finish and the stub's
 * balance. The helpers find each list tab inside its own container, wait for rows to be laid out
 * and keep one home screen per test in fields, so later list openings and the new-intent test
 * return to that same screen.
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
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.frame.MainActivity;
import com.rallarel.modules.redpacket.RedPacketActivity;
import com.rallarel.modules.redpacket.RedPacketBeenGrabedActivity;
import com.rallarel.modules.redpacket.RedPacketBillActivity;
import com.rallarel.modules.redpacket.RedPacketGrabedOverActivity;
import com.rallarel.modules.redpacket.RedPacketLuckyOpenActivity;
import com.rallarel.modules.redpacket.RedPacketOpenActivity;
import com.rallarel.modules.redpacket.RiseNumberTextView;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.RedPacketGrabRequest;
import com.rallarel.remote_call.bean.RedPacketGrabResponse;
import com.rallarel.remote_call.bean.RedPacketReceiveRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Issue #12: red packet list, open, grab, detail and the push message that brings a lucky packet (J34-J36, J38, J40). */
public class RedPacketJobsTest extends AppTest {
	/**
	 * collect() always gives its packet to this customer, whoever is logged in when the receive
	 * request is posted.
	 */
	private static final String MOBILE = "13800138000", PWD = "abc123";

	// ------------------------------------------------------------------ J34 list

	@Test
	public void listFromHomeSplitsTabsAndLoadsMore() {
		loggedIn(MOBILE, PWD);
		// The two received packets add up to 5.00 + 1.50 = 6.50 in 2 packets, the header values
		// checked after the pull-up.
		collect("REGISTER", "5.00");
		collect("LUCKY", "1.50");
		// Even i gives REGISTER and odd i gives LUCKY. Newest first, row 0 is therefore the 10.00
		// register packet and row 1 the 9.00 lucky one.
		for (int i = 1; i <= 10; i++)
			stub.giveRedPacket(MOBILE, i % 2 == 0 ? "REGISTER" : "LUCKY", i + ".00", "年会", null);
		RedPacketBillActivity bill = list();
		ListView notGet = notGet(bill);
		// The first page holds all ten uncollected packets, while the collected tab still shows
		// its empty message until the pull-up below.
		assertEquals(10, notGet.getAdapter().getCount());
		View newest = row(notGet, 0);
		assertEquals("10.00元", text(newest, R.id.red_packet_bill_query_item_amt));
		assertEquals("注册红包", text(newest, R.id.red_packet_bill_query_item_type));
		assertEquals("抽奖红包", text(row(notGet, 1), R.id.red_packet_bill_query_item_type));
		assertEquals("未领取", text(newest, R.id.red_packet_bill_query_item_whether_get));
		click(bill, R.id.button2);
		// Switching to the collected tab hides the uncollected container entirely, so only the
		// collected no-data view can be the one shown.
		assertEquals(View.GONE, bill.findViewById(R.id.red_packet_bill_query_no_layout).getVisibility());
		assertEquals("暂无已领取的红包", shownNoData(bill, R.id.red_packet_bill_query_no_layout_have_data_layout));
		click(bill, R.id.button1);
		pullUp(bill, notGet);
		// Pulling up on the uncollected tab is what fills the collected tab with its 2 packets,
		// and it leaves the uncollected count at 10.
		waitUntil(() -> haveGet(bill).getAdapter().getCount() == 2);
		assertEquals("6.50元", text(bill, R.id.textView1));
		assertEquals("共2个红包", text(bill, R.id.textView2));
		assertEquals(10, notGet.getAdapter().getCount());
		click(bill, R.id.button2);
		assertEquals("已领取", text(row(haveGet(bill), 0), R.id.red_packet_bill_query_item_whether_get));
		click(bill, R.id.button1);
		pullUp(bill, notGet);
		// A second pull-up brings nothing new and only toasts that there is no more data.
		waitForToast("没有更多数据");
	}

	// ------------------------------------------------------------------ J35 open from the list

	@Test
	public void openingPacketsFromTheListCreditsThemAndMovesThemToCollected() {
		loggedIn(MOBILE, PWD);
		// Status "2" marks this packet as recycled. It is given first, so it sorts last in the
		// newest-first list: 8.88, then 1.12, then this one.
		String recycled = stub.giveRedPacket(MOBILE, "LUCKY", "3.00", "年会抽奖", null);
		stub.setRedPacketStatus(MOBILE, recycled, "2");
		stub.giveRedPacket(MOBILE, "LUCKY", "1.12", "年会抽奖", null);
		stub.giveRedPacket(MOBILE, "REGISTER", "8.88", "注册红包", "欢迎注册");
		RedPacketBillActivity bill = list();
		ListView notGet = notGet(bill);
		notGet.performItemClick(row(notGet, 0), 0, 0);
		RedPacketActivity packet = opened(RedPacketActivity.class);
		ShadowChoreographer.setPaused(true); // frames only as the clock moves, so the count-up can be watched
		// Opening credits the packet at once: the grab screen finishes and the balance is already
		// 8.88 while the count-up is still running.
		click(packet, R.id.imageView1);
		RedPacketOpenActivity open = opened(RedPacketOpenActivity.class);
		assertTrue(packet.isFinishing());
		assertEquals(new BigDecimal("8.88"), stub.balance(MOBILE));
		click(open, R.id.imageView_close);
		// Close is refused while the RiseNumberTextView is still counting, and the screen stays
		// open.
		assertEquals("数字还没增长完，请稍候尝试...", toast());
		assertFalse(open.isFinishing());
		RiseNumberTextView amt = open.findViewById(R.id.red_packet_amt);
		waitUntil(() -> !amt.isRunning());
		// Once the animation stops, the text holds the exact amount and close is accepted.
		assertEquals("8.88", amt.getText().toString());
		click(open, R.id.imageView_close);
		assertTrue(open.isFinishing());
		// The opened row has already left the list: 3 given, 1 opened, 2 left.
		assertEquals(2, notGet.getAdapter().getCount());
		// Row 0 is now the 1.12 packet, and opening it takes the balance to 8.88 + 1.12 = 10.00.
		notGet.performItemClick(row(notGet, 0), 0, 0);
		click(opened(RedPacketActivity.class), R.id.imageView1);
		opened(RedPacketOpenActivity.class);
		assertEquals(new BigDecimal("10.00"), stub.balance(MOBILE));
		waitUntil(() -> notGet.getAdapter().getCount() == 1);
		// the backend refuses the recycled packet: its message, and nothing opens
		notGet.performItemClick(row(notGet, 0), 0, 0);
		RedPacketActivity refused = opened(RedPacketActivity.class);
		click(refused, R.id.imageView1);
		waitForToast("红包已回收");
		assertTrue(refused.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(new BigDecimal("10.00"), stub.balance(MOBILE));

		// A fresh list reloads from the backend. The recycled packet stays uncollected, and the
		// two opened ones are collected, totalling 10.00 in 2 packets.
		RedPacketBillActivity again = list();
		assertEquals(1, notGet(again).getAdapter().getCount());
		click(again, R.id.button2);
		assertEquals(2, haveGet(again).getAdapter().getCount());
		assertEquals("10.00元", text(again, R.id.textView1));
		assertEquals("共2个红包", text(again, R.id.textView2));
	}

	@Test
	public void viewMyAssetsShowsTabCWithTheNewBalance() {
		loggedIn(MOBILE, PWD);
		stub.giveRedPacket(MOBILE, "REGISTER", "8.88", "注册红包", null);
		RedPacketBillActivity bill = list();
		ListView notGet = notGet(bill);
		notGet.performItemClick(row(notGet, 0), 0, 0);
		click(opened(RedPacketActivity.class), R.id.imageView1);
		RedPacketOpenActivity open = opened(RedPacketOpenActivity.class);
		waitUntil(() -> notGet.getAdapter().getCount() == 0);
		// With its only packet opened, the list underneath shows the empty message for uncollected
		// packets.
		assertEquals("暂无未领取的红包", shownNoData(bill, R.id.red_packet_bill_query_no_layout_no_data_layout));
		ArrayList<View> button = new ArrayList<>();
		// The assets button is found by its visible text; get(0) throws if the open screen has no
		// such view.
		open.getWindow().getDecorView().findViewsWithText(button, "查看我的资产", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP asks the system to bring back the existing main screen instead of stacking a
		// new one, and the next lines replay that by hand.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// the main screen stands under the list: the system brings it back with the new intent
		homeController.pause().newIntent(back).resume();
		// The new intent turns the pager to index 1, whose balance field then refreshes to the
		// credited 8.88.
		assertEquals(1, home.viewPager.getCurrentItem());
		waitUntil(() -> "8.88元".equals(text(home, R.id.main_zichang_balance)));
	}

	// ------------------------------------------------------------------ J36 grab

	@Test
	public void grabbingALuckyPacketShowsItAndCreditsTheBalance() {
		loggedIn(MOBILE, PWD);
		// The test does not fix the share this customer grabs; it reads the share back from the
		// stub's balance below.
		String sn = stub.createLuckyPacket(null, 3, "30.00", "年会抽奖", "年会");
		start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("hasRedPacket", true).putExtra("redPacketSn", sn));
		RedPacketBeenGrabedActivity got = grab(opened(RedPacketActivity.class), RedPacketBeenGrabedActivity.class);
		String amount = stub.balance(MOBILE).toPlainString();
		// The amount checks rely on the balance equalling the grabbed share, so the customer must
		// hold nothing before the grab.
		assertTrue(stub.balance(MOBILE).signum() > 0);
		assertEquals(amount + "元", text(got, R.id.textView1));
		assertEquals(amount + "元", text(got, R.id.red_packet_bill_detail_query_layout_amt));
		assertEquals("示例公司年会抽奖红包", text(got, R.id.red_packet_bill_detail_query_layout_type));
		assertEquals("年会抽奖", text(got, R.id.TextView_level));
		click(got, R.id.back);
		assertTrue(got.isFinishing());
	}

	// ------------------------------------------------------------------ J38 collected detail

	@Test
	public void collectedPacketDetail() {
		loggedIn(MOBILE, PWD);
		collect("REGISTER", "6.66");
		RedPacketBillActivity bill = list();
		click(bill, R.id.button2);
		ListView haveGet = haveGet(bill);
		haveGet.performItemClick(row(haveGet, 0), 0, 0);
		// The detail is a layout inside the list activity, not a new screen, so the test polls
		// until it exists and shows the loaded amount.
		waitUntil(() -> detail(bill) != null && "6.66元".equals(text(detail(bill), R.id.red_packet_bill_detail_query_layout_amt)));
		View d = detail(bill);
		// Only the end of the type line is fixed; the text before it is not checked.
		assertTrue(text(d, R.id.red_packet_bill_detail_query_layout_type).endsWith("年会注册红包"));
		assertEquals("注册红包", text(d, R.id.TextView_level));
		assertEquals("6.66元", text(d, R.id.textView1));
		// The detail's time must match the time printed on the list row it was opened from.
		assertEquals(text(row(haveGet, 0), R.id.red_packet_bill_query_item_time), text(d, R.id.red_packet_bill_detail_query_layout_time));
		((View) d.getParent()).findViewById(R.id.back).performClick();
		// Idling the main looper lets the back handling finish before the list's visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(haveGet.isShown());
		// offline, the user leaves the detail as soon as it opens: the list tells why it showed nothing
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		haveGet.performItemClick(row(haveGet, 0), 0, 0);
		// This runs main-thread tasks one at a time and stops the moment the detail exists. The
		// offline failure is then still pending when back is pressed, so its toast must come after
		// leaving.
		while (detail(bill) == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		((View) detail(bill).getParent()).findViewById(R.id.back).performClick();
		waitForToast("网络无法连接");
		assertTrue(haveGet.isShown());
	}

	@Test
	public void luckyPacketDetailSaysWhyItCannotBeShown() {
		loggedIn(MOBILE, PWD);
		// RP-none matches no packet in the stub, so the query fails with the backend's message.
		start(RedPacketLuckyOpenActivity.class, new Intent(app, RedPacketLuckyOpenActivity.class)
				.putExtra("redPacketSn", "RP-none").putExtra("redPacketType", "LUCKY"));
		waitForToast("查询失败：红包不存在");
		// A dialog still showing here would mean the failure path left it open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aListClosedAtOnceTakesNoPartInTheNextOne() {
		loggedIn(MOBILE, PWD);
		stub.giveRedPacket(MOBILE, "REGISTER", "8.88", "注册红包", null);
		tapRedPacketTile();
		RedPacketBillActivity first = opened(RedPacketBillActivity.class);
		click(first, R.id.back);
		assertTrue(first.isFinishing());
		// The activity controller held by the base class is taken through pause, stop and destroy.
		// settle(1500) then lets any work still pending from the first list run out before the
		// second list opens.
		controller.pause().stop().destroy();
		settle(1500);
		stub.giveRedPacket(MOBILE, "LUCKY", "1.12", "年会抽奖", null);
		RedPacketBillActivity bill = list();
		ListView notGet = notGet(bill);
		// Row 1 is the older 8.88 packet. Opening it must remove exactly that row and credit
		// exactly 8.88, leaving the 1.12 row at index 0.
		notGet.performItemClick(row(notGet, 1), 1, 1);
		click(opened(RedPacketActivity.class), R.id.imageView1);
		opened(RedPacketOpenActivity.class);
		waitUntil(() -> notGet.getAdapter().getCount() == 1);
		assertEquals("1.12元", text(row(notGet, 0), R.id.red_packet_bill_query_item_amt));
		assertEquals(new BigDecimal("8.88"), stub.balance(MOBILE));
	}

	// ------------------------------------------------------------------ J40 push message

	@Test
	public void pushMessageOpensTheGrabInFrontAndFromBehind() {
		loggedIn(MOBILE, PWD);
		String sn = stub.createLuckyPacket(null, 2, "8.00", "年会抽奖", null);
		// This main screen is built and resumed on its own, so the first push arrives with it in
		// front.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		push(sn);
		RedPacketActivity front = opened(RedPacketActivity.class);
		assertTrue(front.getIntent().getBooleanExtra("isGrabRedpacket", false));
		assertEquals(sn, front.getIntent().getStringExtra("redPacketSn"));
		// With the main screen paused, the same push goes through MainActivity first, which then
		// opens the grab screen.
		main.pause();
		push(sn);
		opened(MainActivity.class);
		grab(opened(RedPacketActivity.class), RedPacketBeenGrabedActivity.class);
		assertTrue(stub.balance(MOBILE).signum() > 0);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void listStatusesEmptyFailureAndOffline() {
		loggedIn(MOBILE, PWD);
		RedPacketBillActivity bill = list();
		assertEquals("暂无未领取的红包", shownNoData(bill, R.id.red_packet_bill_query_no_layout_no_data_layout));
		click(bill, R.id.button2);
		assertEquals("暂无已领取的红包", shownNoData(bill, R.id.red_packet_bill_query_no_layout_have_data_layout));
		click(bill, R.id.button1);
		// payservice.url points at a local address where the request fails, so the pull-up ends in
		// the busy-backend toast.
		System.setProperty("payservice.url", "http://127.0.0.1:9");
		pullUp(bill, notGet(bill));
		waitForToast("后台繁忙，稍后重试哦");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pullUp(bill, notGet(bill));
		waitForToast("网络无法连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		// The network and the URL are both restored before seeding, or the next list would fail as
		// well.
		System.setProperty("payservice.url", stub.url());
		String recycled = stub.giveRedPacket(MOBILE, "LUCKY", "1.00", null, null);
		String receiving = stub.giveRedPacket(MOBILE, "LUCKY", "2.00", null, null);
		stub.setRedPacketStatus(MOBILE, recycled, "2");
		stub.setRedPacketStatus(MOBILE, receiving, "3");
		collect("LUCKY", "3.00");
		bill = list();
		ListView notGet = notGet(bill);
		assertEquals(2, notGet.getAdapter().getCount());
		// Newest first: the status-"3" packet, given second, reads 领取中 and the status-"2" one
		// reads 已回收. Both stay on the uncollected tab, so only the 3.00 received packet counts as
		// collected.
		assertEquals("领取中", text(row(notGet, 0), R.id.red_packet_bill_query_item_whether_get));
		assertEquals("已回收", text(row(notGet, 1), R.id.red_packet_bill_query_item_whether_get));
		assertEquals(1, haveGet(bill).getAdapter().getCount());
		assertEquals("3.00元", text(bill, R.id.textView1));
		assertEquals("共1个红包", text(bill, R.id.textView2));
	}

	@Test
	public void grabOutcomes() {
		// The packet is created before anyone logs in, and another customer grabs it first.
		String sn = stub.createLuckyPacket(null, 1, "2.00", "抽奖", null);
		loggedIn("13900139000", PWD);
		RedPacketGrabRequest first = new RedPacketGrabRequest();
		first.setParam(sn);
		// The other customer's direct grab request must return grab status "1" before MOBILE tries
		// the same packet.
		assertEquals("1", ((RedPacketGrabResponse) new HttpClientService(app).post(first)).getGrabStatus());
		loggedIn(MOBILE, PWD);
		// another customer took the last share: "grabbed over"
		RedPacketGrabedOverActivity over = grab(packet(sn), RedPacketGrabedOverActivity.class);
		click(over, R.id.imageView_close);
		assertTrue(over.isFinishing());
		// offline: nothing is sent, the screen says why and stays for another try
		RedPacketActivity offline = packet(sn);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(offline, R.id.imageView1);
		waitForToast("网络无法连接");
		assertFalse(offline.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(online);
		// a failed request: the server's message, and the screen closes
		RedPacketActivity unknown = packet("LP-none");
		click(unknown, R.id.imageView1);
		waitForToast("红包不存在");
		assertTrue(unknown.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private ActivityController<MainActivity> homeController;
	/**
	 * Null until the first tapRedPacketTile call in a test. JUnit builds a new instance for each
	 * test, so every test builds its own home screen.
	 */
	private MainActivity home;

	/** Home tab A, tile 红包, and the list once its first page is shown. */
	private RedPacketBillActivity list() {
		tapRedPacketTile();
		RedPacketBillActivity bill = opened(RedPacketBillActivity.class);
		// The test takes the content layout becoming visible as the sign that the first page has
		// been shown.
		waitUntil(() -> bill.findViewById(R.id.red_packet_centent_layout) != null
				&& bill.findViewById(R.id.red_packet_centent_layout).getVisibility() == View.VISIBLE);
		return bill;
	}

	private void tapRedPacketTile() {
		// The home screen is built only once, so later taps return to the same screen; settle(200)
		// runs before the grid's children are searched.
		if (home == null) {
			homeController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
			home = homeController.get();
			settle(200);
		}
		GridView g = home.findViewById(R.id.tab_a_gridview);
		// Only laid-out children are searched. Passing i as the position matches the adapter
		// position only while the grid shows its first item at child 0.
		for (int i = 0; i < g.getChildCount(); i++)
			if ("红包".equals(text(g.getChildAt(i), R.id.tab_a_gridview_title))) {
				g.performItemClick(g.getChildAt(i), i, i);
				return;
			}
		throw new AssertionError("no tile 红包");
	}

	private static ListView notGet(Activity bill) {
		// Both tabs use the same listView1 id, so each list is looked up inside its own container.
		return bill.findViewById(R.id.red_packet_bill_query_no_layout).findViewById(R.id.listView1);
	}

	private static ListView haveGet(Activity bill) {
		return bill.findViewById(R.id.red_packet_bill_query_have_layout).findViewById(R.id.listView1);
	}

	private static View detail(Activity bill) {
		// Returns null until a collected row has been opened, which is why the tests poll it.
		return bill.findViewById(R.id.red_packet_bill_detail_query_layout);
	}

	/** The shown row at that position, once the list has laid it out. */
	private View row(ListView list, int position) {
		// The adapter position becomes a child index by subtracting the first visible position.
		// For example, position 1 with first visible 0 waits for at least 2 children; a row
		// scrolled above the view gives a negative index.
		waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of a no-data view, asserting it is the one shown. */
	private static String shownNoData(Activity bill, int id) {
		View v = bill.findViewById(id);
		// isShown also requires every ancestor to be visible, which tells the two no-data layouts
		// apart. The message is the group's first child.
		assertTrue(v.isShown());
		return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
	}

	/** Scrolls the list to its end and drags the pull layout up past its footer, as a finger does. */
	private void pullUp(Activity bill, ListView list) {
		// Before the first load the adapter may be absent; the drag then runs without scrolling.
		if (list.getAdapter() != null)
			list.setSelection(list.getAdapter().getCount() - 1);
		settle(300);
		View pull = bill.findViewById(R.id.phone_recharge_refresh_view);
		// The drag starts at 80% of the height and ends 70% of the height higher, at 10%. On an
		// 800-pixel view that is from 640 to 80, after a first 50-pixel step.
		float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
		touch(pull, MotionEvent.ACTION_DOWN, x, y);
		touch(pull, MotionEvent.ACTION_MOVE, x, y - 50);
		touch(pull, MotionEvent.ACTION_MOVE, x, y - pull.getHeight() * 0.7f);
		touch(pull, MotionEvent.ACTION_UP, x, y - pull.getHeight() * 0.7f);
		settle(700);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Every event takes the same time for down and event time; it is recycled after dispatch
		// because obtain hands out pooled instances.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A packet given to the customer and received by it (status "1"). */
	private void collect(String type, String amount) {
		// The title follows the type: only REGISTER gets 注册红包, and every other type gets 年会抽奖.
		String sn = stub.giveRedPacket(MOBILE, type, amount, "REGISTER".equals(type) ? "注册红包" : "年会抽奖", null);
		RedPacketReceiveRequest r = new RedPacketReceiveRequest();
		r.setRedPacketSn(sn);
		// The packet is received through the app's own client and request bean; any return code
		// other than SUCCESS fails the test.
		assertEquals("SUCCESS", new HttpClientService(app).post(r).getReturnCode());
	}

	/** The grab screen as MainActivity opens it for a lucky packet. */
	private RedPacketActivity packet(String sn) {
		return start(RedPacketActivity.class, new Intent(app, RedPacketActivity.class).putExtra("redPacketSn", sn)
				.putExtra("redPacketAmt", "").putExtra("isGrabRedpacket", true).putExtra("redPacketType", "LUCKY"));
	}

	private <T extends Activity> T grab(RedPacketActivity packet, Class<T> result) {
		// Every grab outcome is expected to finish the grab screen and to start a screen of the
		// given result class.
		click(packet, R.id.imageView1);
		T shown = opened(result);
		assertTrue(packet.isFinishing());
		return shown;
	}

	/** A JPush custom message as the SDK delivers it to the app's receiver. */
	private void push(String sn) {
		// EXTRA_MESSAGE carries the serial and the extras JSON is empty. Idling afterwards
		// delivers the broadcast, so the receiver has acted before the caller checks.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, sn)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// A missing id throws NullPointerException, and a view that is not a TextView throws
		// ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
