/*
 * Shrinks an image to fit a box in two decodes: first bounds only, then a subsampled decode that
 * is optionally rescaled exactly. The result is always written as JPEG at quality 80.
 */
package com.jaltatra.ccy.core.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放
 */
public class BitmapUtil {

	/**
	 * 按比例把 srcPath 缩到 maxW x maxH 以内，写入 destPath
	 */
	public void ratioAndGenThumb(String srcPath, String destPath, int maxW, int maxH, boolean keepRatio)
			throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// A missing or unreadable file leaves no valid bounds and is reported as
		// FileNotFoundException.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			throw new FileNotFoundException(srcPath);
		}
		// The larger ratio decides, so both sides fit. Example: 2000x1000 into 800x800 gives scale
		// 2.5 and sample size 2, decodes at 1000x500, then rescales to 800x400.
		float scale = Math.max((float) opts.outWidth / maxW, (float) opts.outHeight / maxH);
		// Fresh options drop inJustDecodeBounds, so this decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale > 1 ? (int) scale : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (keepRatio && scale > 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * opts.inSampleSize / scale),
					(int) (bitmap.getHeight() * opts.inSampleSize / scale), true);
		}
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
