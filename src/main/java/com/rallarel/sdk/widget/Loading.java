/*
 * Shows and hides one reusable ProgressDialog for an Activity, posting every change to the UI
 * thread with runOnUiThread so callers may use it from any thread. The dialog field is the shared
 * state: show creates it on demand and reuses it, and hide dismisses it and always clears it.
 */
package com.rallarel.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class Loading {
	private Activity act;
	private ProgressDialog dialog;

	public Loading(Activity actParam) {
		act = actParam;
	}

	/**
	 * Reads the field directly, not through the UI thread, so from another thread it may not yet
	 * reflect a show or hide that was posted but has not run.
	 */
	public final boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public final void loading(final String message) {
		show(message, true, null);
	}

	public final void loading(final String message, final boolean cancelable) {
		show(message, cancelable, null);
	}

	/**
	 * Later calls reuse the same dialog, replacing its message, cancelable flag and cancel
	 * listener; a null listener clears any previous one.
	 */
	public final void show(final CharSequence message, final boolean cancelable, final DialogInterface.OnCancelListener listener) {
		Runnable runnable = new Runnable() {
			public void run() {
				if (dialog == null) {
					dialog = new ProgressDialog(act);
				}
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(listener);
				dialog.setMessage(message);

				// If show throws, the field is cleared so the next call builds a fresh dialog.
				try {
					dialog.show();
				} catch (Exception e) {
					// in case dialog.show() throw exception
					dialog = null;
				}
			}
		};
		act.runOnUiThread(runnable);
	}

	public final void hide() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					if (dialog != null && isShowing())
						dialog.dismiss();

				} catch (Exception e) {
				} finally {
					// Cleared in finally even when dismiss throws, so the next show always creates
					// a new dialog.
					dialog = null;
				}
			}
		};
		act.runOnUiThread(runnable);
	}
}
