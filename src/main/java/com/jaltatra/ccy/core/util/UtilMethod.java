/*
 * Keeps one loading dialog in a static field, replacing any previous one on show, plus helpers for
 * image compression, Uri-to-path lookup, HTML image paths and comma lists.
 */
package com.jaltatra.ccy.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltatra.ccy.core.Common;
import com.jaltatra.ccy.core.widget.dialog.LoadingDialog;

/**
 * 常用方法：加载框、图片压缩、路径转换
 */
public class UtilMethod {

	/**
	 * Holds the Activity it was built with until dismissProgressDialog clears it.
	 */
	private static LoadingDialog progressDialog;

	public static void showProgressDialog(Context ctx) {
		showProgressDialog(ctx, null);
	}

	public static void showProgressDialog(Context ctx, String content) {
		// A dialog needs a live Activity window, so other contexts and finishing activities are
		// ignored.
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		dismissProgressDialog(ctx);
		progressDialog = content == null ? new LoadingDialog(ctx) : new LoadingDialog(ctx, 0, content);
		progressDialog.show();
	}

	/**
	 * ctx is unused; whatever dialog is current gets dismissed, even one shown for another
	 * Activity.
	 */
	public static void dismissProgressDialog(Context ctx) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			progressDialog = null;
		}
	}

	public static File[] pathListToFile(ArrayList<String> paths) {
		File[] files = new File[paths.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(paths.get(i));
		}
		return files;
	}

	/**
	 * 把图片按比例压缩到 800 像素以内，另存为同目录下以 suffix 命名的新文件；读不到原图时返回原路径
	 */
	public static String comPressNewPath(String srcPath, String suffix) {
		// The output name depends only on suffix, so a later call with the same suffix in the same
		// folder overwrites the file.
		String out = new File(new File(srcPath).getParentFile(), "compress_" + suffix + ".jpg").getAbsolutePath();
		try {
			// Example: a 1600x1200 photo is written out as 800x600.
			new BitmapUtil().ratioAndGenThumb(srcPath, out, 800, 800, true);
		} catch (FileNotFoundException e) {
			return srcPath;
		}
		return out;
	}

	public static String getRealFilePath(Context ctx, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A Uri without a scheme is taken as a plain path.
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String path = null;
		// Content Uris are looked up through the MediaStore DATA column; if there is no row, the
		// result is null.
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 把内容里相对路径的图片地址换成服务器上的完整地址
	 */
	public static String replaceFile(String html) {
		if (html == null) {
			return "";
		}
		// Example: src="/upload/a.jpg" and src="upload/a.jpg" both get COMMON_PATH_FILE in front
		// of upload/a.jpg, while http, https, file and data sources stay as they are.
		return html.replaceAll("src=\"(?!https?:|file:|data:)/?", "src=\"" + Common.COMMON_PATH_FILE);
	}

	/**
	 * 逗号分隔的字符串转列表，跳过空项
	 */
	public static List<String> strToArrayList(String str) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			// Example: "a, ,b," gives [a, b]; null gives an empty list.
			for (String s : str.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}
}
