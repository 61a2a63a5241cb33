/*
 * Reads and writes one private preferences file named by Constants.SP_NAME through the application
 * object, which is fetched again on every call.
 */
package com.jaltatra.ccy.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;

/**
 * SharedPreferences 存取
 */
public class SPUtil {

	private static SharedPreferences sp() {
		// BaseApplication must already exist; Android caches the preferences instance per name.
		return BaseApplication.getApplication().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key reads as an empty string, not null.
		return getString(key, "");
	}

	public static String getString(String key, String def) {
		return sp().getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit() writes synchronously, so the value is stored by the time each put method
		// returns.
		sp().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}
}
