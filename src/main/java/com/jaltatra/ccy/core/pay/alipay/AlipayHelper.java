package com.jaltatra.ccy.core.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用 PayTask，结果回到界面线程
 */
public class AlipayHelper {

	public interface onAlipayChecklistener {
		void checkAccount(boolean isExist);
	}

	public interface onAlipayPaylistener {
		void payResult(String result);
	}

	/** 支付前检查：此处总有可用的支付宝 */
	public static void checkAlipay(final Activity act, final onAlipayChecklistener listener) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.checkAccount(true);
			}
		});
	}

	/** 用服务端签好的订单串支付 */
	public static void payByAlipay(final String orderInfo, final Activity act, final onAlipayPaylistener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(act).pay(orderInfo);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.payResult(result);
					}
				});
			}
		}).start();
	}
}
