/*
 * Swallows the IllegalArgumentException that ViewPager's intercept can throw during multi-touch
 * zoom gestures and reports no interception, so the event stays with the child view.
 */
package com.jaltatra.ccy.core.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放置 PhotoView 的 ViewPager：缩放手势中途拦截触摸时不抛出异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
