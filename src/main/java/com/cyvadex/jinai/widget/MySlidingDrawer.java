/*
 * A SlidingDrawer that stops its ancestors from intercepting touch events, so enclosing scrollable
 * views cannot take over its drags.
 */
package com.cyvadex.jinai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

public class MySlidingDrawer extends SlidingDrawer {

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {		
		requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}
}
