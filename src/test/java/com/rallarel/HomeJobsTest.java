/*
 * Robolectric tests for the main screen's tabs and tiles, the pay code, QR scanning from a picked
 * picture, H5 pages and their JS bridge, the about and update check, and the service centre.
 * main() logs in, starts MainActivity and settles for 200 ms before each test drives views by id.
 * tapTile finds a grid tile by its visible title. h5From clicks a row, checks the start-for-result
 * and opens H5Activity from that intent, checking the URL it loaded. next() drains the
 * started-activity queue until it finds the wanted class. Several tests destroy a screen early and
 * then check that no late timer or reply changes anything or starts a screen.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rallarel.common.AppUtil;
import com.rallarel.common.Constants;
import com.rallarel.frame.H5Activity;
import com.rallarel.frame.MainActivity;
import com.rallarel.frame.TabDAboutActivity;
import com.rallarel.frame.TabDUserServiceCenterActivity;
import com.rallarel.modules.phoneRecharge.PhoneRechargeActivity;
import com.rallarel.modules.redpacket.RedPacketBillActivity;
import com.rallarel.qr.EncodingHandler;
import com.rallarel.qr.MipcaActivityCapture;
import com.rallarel.qr.PayCodeActivity;
import com.rallarel.sdk.js.JsCall;
import com.rallarel.sevenpay.app.Recharge2Qifenpay;
import com.rallarel.update.AppUpdateInfo;
import com.rallarel.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab, pay code, QR scan, H5 pages, about/update and service centre (J09, J10, J17-J20, J51-J53, J55). */
public class HomeJobsTest extends AppTest {
	private static final String MOBILE = "13800138000";

	@Test
	public void tabsSwitchPages() {
		MainActivity m = main();
		TextView home = m.findViewById(R.id.main_shouye_barname), assets = m.findViewById(R.id.main_zichan_barname);
		click(m, R.id.main_service_menu);
		assertEquals(1, m.viewPager.getCurrentItem());
		// The selected tab's label turns #396DAE while the other labels show #ABABAB.
		assertEquals(Color.parseColor("#396DAE"), assets.getCurrentTextColor());
		assertEquals(Color.parseColor("#ABABAB"), home.getCurrentTextColor());
		click(m, R.id.main_more_menu);
		assertEquals(2, m.viewPager.getCurrentItem());
		// Tapping the tab layout brings the pager back to the home page, 0.
		click(m, R.id.mainTabLayout);
		assertEquals(0, m.viewPager.getCurrentItem());
		assertEquals(Color.parseColor("#396DAE"), home.getCurrentTextColor());
	}

	@Test
	public void gridTilesOpenTopUpAndRedPackets() {
		MainActivity m = main();
		tapTile(m, "话费充值");
		opened(PhoneRechargeActivity.class);
		tapTile(m, "红包");
		opened(RedPacketBillActivity.class);
	}

	@Test
	public void myWalletShowsTheBalanceRowsAndBackReturnsToTabA() {
		MainActivity m = main();
		click(m, R.id.myWallet);
		// Idling the main looper runs the posted view changes before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(m.findViewById(R.id.tab_a_gridview).isShown());
		// Each wallet row opens its H5 page at the Constants URL named after it.
		h5From(m, R.id.tab_c_mywallet_withdraw, Constants.tab_c_mywallet_withdraw);
		h5From(m, R.id.tab_c_mywallet_card, Constants.add_bankCard);
		click(m, R.id.tac_c_balance_back_button);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.findViewById(R.id.tab_a_gridview).isShown());
		assertEquals(0, m.viewPager.getCurrentItem());
	}

	@Test
	public void longPressDragSwapsTilesAndSavesOrder() {
		MainActivity m = main();
		GridView g = m.findViewById(R.id.tab_a_gridview);
		// Drags the first tile onto the fifth: before the drag they read 转账 and 电影票, and
		// afterwards these two swap.
		View from = g.getChildAt(0), to = g.getChildAt(4);
		touch(g, MotionEvent.ACTION_DOWN, from);
		// Holding for one second lets the long press fire before the finger lifts over the target
		// tile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(g, MotionEvent.ACTION_UP, to);
		settle(200);
		assertEquals("电影票", title(g, 0));
		assertEquals("转账", title(g, 4));
		// The new order is saved as a JSON array in DataResourceList, with each tile's title under
		// titleItem.
		assertEquals("电影票", JSON.parseArray(pref("DataResourceList")).getJSONObject(0).getString("titleItem"));
		assertEquals("转账", JSON.parseArray(pref("DataResourceList")).getJSONObject(4).getString("titleItem"));
	}

	@Test
	public void comingSoonNotices() {
		MainActivity m = main();
		for (String t : new String[] {"转账", "流量充值", "车险违章", "电影票", "机票火车票", "Q币充值", "游戏充值"}) {
			// Resetting first makes dialogText read this tile's own dialog.
			ShadowDialog.reset();
			tapTile(m, t);
			assertEquals(t, "敬请期待!", dialogText());
		}
		ShadowDialog.reset();
		// With the top-up service marked OFFLINE on the stub, its tile shows the coming-soon
		// dialog as well and starts no screen.
		stub.setAppStatus("PRECHARGE", "OFFLINE");
		tapTile(m, "话费充值");
		waitForDialog("敬请期待!");
		assertNull(shadowOf(app).getNextStartedActivity());
		click(m, R.id.tab_a_weizhang);
		assertEquals("敬请期待", toast());
		// Without an active network, a tile shows the network toast instead of its usual action.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tapTile(m, "转账");
		assertEquals("网络无法连接", toast());
	}

	@Test
	public void payCodeShowsScannableCodesAndRefreshes() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.tab_a_paying_code_image).performClick();
		// The pay code screen is built from the intent main started, through a controller, so that
		// it can be destroyed later.
		ActivityController<PayCodeActivity> c = Robolectric.buildActivity(PayCodeActivity.class, next(PayCodeActivity.class)).setup();
		PayCodeActivity p = c.get();
		TextView text = p.findViewById(R.id.pay_code_text);
		String shown = text.getText().toString();
		// Eighteen digits, grouped 4, 4, 4 and 6.
		assertTrue(shown, shown.matches("\\d{4} \\d{4} \\d{4} \\d{6}"));
		String digits = shown.replace(" ", "");
		// The QR and one-dimensional codes both have to decode to the digits shown.
		assertEquals(digits, decode(p.findViewById(R.id.pay_qr_image)));
		assertEquals(digits, decode(p.findViewById(R.id.pay_one_d_image)));
		click(p, R.id.refresh_layout);
		String renewed = text.getText().toString().replace(" ", "");
		assertNotEquals(digits, renewed);
		assertEquals(renewed, decode(p.findViewById(R.id.pay_qr_image)));
		assertEquals("付款码已刷新", ((TextView) p.findViewById(R.id.refresh_text)).getText().toString());
		// After a refresh the button stays disabled until a timer enables it again.
		assertFalse(p.findViewById(R.id.refresh_layout).isEnabled());
		waitUntil(() -> p.findViewById(R.id.refresh_layout).isEnabled());
		assertEquals(p.getString(R.string.payment_code_layout_refresh_tip_text_normal),
				((TextView) p.findViewById(R.id.refresh_text)).getText().toString());
		// leaving within the three seconds stops the refresh timer too
		click(p, R.id.refresh_layout);
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().stop().destroy();
		settle(3500);
		// Destroyed within those three seconds, the screen never re-enables the button, which
		// shows the timer stopped.
		assertFalse(p.findViewById(R.id.refresh_layout).isEnabled());
	}

	@Test
	public void scannerDecodesPickedPicture() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.imageView_qr).performClick();
		MipcaActivityCapture s = opened(MipcaActivityCapture.class);
		click(s, R.id.scan_title_image_select_picture);
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(picture(EncodingHandler.createQRCode("SEVENPAYORDER20240101", 300, 300))));
		assertEquals("SEVENPAYORDER20240101", ((TextView) s.findViewById(R.id.result)).getText().toString());
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		click(s, R.id.scan_title_image_select_picture);
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture(blank)));
		// A plain white picture contains no code and gives the not-found toast.
		assertEquals("未发现二维码", toast());
	}

	@Test
	public void h5PageGetsSessionCookieAndBridgeActs() {
		MainActivity m = main();
		// the stand-in sets no cookie; saved as HttpClientService saves a server's session cookie
		AppUtil.savePreference(app, "DXCFG_SEVENPAY_HTTP_COOKIE", "JSESSIONID=s1;");
		H5Activity h5 = h5From(m, R.id.bill, Constants.bill);
		// The saved session cookie is copied into CookieManager for the page's URL before the page
		// loads.
		assertTrue(CookieManager.getInstance().getCookie(Constants.bill).contains("JSESSIONID=s1"));
		JsCall js = jsCall(h5);
		js.appalert("保存成功");
		assertEquals("保存成功", toast());
		// The bridge's alert shows a centred toast.
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		js.closeH5();
		assertTrue(h5.isFinishing());
		// closeH5 finishes the page with result code 9999.
		assertEquals(9999, shadowOf(h5).getResultCode());
		h5 = h5From(m, R.id.bill, Constants.bill);
		jsCall(h5).sendAndFinish("ok");
		assertTrue(h5.isFinishing());
		assertEquals("ok", shadowOf(h5).getResultIntent().getStringExtra("result"));
		shadowOf(m).receiveResult(h5.getIntent(), shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
		// A result carrying the "result" extra leaves MainActivity open.
		assertFalse(m.isFinishing());
		h5 = h5From(m, R.id.bill, Constants.bill);
		jsCall(h5).goLogin();
		// goLogin clears the saved cookie, and the result it returns makes MainActivity finish and
		// open LoginActivity.
		assertEquals("", pref("DXCFG_SEVENPAY_HTTP_COOKIE"));
		shadowOf(m).receiveResult(h5.getIntent(), shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
		assertTrue(m.isFinishing());
		opened(LoginActivity.class);
	}

	/** A link to another site opens in the browser, not in the page with the app's bridges; only back closes the page. */
	@Test
	public void h5PageSendsOtherSitesToTheBrowserAndOnlyBackClosesIt() {
		MainActivity m = main();
		H5Activity h5 = h5From(m, R.id.bill, Constants.bill);
		WebView web = h5.findViewById(R.id.h5_webView);
		WebViewClient pages = shadowOf(web).getWebViewClient();
		// A Constants URL is loaded in the same WebView.
		assertTrue(pages.shouldOverrideUrlLoading(web, Constants.findpwd));
		assertEquals(Constants.findpwd, loadedUrl(h5));
		assertTrue(pages.shouldOverrideUrlLoading(web, "https://www.example.com/news.html"));
		// An outside site is not loaded; the WebView's last URL stays the app's own page.
		assertEquals(Constants.findpwd, loadedUrl(h5));
		Intent browser = shadowOf(h5).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/news.html", browser.getDataString());
		// Keys other than back do not close the page.
		h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(h5.isFinishing());
		for (int back = 0; back < 3 && !h5.isFinishing(); back++) { // back steps through the page's history first
			h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertTrue(h5.isFinishing());
		assertEquals(9999, shadowOf(h5).getResultCode());
	}

	/** 钱包充值's limits that come back after the user has left the app are dropped. */
	@Test
	public void topUpLimitsAfterLeavingAreDropped() {
		loggedIn(MOBILE, "abc123");
		// Built through its own controller so that the test can destroy MainActivity while the
		// tab's request is still outstanding.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		settle(200);
		synchronized (stub) { // the backend answers once the user has left
			click(c.get(), R.id.tab_a_mywallet_recharge);
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Two back presses are needed before MainActivity finishes.
			assertTrue(c.get().isFinishing());
			c.pause().stop().destroy();
		}
		settle(1000);
		Intent i;
		// Drains every started intent, so a recharge screen started late by the reply would be
		// caught; intents without a component count as not the recharge screen.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			assertNotEquals(Recharge2Qifenpay.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		}
	}

	@Test
	public void addBankCardOpensItsH5Page() {
		MainActivity m = main();
		click(m, R.id.main_service_menu);
		m.findViewById(R.id.bankcardNo).performClick();
		BankcardExpandActivity cards = opened(BankcardExpandActivity.class);
		click(cards, R.id.add_bankCard);
		IntentForResult h5 = shadowOf(cards).getNextStartedActivityForResult();
		// The bank card list uses request code 10000 and passes the URL in the H5Url extra.
		assertEquals(10000, h5.requestCode);
		assertEquals(Constants.add_bankCard, h5.intent.getStringExtra("H5Url"));
		assertEquals(Constants.add_bankCard, loadedUrl(start(H5Activity.class, h5.intent)));
	}

	@Test
	public void aboutShowsVersionAndDeviceManagement() {
		TabDAboutActivity about = about();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tab_d_about_version)).getText().toString());
		click(about, R.id.tab_d_device_manage);
		H5Activity h5 = opened(H5Activity.class);
		// The device page URL carries the saved customer id and login id as query parameters.
		assertEquals(Constants.tab_d_device_manage + "?custId=" + pref("DXCFG_SEVENPAY_CUST_ID") + "&loginId="
				+ pref("DXCFG_SEVENPAY_LOGIN_ID"), loadedUrl(h5));
	}

	@Test
	public void updateCheckOffersNewerVersion() {
		// Version code 2 on the stub is treated as newer, which makes the check offer an update.
		stub.setUpdateVersionCode("2");
		TabDAboutActivity about = about();
		click(about, R.id.app_version_update);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("1.修复已知问题；2.提升运行稳定性。", ((TextView) d.findViewById(R.id.update_notice)).getText().toString());
		ListView stores = d.findViewById(R.id.updatelist);
		assertEquals(1, stores.getAdapter().getCount());
		assertEquals("官方网站", ((TextView) stores.getChildAt(0).findViewById(R.id.updateAddr)).getText().toString());
		// Update now opens the stub's download address in a viewer and dismisses the dialog.
		d.findViewById(R.id.updateNow).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(stub.url() + "/download/app.apk", view.getDataString());
		assertFalse(d.isShowing());
	}

	/** J53 from tab D: its row calls MainActivity.updateApp. */
	@Test
	public void tabDRowChecksForUpdates() {
		MainActivity m = main();
		click(m, R.id.main_more_menu);
		click(m, R.id.app_version_update);
		// The stub's default update file counts as not newer, so the row shows the up-to-date
		// toast.
		waitForToast("已经是最新版本");
	}

	@Test
	public void serviceCentreListsQuestionsAndDials() {
		MainActivity m = main();
		click(m, R.id.main_more_menu);
		m.findViewById(R.id.main_more_guide).performClick();
		TabDUserServiceCenterActivity sc = opened(TabDUserServiceCenterActivity.class);
		ExpandableListView list = sc.findViewById(R.id.tab_d_user_service_center_expandableListView);
		String[] questions = sc.getResources().getStringArray(R.array.service_center_questions);
		assertEquals(questions.length, list.getExpandableListAdapter().getGroupCount());
		assertEquals(questions[0], ((TextView) list.getChildAt(0).findViewById(R.id.textGroup)).getText().toString());
		// Clicking the first group expands it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		click(sc, R.id.tab_d_user_service_center_calling);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call button only opens the dialler; it does not place the call.
		assertTrue(dial.getDataString().startsWith("tel:"));
	}

	/** linkToH5: the id's name picks the Constants URL; an id with no such field opens nothing. */
	@Test
	public void linkToH5LookupRules() {
		MainActivity m = main();
		View weizhang = m.findViewById(R.id.tab_a_weizhang);
		// tab_a_weizhang has no matching Constants field, so nothing is started.
		m.linkToH5(weizhang);
		assertNull(shadowOf(m).getNextStartedActivityForResult());
		m.linkToH5(m.findViewById(R.id.bill));
		IntentForResult h5 = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Constants.bill, h5.intent.getStringExtra("H5Url"));
		// The view id is passed as a decimal string in the viewId extra.
		assertEquals(String.valueOf(R.id.bill), h5.intent.getStringExtra("viewId"));
	}

	/** The update check compares the file's versionCode with the installed one; unreadable files fail. */
	@Test
	public void updateComparisonRules() throws Exception {
		TabDAboutActivity about = about();
		// Version codes 1 and 0 both count as up to date, so the check needs a strictly higher
		// code before it offers an update.
		for (String code : new String[] {"1", "0"}) {
			stub.setUpdateVersionCode(code);
			// The toast log is reset so that each loop waits for its own toast.
			ShadowToast.reset();
			click(about, R.id.app_version_update);
			waitForToast("已经是最新版本");
		}
		// A non-numeric code makes the check fail rather than decide either way.
		stub.setUpdateVersionCode("beta");
		click(about, R.id.app_version_update);
		waitForToast("检查更新失败");
		// store fields count only inside an updateBean
		AppUpdateInfo info = XMLParser.readAppVersionXml(new ByteArrayInputStream(
				"<update><versionCode>7</versionCode><versionDesc>d</versionDesc><url>x</url></update>".getBytes("UTF-8")));
		assertEquals("d", info.getVersionDesc());
		// The url appears outside an updateBean, so no store row is created from it.
		assertTrue(info.getUpdateList().isEmpty());
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity main() {
		loggedIn(MOBILE, "abc123");
		MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class));
		// Lets the screen's first work run for 200 ms before the test touches it.
		settle(200);
		return m;
	}

	private TabDAboutActivity about() {
		MainActivity m = main();
		click(m, R.id.main_more_menu);
		m.findViewById(R.id.main_more_about).performClick();
		return opened(TabDAboutActivity.class);
	}

	/** Waits for the app to start an Activity of that class and returns its intent without opening it. */
	private Intent next(Class<? extends Activity> cls) {
		// An array holder lets the lambda hand back the intent it found.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			// Intents for other classes are consumed and dropped while searching.
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private void tapTile(MainActivity m, String title) {
		GridView g = m.findViewById(R.id.tab_a_gridview);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (title.equals(title(g, i))) {
				// The position i is passed as both position and id; if no visible child shows the
				// title, the method ends in the AssertionError below.
				g.performItemClick(g.getChildAt(i), i, i);
				settle(100);
				return;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	private static String title(GridView g, int i) {
		return ((TextView) g.getChildAt(i).findViewById(R.id.tab_a_gridview_title)).getText().toString();
	}

	private static void touch(View g, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// Aims at the centre of the tile, in the grid's own coordinates.
		MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		g.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String decode(ImageView v) throws Exception {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// MultiFormatReader tries every format, so the same method reads both the QR and the
		// one-dimensional code, and it throws when none is found.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** A picture as the gallery hands it back: a file Uri to a PNG. */
	private Uri picture(Bitmap b) throws Exception {
		// The file goes in the app's cache directory so that the app can open the Uri; PNG ignores
		// the quality argument.
		File f = File.createTempFile("pick", ".png", app.getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	private H5Activity h5From(MainActivity m, int id, String url) {
		m.findViewById(id).performClick();
		IntentForResult next = shadowOf(m).getNextStartedActivityForResult();
		// Rows open pages for result with request code 10000.
		assertEquals(10000, next.requestCode);
		H5Activity h5 = start(H5Activity.class, next.intent);
		assertEquals(url, loadedUrl(h5));
		return h5;
	}

	private static String loadedUrl(H5Activity h5) {
		// Reads the last URL the WebView was asked to load.
		return shadowOf((WebView) h5.findViewById(R.id.h5_webView)).getLastLoadedUrl();
	}

	private static JsCall jsCall(H5Activity h5) {
		// The bridge object is fetched under the name jsCall, the same name the page's scripts
		// use.
		return (JsCall) shadowOf((WebView) h5.findViewById(R.id.h5_webView)).getJavascriptInterface("jsCall");
	}
}
