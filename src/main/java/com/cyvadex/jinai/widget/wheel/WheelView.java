/*
 * Vertical TosGallery that draws its rows and then two horizontal lines across the padded width.
 * The lines mark the top and bottom of a band centred in the view and as tall as the selected row.
 */
package com.cyvadex.jinai.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 纵向滚轮: 上下滚动选择, 中间一项为选中项, 上下各画一条线标出选中区域
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set after the base constructor, so layout from then on runs along the vertical axis.
		mIsVertical = true;
		mLinePaint.setColor(0xffcccccc);
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View selected = getSelectedView();
		if (selected == null) {
			return;
		}
		// The lines sit half the selected row's height above and below the padded centre. For
		// example, centre 100 and row height 40 give lines at 80 and 120.
		int center = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
		int half = selected.getHeight() / 2;
		canvas.drawLine(getPaddingLeft(), center - half, getWidth() - getPaddingRight(), center - half, mLinePaint);
		canvas.drawLine(getPaddingLeft(), center + half, getWidth() - getPaddingRight(), center + half, mLinePaint);
	}
}
