/*
 * Stand-in for Alipay's pay call (billing can't be had here). It always answers unpaid
 * (status 4000); only a test's own call to answerPaidForTest makes the next payment succeed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paidForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay call answers paid (9000). */
	public static void answerPaidForTest() {
		paidForTest = true;
	}

	/**
	 * Always true here, where the real SDK checks for an Alipay account.
	 */
	public boolean checkAccountIfExist() {
		return true;
	}

	public synchronized String pay(String orderInfo, boolean showLoading) {
		if (paidForTest) {
			paidForTest = false;
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={支付未完成};result={}";
	}
}
