/*
 * Builds static path prefixes under external storage and under the app's private data directory;
 * each ends in a slash, so a file name can be appended directly.
 */
package com.jaltatra.ccy.core.util;

import android.os.Environment;

public class ConfigData {
	public static String ENV_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";
	public static String DATA_PATH = "/data/data/com.jaltatra.ccy/"; 
	public static String SDCARD_PATH = ENV_PATH + "officesuite/";
	public static String STORAGE_PATH = DATA_PATH + "officesuite/";
	public static String ASNAME = "officesuite/";

}
