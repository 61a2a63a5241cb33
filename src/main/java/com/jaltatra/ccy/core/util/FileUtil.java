/*
 * Checks external storage and names temporary photo files under ccy/temp on it.
 */
package com.jaltatra.ccy.core.util;

import java.io.File;

import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtil {

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照用的临时文件路径
	 */
	public static String getTempFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ccy/temp");
		dir.mkdirs();
		// Files are named by the current millisecond, so two calls in the same millisecond get the
		// same path.
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public static String getTempFileName() {
		return getTempFilePath();
	}
}
