/*
 * Sets up each Robolectric test with a PayServiceStub whose address reaches the app through system
 * properties, then drives screens and waits on asynchronous work. Robolectric only records the
 * Activities the app starts, so the helpers take those intents off the queue and build the screens
 * themselves. The wait loops interleave main-looper time with short real sleeps so the app's
 * worker threads can reach the stub.
 */
package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarel.common.AppUtil;
import com.rallarel.remote_call.HttpClientService;
import com.rallarel.remote_call.bean.LoginRequest;
import com.rallarel.sdk.widget.CircleLoading;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payservice.PayServiceStub;

/**
 * Base of the job tests: starts the stand-in backend on a loopback port, points the app at it, and
 * drives the screens as a user does (type, click, follow the screens the app starts, read what shows).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PayServiceStub stub;
	protected Application app;
	/** The screen that opened() opened last, to take it through the lifecycle as the system does. */
	protected ActivityController<? extends Activity> controller;

	@Before
	public void startBackend() throws Exception {
		// The address is always read back from stub.url(), never built from the port passed here.
		stub = PayServiceStub.start(0);
		// Both properties must be set before any screen or UpdateManager reads them; UpdateManager
		// looks up update.url on every check.
		System.setProperty("payservice.url", stub.url());
		System.setProperty("update.url", stub.url() + "/android_version.xml");
		app = RuntimeEnvironment.getApplication();
		// Granted up front so the app's permission checks pass during the tests.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_CONTACTS);
	}

	@After
	public void stopBackend() {
		stub.stop();
		// static state lives on between the tests of one sandbox
		CacheActivity.listActivity.clear();
		CircleLoading.instance = null;
	}

	/** Runs the UI thread (and its clock) while worker threads talk to the backend, until cond holds. */
	protected void waitUntil(BooleanSupplier cond) {
		// Counts in real time, while each round moves the looper's clock by 100 ms, so delayed
		// posts such as PullToRefreshLayout's 500 ms collapse also run.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Builds any loading screen the app asked for first, so CircleLoading.instance exists
			// when the app later tries to close it.
			openLoading();
			// Runs queued main-thread tasks and advances the clock, including messages that worker
			// threads posted since the last round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				// A real pause gives worker threads time for their network calls, which the fake
				// clock does not advance.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Reached only after the deadline passes with cond still false.
		fail("timed out waiting");
	}

	/** Lets the UI thread and worker threads run for a while. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			openLoading();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The system opens the loading screen an Activity asked for. */
	protected void openLoading() {
		// Peeks first and takes the intent only when it is for CircleLoading, leaving other
		// started screens queued for opened().
		Intent next = shadowOf(app).peekNextStartedActivity();
		if (next != null && next.getComponent() != null
				&& CircleLoading.class.getName().equals(next.getComponent().getClassName())) {
			shadowOf(app).getNextStartedActivity();
			// setup() takes the screen through create, start and resume, so CircleLoading.onCreate
			// runs and sets its instance.
			Robolectric.buildActivity(CircleLoading.class, next).setup();
		}
	}

	/** Waits for the app to start an Activity of that class (skipping others) and opens it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T opened(Class<T> cls) {
		// An array, so the lambda can hand the matching intent back.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next;
			// Intents for other classes are removed and dropped, so a screen skipped here cannot
			// be opened by a later call.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		// Kept in controller so a test can later drive this screen's lifecycle; start() does not
		// update it.
		return (T) (controller = Robolectric.buildActivity(cls, found[0]).setup()).get();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		// Fails at the missing view instead of later with a NullPointerException.
		assertNotNull(e);
		e.setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the latest alert dialog (STCAlertDialog and the like), or null. */
	protected String dialogText() {
		// Only a dialog still showing counts, so a dismissed alert reads as null.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		// A dialog without this notice view gives null.
		TextView t = d.findViewById(R.id.alert_common_notice);
		return t == null ? null : t.getText().toString();
	}

	/**
	 * Only the most recent toast is compared, so a matching toast from before the action still
	 * satisfies the wait if nothing newer appeared.
	 */
	protected void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	protected void waitForDialog(String text) {
		waitUntil(() -> text.equals(dialogText()));
	}

	/** A registered customer, logged in as LoginActivity logs in: through HttpClientService. */
	protected void loggedIn(String mobile, String password) {
		// Creates the account in the stub first, so the login below has a customer to match.
		stub.addCustomer(mobile, password, "123456", "张三", "110101199003074514");
		LoginRequest req = new LoginRequest();
		req.setAccount(mobile);
		req.setPassword(password);
		req.setClientType("ANDROID");
		// Fails the test during setup when login does not return SUCCESS, not later in the steps
		// that depend on it.
		assertEquals("SUCCESS", new HttpClientService(app).post(req).getReturnCode());
	}

	/**
	 * Reads back values the app stored through AppUtil.
	 */
	protected String pref(String key) {
		return AppUtil.getPreference(app, key);
	}
}
