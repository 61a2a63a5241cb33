/*
 * Keeps an activity's content view sized to the visible window area so a soft keyboard does not
 * cover it. On each global layout it reads the visible frame and, when its bottom edge has
 * changed, sets the first content child's height to that value and requests layout. assistActivity
 * must run after setContentView, because the constructor needs that child.
 */
package com.jaltatra.ccy.business.shop;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）页面弹出软键盘时内容不上移：按可见区域调整内容视图的高度
 */
public class AndroidBug5497Workaround {

	private final View mChildOfContent;
	private int usableHeightPrevious;
	private final FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Example: on a 1920-pixel screen an 800-pixel keyboard gives a bottom of 1120, so the
		// child becomes 1120 high, and hiding the keyboard restores 1920. usableHeightPrevious
		// starts at 0, so the first pass always applies a height.
		int usableHeightNow = r.bottom;
		if (usableHeightNow != usableHeightPrevious) {
			frameLayoutParams.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
