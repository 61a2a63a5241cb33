package com.jaltatra.ccy.core.util;

import android.content.Context;

/**
 * 不需传 Context 的吐司，用 init 时的应用 Context 交给 ToastUtil 显示
 */
public class ToastUtils {

	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context so no activity is held; init must run before show.
		context = ctx.getApplicationContext();
	}

	public static void show(String msg) {
		ToastUtil.showMessage(context, msg);
	}
}
