/*
 * View helpers for the SDK's screens: a toast that can be requested from any thread, a delayed
 * opening of the soft keyboard, and a dp-to-px conversion.
 */
package com.alnora.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alnora.sdk.framework.base.utils.UtilsScreen;

public class UIHelper {

	/** A short toast; empty text is ignored, and a call off the main thread is posted to it. */
	public static void toast(Context context, final String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// Uses the application context when there is one, so the toast does not hold on to an
		// activity; otherwise the given context is used.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// On the main thread the toast shows at once; from any other thread it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** After delayMs, focuses the view and opens the soft keyboard for it. */
	public static void showInputMethod(final View view, long delayMs) {
		// postDelayed runs the body on the view's UI thread once delayMs has passed.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, delayMs);
	}

	public static int dipToPx(Context context, float dp) {
		// dp is rounded to a whole number before conversion, so 1.5 becomes 2.
		return UtilsScreen.dipToPx(context, Math.round(dp));
	}
}
