/*
 * Lays out one child per adapter item in a row or a column and scrolls them under a fixed centre
 * point. mCenters holds each item's centre along the scroll axis, and mScrollPos is the content
 * coordinate shown at the view's centre. positionChildren places every child from the difference
 * of the two. Dragging moves mScrollPos directly; on release the gallery either flings through
 * Scroller or snaps via settle, and mScrollRunnable drives both on animation frames. When a scroll
 * ends, onScrollFinished makes the centred item the selection and passes it to selectionChanged,
 * while any data change rebuilds all children through populate.
 */
package com.cyvadex.jinai.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.cyvadex.jinai.R;

/**
 * 可滚动选择的画廊: adapter的每一项都是一个子View, 依次排成一行 (横向) 或一列 (纵向,
 * 子类WheelView使用). 拖动或甩动后停在离中心最近的一项, 它就是选中项; 点击某一项会滚到它.
 * 未选中的子项按unselectedAlpha变淡. setScrollCycle(true)时首尾相接循环滚动.
 * 属性: styleable Gallery (gravity, animationDuration0, spacing, unselectedAlpha),
 * AbsSpinner (entries: 直接用字符串数组做数据)
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	private static final int DEFAULT_ANIMATION_DURATION = 400;

	private SpinnerAdapter mAdapter;
	/** true 纵向排列 */
	boolean mIsVertical = false;
	private boolean mScrollCycle = false;
	private float mUnselectedAlpha = 0.5f;
	private int mSpacing = 0;
	private int mAnimationDuration = DEFAULT_ANIMATION_DURATION;
	private int mGravity = Gravity.CENTER;

	/** 每一项中心在内容坐标里的位置 (沿滚动方向) */
	private int[] mCenters = new int[0];
	/** 一圈的长度 (循环滚动用) */
	private int mTotalLength;
	/** 内容坐标里正对控件中心的位置 */
	private float mScrollPos;
	/** 下次布局时把mScrollPos对齐到选中项 */
	private boolean mSyncToSelection = true;

	private Scroller mScroller;
	/**
	 * True only from fling until that fling's animation ends, so mScrollRunnable knows to snap to
	 * the nearest item instead of committing the selection.
	 */
	private boolean mFlinging;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * mDownPos and mDownCross are the touch-down coordinates along and across the scroll axis,
	 * which checkStartDrag compares against the slop. mLastPos is the main coordinate of the
	 * previous drag event.
	 */
	private float mDownPos;
	private float mDownCross;
	private float mLastPos;
	/**
	 * Also set at touch-down when a scroll was still running, so catching a moving gallery takes
	 * over at once without waiting for the slop.
	 */
	private boolean mIsBeingDragged;

	/**
	 * Any data change rebuilds every child and re-centres on the clamped selection at the next
	 * layout.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	/**
	 * One animation step: copy the scroller's current value into mScrollPos, clamp it to
	 * first..last centre when not cycling, then re-place the children.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			mScrollPos = mIsVertical ? mScroller.getCurrY() : mScroller.getCurrX();
			if (!mScrollCycle) {
				mScrollPos = clampScroll(mScrollPos);
			}
			positionChildren();
			if (more) {
				postOnAnimation(this);
			} else if (mFlinging) {
				mFlinging = false;
				settle();
			} else {
				onScrollFinished();
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.galleryStyle);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The decelerating interpolator shapes the startScroll animations used for snapping and
		// for taps.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery, defStyle, 0);
		// -1 marks an absent attribute, so the default CENTER is kept unless a gravity is given.
		int gravity = a.getInt(R.styleable.Gallery_gravity, -1);
		if (gravity >= 0) {
			mGravity = gravity;
		}
		mAnimationDuration = a.getInt(R.styleable.Gallery_animationDuration0, DEFAULT_ANIMATION_DURATION);
		mSpacing = a.getDimensionPixelOffset(R.styleable.Gallery_spacing, 0);
		mUnselectedAlpha = a.getFloat(R.styleable.Gallery_unselectedAlpha, 0.5f);
		a.recycle();

		// entries lets a layout supply a fixed string list, which becomes an ArrayAdapter of
		// simple_list_item_1 rows.
		a = context.obtainStyledAttributes(attrs, R.styleable.AbsSpinner, defStyle, 0);
		CharSequence[] entries = a.getTextArray(R.styleable.AbsSpinner_entries);
		if (entries != null) {
			setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, entries));
		}
		a.recycle();
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter's
		// changes trigger populate.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Clearing the reported position makes the next notification fire even when the new
		// adapter selects the same index as before. A non-empty adapter starts at item 0.
		mOldSelectedPosition = INVALID_POSITION;
		mSelectedPosition = (mAdapter != null && mAdapter.getCount() > 0) ? 0 : INVALID_POSITION;
		populate();
	}

	/** 为adapter的每一项创建子View; 子View的tag是它的序号 (十进制字符串) */
	private void populate() {
		// A running scroll targets the old centres, so it is stopped before the children are
		// replaced.
		stopScrolling();
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so each call builds a fresh view. Child index equals
			// adapter position, which getSelectedView and pointToPosition rely on.
			View child = mAdapter.getView(i, null, this);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Params of another type are converted. Missing params get the default for the current
			// orientation: full cross size, wrap along the axis.
			if (!checkLayoutParams(lp)) {
				lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
			}
			child.setTag(String.valueOf(i));
			addViewInLayout(child, i, lp, true);
		}
		// Clamps the selection to the new count. Selection 7 with 5 items becomes 4; with 0 items
		// it becomes -1, which is INVALID_POSITION.
		if (mSelectedPosition >= count) {
			mSelectedPosition = count - 1;
		}
		if (mSelectedPosition < 0 && count > 0) {
			mSelectedPosition = 0;
		}
		// The next onLayout moves mScrollPos onto the selected item's new centre.
		mSyncToSelection = true;
		updateAlpha();
		requestLayout();
		invalidate();
		selectionChanged();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		setSelection(position, false);
	}

	/**
	 * @param animate true时 (已布局的情况下) 滚动过去, 否则直接跳到该项
	 */
	public void setSelection(int position, boolean animate) {
		int count = getChildCount();
		// Out-of-range positions are ignored, with no callback.
		if (position < 0 || position >= count) {
			return;
		}
		stopScrolling();
		mSelectedPosition = position;
		updateAlpha();
		// Animating needs centres computed for the current children and a laid-out width.
		// Otherwise the jump happens at the next layout through mSyncToSelection.
		if (animate && mCenters.length == count && count > 0 && getWidth() > 0) {
			scrollToPosition(position);
		} else {
			mSyncToSelection = true;
			requestLayout();
			invalidate();
		}
		// The notification is posted right away, so with animate the listener can hear of the new
		// position before the scroll reaches it.
		selectionChanged();
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		// Wrapping changes both distances and clamping, so the children are laid out again.
		requestLayout();
	}

	/** 未选中项的透明度 (0到1) */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		updateAlpha();
	}

	/**
	 * Dims children by the stored selection. positionChildren instead dims by whichever item is
	 * nearest the centre, so during a scroll the highlight follows the motion.
	 */
	private void updateAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
	}

	// ----- 测量与布局 -----

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return mIsVertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) : new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/** 可见的项数, 决定wrap_content时的长度 */
	protected int getVisibleItemCount() {
		// Subclasses can override this to size wrap_content for more or fewer rows.
		return 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Main is the scroll axis and cross is the other one. Padding and specs are swapped by
		// orientation, so one loop serves both directions.
		int paddingMain = mIsVertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
		int paddingCross = mIsVertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		int crossSpec = mIsVertical ? widthMeasureSpec : heightMeasureSpec;
		int maxCross = 0;
		int maxMain = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			int mainSize = mIsVertical ? lp.height : lp.width;
			// A fixed main size is measured exactly. Wrap or match is measured unconstrained,
			// since content along the axis scrolls.
			int mainSpec = mainSize > 0 ? MeasureSpec.makeMeasureSpec(mainSize, MeasureSpec.EXACTLY) : MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childCrossSpec = getChildMeasureSpec(crossSpec, paddingCross, mIsVertical ? lp.width : lp.height);
			if (mIsVertical) {
				child.measure(childCrossSpec, mainSpec);
				maxCross = Math.max(maxCross, child.getMeasuredWidth());
				maxMain = Math.max(maxMain, child.getMeasuredHeight());
			} else {
				child.measure(mainSpec, childCrossSpec);
				maxCross = Math.max(maxCross, child.getMeasuredHeight());
				maxMain = Math.max(maxMain, child.getMeasuredWidth());
			}
		}
		int visible = getVisibleItemCount();
		// The wanted length fits the visible count of the largest child. For example, largest size
		// 40, 3 visible, spacing 10 and no padding gives 40*3 + 10*2 = 140.
		int wantMain = maxMain * visible + mSpacing * (visible - 1) + paddingMain;
		int wantCross = maxCross + paddingCross;
		if (mIsVertical) {
			// resolveSize lets an exact or at-most parent spec override the wanted size.
			setMeasuredDimension(resolveSize(Math.max(wantCross, getSuggestedMinimumWidth()), widthMeasureSpec),
					resolveSize(Math.max(wantMain, getSuggestedMinimumHeight()), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(Math.max(wantMain, getSuggestedMinimumWidth()), widthMeasureSpec),
					resolveSize(Math.max(wantCross, getSuggestedMinimumHeight()), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Centres are rebuilt from measured sizes on every layout. For example, sizes of 40 with
		// spacing 10 give centres 20, 70 and 120.
		mCenters = new int[count];
		int pos = 0;
		for (int i = 0; i < count; i++) {
			int size = mainSize(getChildAt(i));
			mCenters[i] = pos + size / 2;
			pos += size + mSpacing;
		}
		// mTotalLength includes the trailing spacing (150 in that example). When cycling, the gap
		// from the last item back to the first therefore equals the gap between any two items.
		mTotalLength = pos;
		// Only the first layout after a sync request snaps to the selection. Later layouts keep
		// the scroll position the user left.
		if (mSyncToSelection && mSelectedPosition >= 0 && mSelectedPosition < count) {
			mScrollPos = mCenters[mSelectedPosition];
			mSyncToSelection = false;
		}
		positionChildren();
	}

	private int mainSize(View child) {
		return mIsVertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
	}

	/** 按mScrollPos放置所有子项, 并更新离中心最近的一项的透明度 */
	private void positionChildren() {
		int count = getChildCount();
		// Placement is skipped until onLayout has built centres for the current set of children.
		if (count == 0 || mCenters.length != count) {
			return;
		}
		int mainStart = mIsVertical ? getPaddingTop() : getPaddingLeft();
		int mainEnd = mIsVertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
		int crossStart = mIsVertical ? getPaddingLeft() : getPaddingTop();
		int crossEnd = mIsVertical ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
		float viewCenter = (mainStart + mainEnd) / 2f;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			float delta = distanceFromScroll(i);
			int mainSize = mainSize(child);
			// Worked example: view centre 70 and an item 40 long sitting exactly on centre (delta
			// 0) gives a start of 70 - 20 = 50.
			int childMain = Math.round(viewCenter + delta - mainSize / 2f);
			int crossSize = mIsVertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
			int childCross = crossPosition(crossStart, crossEnd, crossSize);
			if (mIsVertical) {
				child.layout(childCross, childMain, childCross + crossSize, childMain + mainSize);
			} else {
				child.layout(childMain, childCross, childMain + mainSize, childCross + crossSize);
			}
		}
		int nearest = nearestPosition();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setAlpha(i == nearest ? 1f : mUnselectedAlpha);
		}
		invalidate();
	}

	private int crossPosition(int crossStart, int crossEnd, int crossSize) {
		// Vertical galleries align children horizontally and horizontal ones align vertically. Any
		// value other than the left/top or right/bottom constants centres them.
		int g = mIsVertical ? (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) : (mGravity & Gravity.VERTICAL_GRAVITY_MASK);
		if (g == Gravity.LEFT || g == Gravity.TOP) {
			return crossStart;
		}
		if (g == Gravity.RIGHT || g == Gravity.BOTTOM) {
			return crossEnd - crossSize;
		}
		return crossStart + (crossEnd - crossStart - crossSize) / 2;
	}

	/** 第i项中心到控件中心的距离 (循环时取较近的一圈) */
	private float distanceFromScroll(int i) {
		// When cycling, the difference is wrapped into [-total/2, total/2). For example, total
		// 300, centre 25 and scroll 275 give -250, which shifts to 50, so item 0 shows just after
		// the centre.
		float delta = mCenters[i] - mScrollPos;
		if (mScrollCycle && mTotalLength > 0) {
			delta = delta % mTotalLength;
			if (delta < -mTotalLength / 2f) {
				delta += mTotalLength;
			} else if (delta >= mTotalLength / 2f) {
				delta -= mTotalLength;
			}
		}
		return delta;
	}

	/** 离控件中心最近的一项 */
	private int nearestPosition() {
		int nearest = INVALID_POSITION;
		float best = Float.MAX_VALUE;
		// Ties keep the lower index, because only a strictly smaller distance replaces the best.
		// With no centres the method returns INVALID_POSITION.
		for (int i = 0; i < mCenters.length; i++) {
			float d = Math.abs(distanceFromScroll(i));
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	private float clampScroll(float pos) {
		if (mCenters.length == 0) {
			return pos;
		}
		// Without cycling the centre point may not pass the first or the last item's centre.
		return Math.max(mCenters[0], Math.min(mCenters[mCenters.length - 1], pos));
	}

	// ----- 滚动 -----

	private void stopScrolling() {
		removeCallbacks(mScrollRunnable);
		// forceFinished also makes isFinished return true, which startTouch and
		// onDetachedFromWindow read.
		mScroller.forceFinished(true);
		mFlinging = false;
	}

	private void startScroll(float target) {
		// Scroller works in whole pixels, so the start and the distance are rounded. A zero
		// distance finishes at once, without animation.
		int start = Math.round(mScrollPos);
		int delta = Math.round(target) - start;
		if (delta == 0) {
			mScrollPos = target;
			positionChildren();
			onScrollFinished();
			return;
		}
		if (mIsVertical) {
			mScroller.startScroll(0, start, 0, delta, mAnimationDuration);
		} else {
			mScroller.startScroll(start, 0, delta, 0, mAnimationDuration);
		}
		// Replaces any frame already queued, so two runnables never advance the same scroller.
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	/** 滚动到position */
	private void scrollToPosition(int position) {
		// Uses the wrapped distance, so a cycling gallery goes the shorter way round to the item.
		float target = mScrollPos + distanceFromScroll(position);
		startScroll(target);
	}

	/** 停在离中心最近的一项 */
	private void settle() {
		int nearest = nearestPosition();
		if (nearest == INVALID_POSITION) {
			return;
		}
		scrollToPosition(nearest);
	}

	/** 滚动停止: 中心的一项成为选中项 */
	private void onScrollFinished() {
		if (mScrollCycle && mTotalLength > 0) {
			// Normalises into [0, total): -30 with total 300 becomes 270. Distances are unchanged
			// because distanceFromScroll wraps, and the value cannot grow without bound across
			// many turns.
			mScrollPos = ((mScrollPos % mTotalLength) + mTotalLength) % mTotalLength;
		}
		int nearest = nearestPosition();
		if (nearest != INVALID_POSITION) {
			// The item under the centre becomes the selection. selectionChanged reports it only if
			// it differs from the last one reported.
			mSelectedPosition = nearest;
			updateAlpha();
			selectionChanged();
		}
	}

	private void fling(int velocity) {
		int start = Math.round(mScrollPos);
		// Without cycling the fling stops at the first or last centre. With cycling the bounds are
		// effectively unlimited.
		int min = mScrollCycle ? Integer.MIN_VALUE / 2 : (mCenters.length > 0 ? mCenters[0] : 0);
		int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (mCenters.length > 0 ? mCenters[mCenters.length - 1] : 0);
		if (mIsVertical) {
			mScroller.fling(0, start, 0, velocity, 0, 0, min, max);
		} else {
			mScroller.fling(start, 0, velocity, 0, min, max, 0, 0);
		}
		mFlinging = true;
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	private float mainCoord(MotionEvent ev) {
		return mIsVertical ? ev.getY() : ev.getX();
	}

	private float crossCoord(MotionEvent ev) {
		return mIsVertical ? ev.getX() : ev.getY();
	}

	private void startTouch(MotionEvent ev) {
		// Touching down on a moving gallery stops it and treats the touch as a drag from the
		// start.
		mIsBeingDragged = !mScroller.isFinished();
		stopScrolling();
		mDownPos = mainCoord(ev);
		mDownCross = crossCoord(ev);
		mLastPos = mDownPos;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	private boolean checkStartDrag(MotionEvent ev) {
		float dMain = Math.abs(mainCoord(ev) - mDownPos);
		float dCross = Math.abs(crossCoord(ev) - mDownCross);
		// A drag starts only past the touch slop, and only when motion along the axis exceeds
		// motion across it. The parent is then told not to intercept the rest of the gesture.
		if (dMain > mTouchSlop && dMain > dCross) {
			mIsBeingDragged = true;
			mLastPos = mainCoord(ev);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			checkStartDrag(ev);
			break;
		}
		// Returning true once dragging sends the following events to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Starts tracking here if this view did not see the down event.
			if (mVelocityTracker == null) {
				startTouch(ev);
			}
			mVelocityTracker.addMovement(ev);
			if (mIsBeingDragged || checkStartDrag(ev)) {
				float pos = mainCoord(ev);
				// Content moves with the finger: moving 30 px down or right lowers mScrollPos by
				// 30, which brings earlier items toward the centre.
				mScrollPos -= pos - mLastPos;
				mLastPos = pos;
				if (!mScrollCycle) {
					mScrollPos = clampScroll(mScrollPos);
				}
				positionChildren();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.addMovement(ev);
				// Velocity is in pixels per second, capped at the system maximum. It is negated
				// for fling because finger motion and scroll position run in opposite directions.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocity = mIsVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					fling((int) -velocity);
				} else {
					settle();
				}
			} else {
				// 点击: 滚到被点的一项
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != INVALID_POSITION) {
					scrollToPosition(position);
				} else {
					// A tap that hits no child snaps to the nearest item.
					settle();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				settle();
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void endTouch() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Hit rectangles are in this view's coordinates, the same space as the event's x and y.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!mScroller.isFinished()) {
			// 滚动被打断: 直接停在最近的一项
			stopScrolling();
			onScrollFinished();
			// Realigns the scroll position onto the committed item at the next layout.
			mSyncToSelection = true;
			requestLayout();
		}
	}

	/**
	 * 画廊子项的布局参数
	 */
	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
