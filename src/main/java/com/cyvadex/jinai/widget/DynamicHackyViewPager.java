/*
 * Wraps ViewPager's intercept step so that an IllegalArgumentException thrown there during
 * multi-touch returns false instead of crashing. The child keeps that event, and paging works
 * again on later events.
 */
package com.cyvadex.jinai.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 动态大图浏览的ViewPager. PhotoView缩放时多点触控会让ViewPager的拦截抛出
 * IllegalArgumentException (pointerIndex out of range), 这里吞掉它, 不拦截这次事件
 */
public class DynamicHackyViewPager extends ViewPager {

	public DynamicHackyViewPager(Context context) {
		super(context);
	}

	public DynamicHackyViewPager(Context context, AttributeSet attrs) {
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
