/*
 * Stand-in for the Alipay SDK's pay call (billing, which can't be had here): it always answers
 * unpaid ("6001", cancelled). Only a test's own call to setAnswer may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String answer;

	public PayTask(Activity activity) {
	}

	/** For tests only: the raw result the next pay calls return; null restores "cancelled". */
	public static void setAnswer(String raw) {
		answer = raw;
	}

	/** The result of paying the order, "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		return answer != null ? answer : "resultStatus={6001};memo={用户取消};result={}";
	}
}
