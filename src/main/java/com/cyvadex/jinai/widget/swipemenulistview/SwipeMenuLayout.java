/*
 * One list row. The content view fills the row width and the menu view is laid out just to its
 * right, outside the row's bounds. Opening the menu scrolls the whole layout horizontally, so
 * scrollX equals the visible menu width: 0 when closed, the menu's measured width when fully open.
 * SwipeMenuListView calls swipeTo while dragging and the smooth open or close animations on
 * release.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 一行: 左边是adapter给出的内容, 菜单排在内容右边 (可见范围之外). 整行向左滚动露出菜单
 */
class SwipeMenuLayout extends ViewGroup {

	/**
	 * Duration of the open and close animations, in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 200;

	private View mContentView;
	private SwipeMenuView mMenuView;

	SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
		super(context);
		mMenuView = menuView;
		setContentView(contentView);
		// The menu's width wraps its buttons; its height is forced to the content height in
		// onMeasure.
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// ListView requires AbsListView.LayoutParams on its rows.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = contentView;
		LayoutParams lp = contentView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Inserted at index 0 so the menu always stays the last child.
		addView(contentView, 0, lp);
	}

	SwipeMenuView getMenuView() {
		return mMenuView;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	boolean isOpen() {
		// Any positive scroll counts as open, including a partly opened row during a drag or
		// animation.
		return getScrollX() > 0;
	}

	/** 跟随手指, x为菜单露出的宽度 */
	void swipeTo(int x) {
		// Clamps the offset to the menu width. Example: menu 200, x 250 gives 200; x -30 gives 0.
		scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
	}

	void smoothOpenMenu() {
		// Animates the "scrollX" property from the current offset to the full menu width.
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), getMenuWidth()).setDuration(ANIMATION_DURATION).start();
	}

	void smoothCloseMenu() {
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), 0).setDuration(ANIMATION_DURATION).start();
	}

	void closeMenu() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = mContentView.getLayoutParams();
		// The content is forced to exactly the row width unless the parent leaves the width
		// unspecified.
		int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
		mContentView.measure(contentWidthSpec, contentHeightSpec);
		int height = mContentView.getMeasuredHeight();
		// Measured with unlimited width and exactly the content's height, so its width becomes the
		// sum of its buttons' widths.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}
}
