/*
 * Stops the parent from intercepting at touch down, then hands the gesture back once it moves more
 * vertically than horizontally by over the touch slop. On release it reports a tap if the finger
 * stayed within the slop on both axes. Every event still goes through the normal ViewPager
 * dispatch.
 */
package com.jaltatra.ccy.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在下拉刷新滚动视图中的ViewPager：自己处理横向拖动，并把单击报告给监听者
 */
public class NestedSupportPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private final int touchSlop;
	private float downX, downY;

	public NestedSupportPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Without this, the outer scroll view could take horizontal drags away from the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 纵向为主的拖动交还给外层滚动视图
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX) + touchSlop) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Measured from the down point. Example: with a slop of 16, a release 10 px away
			// fires, but one 20 px away does not.
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
