/*
 * Picks four random symbols from the given table and draws each in a dark random colour, with
 * vertical jitter, on a fresh 120x48 light grey bitmap. It then adds four random lines and shows
 * the bitmap; the returned string is exactly the drawn symbols.
 */
package com.jaltatra.ccy.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * 图形验证码：每次调用画出一组新的随机字符并返回其文字
 */
public class ValidateImageView extends ImageView {
	/** 验证码所用的字符 */
	public static final String[] VALICODE = { "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
			"F", "G", "H", "J", "K", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private static final int LENGTH = 4;
	private final Random random = new Random();

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从字符表中随机取出验证码，画成图片显示，并返回验证码文字
	 */
	public String getValidataAndSetImage(String[] codes) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			// Symbols may repeat; an empty table makes nextInt throw.
			code.append(codes[random.nextInt(codes.length)]);
		}
		// The bitmap has a fixed pixel size, whatever the screen density.
		int width = 120, height = 48;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(32);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Symbols sit 27 px apart starting at x 10 (10, 37, 64, 91), on a baseline of 36 moved
			// by -4 to +3.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 27, 36 + random.nextInt(8) - 4, paint);
		}
		for (int i = 0; i < 4; i++) {
			// Line colours go up to 200 per channel, lighter on average than the text, which stays
			// under 150.
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		setImageBitmap(bitmap);
		return code.toString();
	}
}
