/*
 * Image view that fits its drawable inside the view, centred, then adds pinch zoom and one-finger
 * drag on top. Gestures only change the outer matrix. applyMatrix recomputes the fit from the
 * current size and drawable each time and appends outer, so a size change keeps the zoom. A new
 * drawable clears the zoom through reset. The zoom stays between 1 and MAX_SCALE.
 */
package com.jaltatra.ccy.core.widget.pinchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片：图片先按控件大小居中显示，缩放在 1 到 4 倍之间，reset 回到初始状态
 */
public class PinchImageView extends ImageView {
	static final float MAX_SCALE = 4f;
	/** 相对初始显示的缩放与平移 */
	final Matrix outer = new Matrix();
	final ScaleGestureDetector scaleDetector;
	final GestureDetector moveDetector;

	public PinchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the step so the total scale stays in [1, 4]: at scale 2, a raw factor of
				// 3 becomes min(3, 4/2) = 2, giving 4; a raw 0.4 is below 1/2 and takes the reset
				// branch instead.
				float factor = Math.max(1f / getScale(), Math.min(d.getScaleFactor(), MAX_SCALE / getScale()));
				if (d.getScaleFactor() <= 1f / getScale()) {
					outer.reset();
				} else {
					outer.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				}
				applyMatrix();
				return true;
			}
		});
		moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags are ignored at scale 1, so an unzoomed image never leaves its fitted
				// place.
				if (getScale() > 1f) {
					outer.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/** 当前放大倍数，1 为初始大小 */
	public float getScale() {
		float[] values = new float[9];
		outer.getValues(values);
		// Scaling is always uniform, so the X entry alone gives the zoom.
		return values[Matrix.MSCALE_X];
	}

	/** 回到初始大小和位置（复用于另一页时调用） */
	public void reset() {
		outer.reset();
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		moveDetector.onTouchEvent(event);
		// 单指时交给 View 本身处理，点击与长按照常
		if (event.getPointerCount() == 1) {
			super.onTouchEvent(event);
		}
		// While zoomed, the parent is kept from taking the gesture so drags pan the image; at
		// scale 1 it may intercept again.
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		return true;
	}

	/** 初始显示（等比缩放居中）再叠加手势的缩放平移 */
	void applyMatrix() {
		Drawable d = getDrawable();
		// Does nothing until both view and drawable have sizes; onSizeChanged and setImageDrawable
		// call it again later.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 960×1280 image in a 480×800 view gives fit = min(0.5, 0.625) = 0.5, so it is
		// drawn 480×640 and shifted down (800 − 640) / 2 = 80.
		float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		Matrix m = new Matrix();
		m.setScale(fit, fit);
		m.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
		// outer is applied after the fit, in view coordinates, which matches the focus points the
		// scale detector reports.
		m.postConcat(outer);
		setImageMatrix(m);
	}
}
