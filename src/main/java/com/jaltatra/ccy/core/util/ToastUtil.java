/*
 * Shows toasts from any thread by posting their creation to a handler on the main looper. The last
 * toast created is kept in a shared static field so cancelCurrentToast can cancel it.
 */
package com.jaltatra.ccy.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * toast封装，任何地方都可以直接调用它，且不会引起窗口异常
 * 
 */
public class ToastUtil {
	static Handler handler = new Handler(Looper.getMainLooper());
	static Toast toast = null;

	public static void showMessage(final Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(final Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	public static void showMessage(final Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessageLong(final Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	/**
	 * In this overload msg is a string resource id.
	 */
	public static void showMessage(final Context act, final int msg,
			final int len) {
		// The extra thread only posts to handler, so the toast is always built and shown on the
		// main thread, even when the caller's thread has no looper.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						toast = Toast.makeText(act, msg, len);
						toast.show();
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						toast = Toast.makeText(act, msg, len);
						toast.show();
					}
				});
			}
		}).start();
	}

	/**
	 * Cancels only the most recently created toast; the field is set when the posted task runs, so
	 * a toast still queued is not affected.
	 */
	public static void cancelCurrentToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
