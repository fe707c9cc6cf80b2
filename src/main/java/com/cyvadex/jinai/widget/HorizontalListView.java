/*
 * Lays out adapter items left to right and keeps child views only for the items that reach into
 * the content area. Child i shows item mFirstPosition + i, and the first child's left edge sits
 * mDisplayOffset from the left padding. Layout, drags and flings all move children through
 * trackMotionScroll, which shifts them, calls fill to add items on either side, clamps the content
 * to both ends, and then removes off-screen children into per-type recycle queues. Touch handling
 * chooses between drag, click and long press, and a posted Runnable drives the fling Scroller.
 */
package com.cyvadex.jinai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.cyvadex.jinai.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动的列表: 按adapter从左到右排列子项, 只创建可见的子项并回收移出的子项.
 * 支持拖动、惯性滑动、点击和长按 (setOnItemClickListener / setOnItemLongClickListener),
 * 子项之间可画分隔 (android:divider, dividerWidth)
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 最左边子项在adapter里的位置 */
	private int mFirstPosition = 0;
	/** 最左边子项的左边缘相对内容区左边的偏移 (<=0) */
	private int mDisplayOffset = 0;
	/**
	 * Set by the data observer and by setSelection. The next onLayout then drops all children and
	 * recycled views and rebuilds from mFirstPosition.
	 */
	private boolean mDataChanged = false;

	/**
	 * One queue of reusable views for each adapter view type, indexed by getItemViewType and sized
	 * from getViewTypeCount in setAdapter.
	 */
	private final List<LinkedList<View>> mRecycledViews = new ArrayList<LinkedList<View>>();

	private Drawable mDivider;
	private int mDividerWidth = 0;
	private final Rect mDividerRect = new Rect();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsBeingDragged;
	private boolean mLongPressed;
	/**
	 * The Scroller x of the previous fling frame. The fling starts at 0, so each frame scrolls by
	 * the difference from this value.
	 */
	private int mFlingLastX;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mDisplayOffset = 0;
			mDataChanged = true;
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			Drawable divider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			if (divider != null) {
				mDivider = divider;
			}
			// Without an explicit dividerWidth, the divider's intrinsic width is used, clamped at
			// 0 for drawables that report -1.
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
					divider != null ? Math.max(0, divider.getIntrinsicWidth()) : 0);
			if (a.hasValue(R.styleable.HorizontalListView_android_fadingEdgeLength)) {
				setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
			}
			// requiresFadingEdge: horizontal = 0x1000
			int fadingEdge = a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0);
			setHorizontalFadingEdgeEnabled((fadingEdge & 0x1000) != 0);
			a.recycle();
		}
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// The queues are rebuilt for the new adapter's view type count.
		mRecycledViews.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
			for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
				mRecycledViews.add(new LinkedList<View>());
			}
		}
		mFirstPosition = 0;
		mDisplayOffset = 0;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到position, 使它成为最左边的子项 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		// A negative position clamps to 0; a position past the end is clamped to the last item in
		// onLayout.
		mFirstPosition = Math.max(0, position);
		mDisplayOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Without an exact height, the view takes the first item's height plus padding, capped by
		// an AT_MOST limit; e.g. item 40 px, padding 8+8 and limit 50 gives 50. The measured view
		// goes straight back into its recycle queue.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度不确定时取第一个子项的高度
			View child = obtainView(0);
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			recycleView(0, child);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变化后从原来的最左位置重新创建子项
			removeAllViewsInLayout();
			for (int i = 0; i < mRecycledViews.size(); i++) {
				mRecycledViews.get(i).clear();
			}
			// If the data shrank below mFirstPosition, the view restarts at the last item with no
			// offset; an empty adapter gives 0.
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = Math.max(0, mAdapter.getCount() - 1);
				mDisplayOffset = 0;
			}
			mDataChanged = false;
		} else {
			// 大小变化时按新的高度重新测量, 子项保持原来的横向位置
			int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			int childLeft = getPaddingLeft() + mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
				child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop()
						+ child.getMeasuredHeight());
				childLeft = child.getRight() + mDividerWidth;
			}
		}
		fill();
		// A zero scroll still runs the end clamping and recycling, so after a resize or data
		// change the content snaps back inside the edges.
		trackMotionScroll(0);
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		if (type >= 0 && type < mRecycledViews.size()) {
			convertView = mRecycledViews.get(type).poll();
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycleView(int position, View view) {
		// Views for positions past the current count are not queued, because their type can no
		// longer be looked up.
		if (mAdapter == null || position >= mAdapter.getCount()) {
			return;
		}
		int type = mAdapter.getItemViewType(position);
		if (type >= 0 && type < mRecycledViews.size()) {
			mRecycledViews.get(type).offer(view);
		}
	}

	private void measureChild(View child, int heightSpec) {
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.setLayoutParams(lp);
		}
		// A positive fixed width is measured exactly. Any other width is measured unspecified, so
		// children size themselves horizontally no matter how wide this view is.
		int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = getChildMeasureSpec(heightSpec, 0, lp.height);
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 创建、测量并放置一个子项; atEnd为false时放到最左边 */
	private View addAndLayoutChild(int position, int childLeft, boolean atEnd) {
		View child = obtainView(position);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Index -1 appends at the right end and 0 inserts at the left. addViewInLayout adds the
		// view without requesting another layout pass.
		addViewInLayout(child, atEnd ? -1 : 0, lp, true);
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
		int top = getPaddingTop();
		child.layout(childLeft, top, childLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		return child;
	}

	/** 从最左子项开始, 向右补满可见区域, 向左补到最左子项的左边缘不再露出空白 */
	private void fill() {
		int count = mAdapter.getCount();
		int contentLeft = getPaddingLeft();
		int contentRight = getWidth() - getPaddingRight();
		// Nothing is filled for an empty adapter or a content area with no width.
		if (count == 0 || contentRight <= contentLeft) {
			return;
		}
		// 向右补
		int nextLeft;
		int nextPosition;
		// With no children, filling starts at mFirstPosition at the saved offset. Otherwise it
		// starts one divider width right of the last child, at the next position.
		if (getChildCount() == 0) {
			nextLeft = contentLeft + mDisplayOffset;
			nextPosition = mFirstPosition;
		} else {
			View last = getChildAt(getChildCount() - 1);
			nextLeft = last.getRight() + mDividerWidth;
			nextPosition = mFirstPosition + getChildCount();
		}
		while (nextLeft < contentRight && nextPosition < count) {
			View child = addAndLayoutChild(nextPosition, nextLeft, true);
			nextLeft = child.getRight() + mDividerWidth;
			nextPosition++;
		}
		// 向左补
		int firstLeft = getChildAt(0).getLeft();
		// While a gap shows at the left edge, earlier items are added one at a time, each ending
		// one divider width left of the current first child, and mFirstPosition steps back with
		// each one.
		while (firstLeft > contentLeft && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, 0, lp, true);
			int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
			int right = firstLeft - mDividerWidth;
			child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right,
					getPaddingTop() + child.getMeasuredHeight());
			firstLeft = child.getLeft();
		}
		mDisplayOffset = getChildAt(0).getLeft() - contentLeft;
	}

	/**
	 * 内容向左移动dx (dx<0向右), 到两端时停住.
	 * 
	 * @return 是否已经停在一端
	 */
	private boolean trackMotionScroll(int dx) {
		int childCount = getChildCount();
		if (childCount == 0 || mAdapter == null) {
			return true;
		}
		int contentLeft = getPaddingLeft();
		int contentRight = getWidth() - getPaddingRight();
		int count = mAdapter.getCount();
		boolean atEdge = false;

		for (int i = 0; i < childCount; i++) {
			// A positive dx moves every child left, toward later items.
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		mDisplayOffset = getChildAt(0).getLeft() - contentLeft;
		fill();

		// 右端: 最后一项的右边缘不离开可见区域右边
		View last = getChildAt(getChildCount() - 1);
		int lastPosition = mFirstPosition + getChildCount() - 1;
		// When the last item is showing and its right edge lies left of the content's right edge,
		// all children shift right to close the gap.
		if (lastPosition == count - 1 && last.getRight() < contentRight) {
			int shift = contentRight - last.getRight();
			// 内容不足一屏时左对齐
			int maxShift = contentLeft - getChildAt(0).getLeft();
			// When item 0 is also showing, the shift is capped so item 0 stops at the left
			// padding; e.g. a gap of 50 with item 0 starting 20 px past the left edge gives a
			// shift of 20.
			if (mFirstPosition == 0) {
				shift = Math.min(shift, maxShift);
			}
			if (shift > 0) {
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).offsetLeftAndRight(shift);
				}
				fill();
			}
			// The right end counts as reached when scrolling toward it or when a shift was needed.
			atEdge = dx > 0 || shift != 0;
		}
		// 左端: 第一项的左边缘不离开可见区域左边
		View first = getChildAt(0);
		// This left-end clamp runs after the right-end one, so content narrower than the view ends
		// up aligned left.
		if (mFirstPosition == 0 && first.getLeft() > contentLeft) {
			int shift = first.getLeft() - contentLeft;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(-shift);
			}
			fill();
			atEdge = true;
		}

		// 回收移出可见区域的子项
		while (getChildCount() > 1 && getChildAt(0).getRight() + mDividerWidth <= contentLeft) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycleView(mFirstPosition, child);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= contentRight) {
			View child = getChildAt(getChildCount() - 1);
			removeViewInLayout(child);
			// After the removal, the removed child's position equals mFirstPosition plus the
			// remaining child count.
			recycleView(mFirstPosition + getChildCount(), child);
		}
		mDisplayOffset = getChildAt(0).getLeft() - contentLeft;
		invalidate();
		return atEdge;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		int count = getChildCount();
		// A divider is drawn right of every child except the last, mDividerWidth wide, between the
		// top and bottom padding.
		for (int i = 0; i < count - 1; i++) {
			View child = getChildAt(i);
			mDividerRect.set(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth, getHeight()
					- getPaddingBottom());
			mDivider.setBounds(mDividerRect);
			mDivider.draw(canvas);
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		if (getChildCount() == 0) {
			return 0;
		}
		// Full strength when items come before the first child. Otherwise it scales with how far
		// item 0 is hidden; e.g. 15 px hidden with a 30 px fade length gives 0.5.
		if (mFirstPosition > 0) {
			return 1;
		}
		int fadeLength = getHorizontalFadingEdgeLength();
		int hidden = getPaddingLeft() - getChildAt(0).getLeft();
		return fadeLength <= 0 ? 0 : Math.max(0, Math.min(1, hidden / (float) fadeLength));
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		if (getChildCount() == 0 || mAdapter == null) {
			return 0;
		}
		// Same rule as the left edge, mirrored: any items after the last child give full strength.
		if (mFirstPosition + getChildCount() < mAdapter.getCount()) {
			return 1;
		}
		int fadeLength = getHorizontalFadingEdgeLength();
		int hidden = getChildAt(getChildCount() - 1).getRight() - (getWidth() - getPaddingRight());
		return fadeLength <= 0 ? 0 : Math.max(0, Math.min(1, hidden / (float) fadeLength));
	}

	// ----- 触摸 -----

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				int delta = x - mFlingLastX;
				mFlingLastX = x;
				// A zero step never stops the fling, even if trackMotionScroll reports an edge.
				if (trackMotionScroll(delta) && delta != 0) {
					mScroller.forceFinished(true);
					return;
				}
				postOnAnimation(this);
			}
		}
	};

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// Hit-tests the down point, not the current one; a move past the touch slop removes
			// this runnable before it can run.
			int position = pointToPosition((int) mDownX, (int) mDownY);
			if (position != INVALID_POSITION && getOnItemLongClickListener() != null) {
				View child = getChildAt(position - mFirstPosition);
				// mLongPressed records whether the listener consumed the press, and ACTION_UP then
				// skips the click.
				mLongPressed = getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child, position,
						mAdapter.getItemId(position));
				if (mLongPressed) {
					performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
				}
			}
		}
	};

	private int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Only visible children are hit-tested, from last to first. The result is an adapter
		// position: child index plus mFirstPosition.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return mFirstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mLastX = mDownX;
		// A down while a fling is running counts as a drag, so catching a fling does not click an
		// item.
		mIsBeingDragged = !mScroller.isFinished();
		mLongPressed = false;
		mScroller.forceFinished(true);
		removeCallbacks(mFlingRunnable);
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		removeCallbacks(mLongPressRunnable);
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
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
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Interception starts only when horizontal movement passes the slop and exceeds
			// vertical movement. The parent is then told to stop intercepting this gesture.
			if (dx > mTouchSlop && dx > dy) {
				mIsBeingDragged = true;
				mLastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a non-drag touch ends here; a drag keeps its tracker for the fling that
			// onTouchEvent computes.
			if (!mIsBeingDragged) {
				endTouch();
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onInterceptTouchEvent has started this touch: a tap that stops a fling is a drag,
			// and starting it again would find the fling over and make it a click.
			if (mIsBeingDragged) {
				return true;
			}
			startTouch(ev);
			if (isLongClickable() || getOnItemLongClickListener() != null) {
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Starts the touch here if no tracker exists, so the velocity tracker below is never
			// null.
			if (mVelocityTracker == null) {
				startTouch(ev);
			}
			mVelocityTracker.addMovement(ev);
			if (!mIsBeingDragged) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Movement past the slop in either direction cancels the pending long press.
				if (dx > mTouchSlop || dy > mTouchSlop) {
					removeCallbacks(mLongPressRunnable);
				}
				if (dx > mTouchSlop && dx > dy) {
					mIsBeingDragged = true;
					mLastX = ev.getX();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			if (mIsBeingDragged) {
				// Only the integer delta is subtracted from mLastX, so the fraction carries into
				// the next move; e.g. a move from 100.0 to 97.6 scrolls 2 and leaves mLastX at
				// 98.0.
				int delta = (int) (mLastX - ev.getX());
				mLastX -= delta;
				trackMotionScroll(delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (mIsBeingDragged) {
				mVelocityTracker.addMovement(ev);
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Only releases faster than the system minimum fling. The velocity is capped at
				// the maximum and negated because a positive scroll moves the content left.
				if (Math.abs(velocityX) > mMinimumVelocity) {
					mFlingLastX = 0;
					// The fling range has no bounds; trackMotionScroll stops it at either end.
					mScroller.fling(0, 0, -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
					postOnAnimation(mFlingRunnable);
				}
			} else if (!mLongPressed) {
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != INVALID_POSITION) {
					performItemClick(getChildAt(position - mFirstPosition), position, mAdapter.getItemId(position));
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFlingRunnable);
		removeCallbacks(mLongPressRunnable);
	}
}
