/*
 * Runs each PayTask call on a new thread and posts its result through a main-looper Handler, so
 * listeners run on the UI thread; concurrent calls each get their own thread and are neither
 * queued nor merged.
 */
package com.jaltatra.ccy.core.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Runs Alipay's blocking calls off the main thread and answers on the main thread.
 */
public class AlipayHelper {

	/**
	 * Created once, on the main looper, when the class loads; the worker threads post their
	 * results to it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void checkAlipay(final Activity act, final onAlipayChecklistener listener) {
		new Thread() {
			@Override
			public void run() {
				final boolean isExist = new PayTask(act).checkAccountIfExist();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.checkAccount(isExist);
					}
				});
			}
		}.start();
	}

	public static void payByAlipay(final String orderInfo, final Activity act, final onAlipayPaylistener listener) {
		new Thread() {
			@Override
			public void run() {
				// The raw answer is handed on unparsed; PayResult extracts its status.
				final String result = new PayTask(act).pay(orderInfo, true);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.payResult(result);
					}
				});
			}
		}.start();
	}

	public interface onAlipayChecklistener {
		void checkAccount(boolean isExist);
	}

	public interface onAlipayPaylistener {
		void payResult(String result);
	}
}
