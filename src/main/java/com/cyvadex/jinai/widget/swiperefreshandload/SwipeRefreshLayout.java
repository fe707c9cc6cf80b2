/*
 * Wraps one child and moves it vertically by translation while the user pulls, storing the pull in
 * mOffset at half the finger's speed. Every touch first passes canStartPull, which finds the
 * target and blocks new pulls while the layout is disabled, refreshing or loading.
 * onInterceptTouchEvent watches moves until startPullIfNeeded picks a direction. onTouchEvent then
 * follows the finger; on release it starts a refresh or load if the offset reached the trigger
 * distance, and it always animates the target back to 0. draw paints a strip at the top or bottom:
 * a widening bar while pulling, and a cycling multi-colour bar while refreshing or loading, which
 * requests a new frame for as long as it shows.
 */
package com.cyvadex.jinai.widget.swiperefreshandload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载更多的容器, 里面放一个可滚动的View (ListView、ScrollView等).
 * <p>
 * 列表在顶部时向下拉, 松手时拉过触发距离就进入刷新状态并回调OnRefreshListener.onRefresh();
 * 列表到底部时向上拉, 松手时拉过触发距离就进入加载状态并回调OnLoadListener.onLoad().
 * setLoadNoFull(false)时内容不足一屏 (列表不能滚动) 不能上拉加载.
 * Mode决定允许哪种: BOTH 两种都可以, PULL_FROM_START 只能下拉刷新, DISABLED 都不可以.
 * 刷新/加载中不再响应新的拉动, 调用方完成后用setRefreshing(false)/setLoading(false)结束.
 * 刷新时顶部、加载时底部显示一条彩色进度条 (颜色由setColor设置)
 */
public class SwipeRefreshLayout extends ViewGroup {

	public enum Mode {
		/** 下拉刷新和上拉加载都可以 */
		BOTH,
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 都不可以 */
		DISABLED
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	/** 拉动距离与手指移动距离的比例 */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Converted to pixels in the constructor. Example: density 3 gives 192 px, so with DRAG_RATE
	 * 0.5 the finger must travel 384 px beyond the point where the pull started.
	 */
	private static final int TRIGGER_DISTANCE_DP = 64;
	private static final int PROGRESS_BAR_HEIGHT_DP = 4;
	private static final int ANIMATION_DURATION = 200;
	private static final int COLOR_CYCLE_MILLIS = 2000;

	/**
	 * No pull in progress for the current gesture.
	 */
	private static final int PULL_NONE = 0;
	/**
	 * Pulling down from the top, toward a refresh.
	 */
	private static final int PULL_DOWN = 1;
	/**
	 * Pulling up from the bottom, toward a load.
	 */
	private static final int PULL_UP = 2;

	private View mTarget;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	/**
	 * Up-pull loading stays off until setMode(BOTH) is called.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mLoadNoFull = false;

	private int mTouchSlop;
	private int mTriggerDistance;
	private int mProgressBarHeight;
	private float mInitialY;
	private int mPullState = PULL_NONE;
	/** 目标View当前被拉动的距离, 下拉为正, 上拉为负 */
	private float mOffset;

	/**
	 * Default bar colours, replaced by setColor. The cycling bar draws one segment per entry.
	 */
	private int[] mColors = { 0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444 };
	/**
	 * A single paint is shared, and its colour is set before every rectangle.
	 */
	private final Paint mPaint = new Paint();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * density);
		mProgressBarHeight = (int) (PROGRESS_BAR_HEIGHT_DP * density);
		// Clears the skip-draw flag so the overridden draw() runs for this ViewGroup.
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * @param loadNoFull 内容不足一屏时是否也可以上拉加载
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	/**
	 * 进度条的四种颜色
	 * 
	 * @param colorRes1 颜色资源id
	 */
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		// The colour resources are resolved once, here.
		mColors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * 设置刷新状态. 不回调onRefresh
	 */
	public void setRefreshing(boolean refreshing) {
		// Only the flag changes, and the cycling bar starts or stops on the next draw. Passing
		// false is how the caller ends a refresh and allows pulls again.
		mRefreshing = refreshing;
		invalidate();
	}

	/**
	 * 设置加载状态. 不回调onLoad
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	// ----- 目标View -----

	private void ensureTarget() {
		// The target is looked up again if none is cached or the cached view has been detached.
		// Only the first child is considered.
		if (mTarget == null || mTarget.getParent() == null) {
			mTarget = null;
			if (getChildCount() > 0) {
				// A list or scroll view nested inside the first child is preferred, so the edge
				// checks test the view that actually scrolls.
				mTarget = findScrollableView(getChildAt(0));
				if (mTarget == null) {
					mTarget = getChildAt(0);
				}
			}
		}
	}

	/** 第一个子View或其中第一个列表/滚动视图 */
	private View findScrollableView(View view) {
		if (view instanceof AbsListView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollableView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 目标能否继续向上滚动 (没到顶) */
	private boolean canChildScrollUp() {
		if (mTarget instanceof AbsListView) {
			AbsListView list = (AbsListView) mTarget;
			// An empty list counts as being at the top. Otherwise the list is at the top only when
			// item 0 is visible and its top is not above the list's top padding.
			return list.getChildCount() > 0
					&& (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		// Other views answer through canScrollVertically, where -1 means upward.
		return mTarget.canScrollVertically(-1);
	}

	/** 目标能否继续向下滚动 (没到底) */
	private boolean canChildScrollDown() {
		if (mTarget instanceof AbsListView) {
			AbsListView list = (AbsListView) mTarget;
			int childCount = list.getChildCount();
			// An empty list or a list with no adapter counts as being at the bottom.
			if (childCount == 0 || list.getAdapter() == null) {
				return false;
			}
			// Example: 20 items with item 19 visible and its bottom at or above height minus
			// bottom padding means the list is at the bottom.
			return list.getLastVisiblePosition() < list.getAdapter().getCount() - 1
					|| list.getChildAt(childCount - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return mTarget.canScrollVertically(1);
	}

	private boolean canRefresh() {
		return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START) && mRefreshListener != null;
	}

	private boolean canLoad() {
		// Loading needs Mode.BOTH and a load listener.
		if (mMode != Mode.BOTH || mLoadListener == null) {
			return false;
		}
		// 内容超过一屏 (能滚动) 或者允许不足一屏时加载
		return mLoadNoFull || canChildScrollUp() || canChildScrollDown();
	}

	// ----- 测量与布局 -----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This sets the layout's own measured size; each child is then measured at exactly the
		// padded size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			// max(0, …) keeps the spec from going negative when the padding exceeds the size.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// All children are placed at the same padded top-left corner.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	// ----- 触摸 -----

	/** 判断从按下点移动dy后是否开始拉动 */
	private boolean startPullIfNeeded(float y) {
		// Example: slop 24, press at y 500, finger at 530 gives dy 30 > 24, so a down-pull starts
		// and mInitialY becomes 530, so the offset starts at 0 instead of jumping by the slop.
		float dy = y - mInitialY;
		// Down is tested first: it needs refresh to be allowed and the target to be at its top. Up
		// needs the target to be at its bottom and loading to be allowed.
		if (dy > mTouchSlop && canRefresh() && !canChildScrollUp()) {
			mPullState = PULL_DOWN;
		} else if (dy < -mTouchSlop && !canChildScrollDown() && canLoad()) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		// 从越过阈值的位置开始计算拉动距离
		mInitialY = y;
		return true;
	}

	private boolean canStartPull() {
		ensureTarget();
		// Blocks new pulls while a refresh or load is still running.
		return isEnabled() && mTarget != null && mMode != Mode.DISABLED && !mRefreshing && !mLoading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				startPullIfNeeded(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullState = PULL_NONE;
			break;
		}
		// Once a direction is chosen, intercepting takes the rest of the gesture away from the
		// child.
		return mPullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull that has already started keeps receiving events even if canStartPull would now
		// return false.
		if (mPullState == PULL_NONE && !canStartPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullState = PULL_NONE;
			// Returning true on DOWN keeps the rest of the gesture coming here when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				startPullIfNeeded(ev.getY());
			}
			if (mPullState == PULL_DOWN) {
				// Clamped at 0, so moving the finger back above the start cannot turn a down-pull
				// into an up-pull. Example: mInitialY 530 and y 730 give offset 100.
				setTargetOffset(Math.max(0, (ev.getY() - mInitialY) * DRAG_RATE));
			} else if (mPullState == PULL_UP) {
				setTargetOffset(Math.min(0, (ev.getY() - mInitialY) * DRAG_RATE));
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Example: with a trigger distance of 192, an offset of 200 starts a refresh and 150
			// does not.
			if (mPullState == PULL_DOWN && mOffset >= mTriggerDistance) {
				startRefresh();
			} else if (mPullState == PULL_UP && -mOffset >= mTriggerDistance) {
				startLoad();
			}
			mPullState = PULL_NONE;
			// The target always springs back; a running refresh or load is shown only by the bar.
			animateOffsetToZero();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never starts a refresh or load.
			mPullState = PULL_NONE;
			animateOffsetToZero();
			return true;
		}
		return true;
	}

	private void startRefresh() {
		// The flag is set before the callback, so the listener may call setRefreshing(false) right
		// away.
		mRefreshing = true;
		invalidate();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void startLoad() {
		mLoading = true;
		invalidate();
		if (mLoadListener != null) {
			mLoadListener.onLoad();
		}
	}

	private void setTargetOffset(float offset) {
		mOffset = offset;
		// Translation only moves where the target is drawn, not its layout.
		mTarget.setTranslationY(offset);
		invalidate();
	}

	private void animateOffsetToZero() {
		// mOffset is zeroed at once, so the pull bar disappears while the target is still
		// animating back.
		mOffset = 0;
		mTarget.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
		invalidate();
	}

	// ----- 进度条 -----

	@Override
	public void draw(Canvas canvas) {
		// The bars are drawn after the children so they sit on top of the content.
		super.draw(canvas);
		int width = getWidth();
		if (width == 0) {
			return;
		}
		boolean animating = false;
		if (mRefreshing) {
			drawCyclingBar(canvas, 0);
			animating = true;
		} else if (mPullState == PULL_DOWN && mOffset > 0) {
			drawPullBar(canvas, 0, mOffset / mTriggerDistance);
		}
		if (mLoading) {
			drawCyclingBar(canvas, getHeight() - mProgressBarHeight);
			animating = true;
		} else if (mPullState == PULL_UP && mOffset < 0) {
			drawPullBar(canvas, getHeight() - mProgressBarHeight, -mOffset / mTriggerDistance);
		}
		if (animating) {
			// Requests the next frame while either cycling bar is visible; this stops once both
			// flags are false.
			postInvalidateOnAnimation();
		}
	}

	/** 拉动中: 从中间向两边展开, 到达触发距离时占满 */
	private void drawPullBar(Canvas canvas, int top, float progress) {
		progress = Math.min(1f, progress);
		int width = getWidth();
		// Example: width 1000 and progress 0.5 give half 250, so the bar runs from 250 to 750.
		float half = width * progress / 2f;
		mPaint.setColor(mColors[0]);
		canvas.drawRect(width / 2f - half, top, width / 2f + half, top + mProgressBarHeight, mPaint);
	}

	/** 刷新/加载中: 四种颜色的色块循环滚动 */
	private void drawCyclingBar(Canvas canvas, int top) {
		int width = getWidth();
		long now = AnimationUtils.currentAnimationTimeMillis();
		// shift sweeps from 0 to the full width every 2 seconds. Example: now % 2000 = 500 and
		// width 1000 give 250.
		float shift = (now % COLOR_CYCLE_MILLIS) / (float) COLOR_CYCLE_MILLIS * width;
		// With four colours and width 1000, each segment is 250 wide.
		float segment = width / (float) mColors.length;
		for (int i = 0; i < mColors.length; i++) {
			// Positions wrap modulo the width. Example: i 3 with shift 250 gives 1000 % 1000 = 0.
			float left = (i * segment + shift) % width;
			mPaint.setColor(mColors[i]);
			canvas.drawRect(left, top, left + segment, top + mProgressBarHeight, mPaint);
			// Example: shift 100 and i 3 give left 850 and right 1100, so a second rectangle from
			// -150 to 100 fills the left edge.
			if (left + segment > width) {
				// 超出右边的部分从左边接上
				canvas.drawRect(left - width, top, left + segment - width, top + mProgressBarHeight, mPaint);
			}
		}
	}
}
