/*
 * A SlidingPaneLayout whose touch dragging can be turned off. When canSlide is false, every touch
 * is consumed without being passed to the sliding logic; setCanSlide(true) restores normal
 * behaviour.
 */
package com.cyvadex.jinai.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {
	public boolean isCanSlide() {
		return canSlide;
	}

	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	/**
	 * Starts false, so dragging the pane by touch stays disabled until setCanSlide(true) is
	 * called.
	 */
	private boolean canSlide;
	public CustomSlidingPaneLayout(Context context) {
		super(context);
	}

	public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// consume touches without sliding when sliding is disabled
		if(!canSlide)
			return true;
		return super.onTouchEvent(ev);
	}
}
