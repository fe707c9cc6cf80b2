/*
 * Lays children out left to right in rows, starting a new row when the next child would pass the
 * right padding edge. onMeasure and onLayout walk the visible children with the same wrapping rule
 * and the same spacing helpers, so layout matches the measured size. GONE children are skipped in
 * both. A child's slot is its measured size plus its margins when its params are
 * MarginLayoutParams; otherwise the default spacing is added on the left and top only.
 */
package com.cyvadex.jinai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局: 子View按自身内容大小从左到右排列, 一行放不下时换到下一行.
 * 子View的边距取自它的MarginLayoutParams, 没有边距时使用默认间隔
 */
public class AutoChangeLineLayout extends ViewGroup {

	/** 没有设置边距时子View之间的间隔 (dp) */
	private static final int DEFAULT_SPACING_DP = 8;
	/**
	 * The default spacing is in pixels, converted from dp and rounded to the nearest pixel.
	 */
	private int mDefaultSpacing;

	public AutoChangeLineLayout(Context context) {
		this(context, null);
	}

	public AutoChangeLineLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoChangeLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDefaultSpacing = (int) (DEFAULT_SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so no child ever wraps and all
		// of them share one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft()
				- getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// 标签按内容大小测量, 宽度不超过一行
			int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);
			// The height is UNSPECIFIED so each child takes its natural height.
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int childWidth = child.getMeasuredWidth() + getLeftSpacing(child) + getRightSpacing(child);
			int childHeight = child.getMeasuredHeight() + getTopSpacing(child) + getBottomSpacing(child);
			// lineWidth > 0 keeps a child wider than the row on a row of its own instead of
			// leaving an empty row. With a limit of 300 and slots of 120, 120 and 100, the third
			// would reach 340, so it wraps: the used width is 240 and the height is the two row
			// heights added together.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last row is added after the loop, because rows are only closed inside the loop when
		// a child wraps.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the content size under AT_MOST up to the limit and takes the given
		// size under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge comes from the bounds actually assigned, which can differ from the width
		// used in onMeasure.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth() + getLeftSpacing(child) + getRightSpacing(child);
			int childHeight = child.getMeasuredHeight() + getTopSpacing(child) + getBottomSpacing(child);
			// x > getPaddingLeft() means the row already holds a child, the same test as lineWidth
			// > 0 in onMeasure.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// The child is placed after its left and top spacing. Right and bottom spacing only
			// advance x and add to the row height.
			int left = x + getLeftSpacing(child);
			int top = y + getTopSpacing(child);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	private boolean hasMargins(View child) {
		// This class does not override generateLayoutParams, so children inflated from XML get
		// plain LayoutParams and use the default spacing.
		return child.getLayoutParams() instanceof MarginLayoutParams;
	}

	private int getLeftSpacing(View child) {
		return hasMargins(child) ? ((MarginLayoutParams) child.getLayoutParams()).leftMargin : mDefaultSpacing;
	}

	private int getTopSpacing(View child) {
		return hasMargins(child) ? ((MarginLayoutParams) child.getLayoutParams()).topMargin : mDefaultSpacing;
	}

	private int getRightSpacing(View child) {
		// There is no default on the right or bottom. Between two children without margins, the
		// gap is the second child's left spacing.
		return hasMargins(child) ? ((MarginLayoutParams) child.getLayoutParams()).rightMargin : 0;
	}

	private int getBottomSpacing(View child) {
		return hasMargins(child) ? ((MarginLayoutParams) child.getLayoutParams()).bottomMargin : 0;
	}
}
