/*
 * Draws a toggle track and a white thumb whose position mOffset (0 closed, 1 open) sets both the
 * thumb's x and the track colour. In onTouchEvent a gesture is either a tap, which flips isOpen,
 * or a drag past the touch slop, which moves mOffset directly and settles on the nearer side on
 * release. changeState then animates mOffset to 0 or 1 and calls the listener only when isOpen
 * actually changed, while setState jumps silently. isOpen is the logical state and mOffset only
 * the drawn position, so the two can differ while an animation runs.
 */
package com.cyvadex.jinai.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvadex.jinai.R;

/**
 * 滑动开关. 点击切换, 或拖动滑块后松手停到较近的一边; 用户改变状态时回调SlideListener.
 * 属性 (styleable slideswitch): themeColor 打开时的颜色, isOpen 初始状态, shape 1=方形 2=圆形
 */
public class SlideSwitch extends View {

	public static final int SHAPE_RECT = 1;
	public static final int SHAPE_CIRCLE = 2;
	private static final int DEFAULT_COLOR_THEME = Color.parseColor("#ff00ee00");
	private static final int COLOR_CLOSED = Color.parseColor("#ffdddddd");

	private Paint mPaint;
	private RectF mRect = new RectF();
	private int color_theme;
	private boolean isOpen;
	private int shape;
	/** 滑块位置: 0 关, 1 开 */
	private float mOffset;
	/**
	 * Touch x and thumb offset captured at ACTION_DOWN; a drag adds its scaled dx to mDownOffset,
	 * so the thumb starts from wherever it was, even mid-animation.
	 */
	private float mDownX;
	private float mDownOffset;
	private boolean mDragging;
	private int mTouchSlop;
	private ValueAnimator mAnimator;
	private SlideListener listener;

	public interface SlideListener {
		public void open();

		public void close();
	}

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
		color_theme = a.getColor(R.styleable.slideswitch_themeColor, DEFAULT_COLOR_THEME);
		isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
		shape = a.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
		a.recycle();
		mOffset = isOpen ? 1 : 0;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Wants 50x28 dp but lets resolveSize apply the parent's EXACTLY or AT_MOST limits; at
		// density 2 that is 100x56 px.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// The circle shape gives a fully rounded track (radius half the height); any other shape
		// value gets 3 dp corners.
		float trackRadius = shape == SHAPE_CIRCLE ? height / 2f : 3 * getResources().getDisplayMetrics().density;

		// 底色: 关闭时灰色, 随滑块位置过渡到主题色
		mPaint.setColor(blend(COLOR_CLOSED, color_theme, mOffset));
		mRect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(mRect, trackRadius, trackRadius, mPaint);

		// 滑块
		float inset = 2 * getResources().getDisplayMetrics().density;
		float thumbSize = height - 2 * inset;
		// Thumb travel is width - 2*inset - thumbSize, which simplifies to width - height; e.g.
		// width 100, height 56, density 2 gives inset 4, thumb 48, travel 44, so mOffset 0.5 puts
		// the thumb at left + 4 + 22.
		float thumbLeft = left + inset + (width - 2 * inset - thumbSize) * mOffset;
		mPaint.setColor(Color.WHITE);
		mRect.set(thumbLeft, top + inset, thumbLeft + thumbSize, top + inset + thumbSize);
		float thumbRadius = shape == SHAPE_CIRCLE ? thumbSize / 2f : trackRadius;
		canvas.drawRoundRect(mRect, thumbRadius, thumbRadius, mPaint);
	}

	/**
	 * Linear per-channel interpolation with int truncation; e.g. a channel going from 221 to 0 at
	 * ratio 0.5 gives (int) 110.5 = 110.
	 */
	private static int blend(int from, int to, float ratio) {
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
		return Color.argb(a, r, g, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Content width minus content height, the same pixel travel onDraw uses, so the thumb
		// follows the finger one to one.
		float thumbTravel = getWidth() - getPaddingLeft() - getPaddingRight() - getHeight() + getPaddingTop()
				+ getPaddingBottom();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancelAnimation();
			mDownX = event.getX();
			mDownOffset = mOffset;
			mDragging = false;
			// Stops scrolling parents from intercepting the rest of the gesture once the switch
			// takes the DOWN.
			getParent().requestDisallowInterceptTouchEvent(true);
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			// Movement below the touch slop leaves mDragging false, so a slightly shaky press
			// still counts as a tap.
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			// Skips drag updates when the view is not wider than tall, which would otherwise
			// divide by zero or a negative travel.
			if (mDragging && thumbTravel > 0) {
				mOffset = Math.max(0, Math.min(1, mDownOffset + dx / thumbTravel));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (mDragging) {
				// Settles on the nearer side; exactly 0.5 counts as closed.
				changeState(mOffset > 0.5f);
			} else {
				// 点击: 切换状态
				changeState(!isOpen);
				// Called after changeState so an OnClickListener already sees the new isOpen;
				// drags never call it.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// Returns the thumb to the current logical state without calling the listener.
			animateTo(isOpen ? 1 : 0);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 用户操作后的状态, 与原状态不同时回调监听器 */
	private void changeState(boolean open) {
		// Computed before isOpen is overwritten; a drag released on its starting side still
		// animates back but reports nothing.
		boolean changed = open != isOpen;
		isOpen = open;
		animateTo(open ? 1 : 0);
		if (changed && listener != null) {
			if (open) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			// Cancelled before being dropped so its update listener stops writing mOffset.
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void animateTo(float target) {
		cancelAnimation();
		// Starts from the current mOffset, so a released drag or interrupted animation continues
		// from where the thumb is.
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(150);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * 直接设置开关状态 (不回调监听器)
	 */
	public void setState(boolean isOpen) {
		// The running animation must be cancelled first, or its next update would overwrite the
		// mOffset set below.
		cancelAnimation();
		this.isOpen = isOpen;
		mOffset = isOpen ? 1 : 0;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}
}
