/*
 * A ListView whose rows scroll horizontally by scrollX to reveal a button area mRightViewWidth
 * wide past their right edge. handleSwipe is a single state machine fed from both
 * onInterceptTouchEvent and onTouchEvent, and mDownTime makes it start each gesture once even
 * though both paths see the DOWN. After the touch slop, a gesture is either left to the ListView
 * (vertical) or becomes a swipe that scrolls the touched row within [0, mRightViewWidth] and
 * settles open or closed on release. mOpenedView tracks the one open row: a new touch anywhere but
 * on its button closes it and consumes the whole gesture, and any data change scrolls all rows
 * back.
 */
package com.cyvadex.jinai.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvadex.jinai.R;

/**
 * 可左滑露出右侧按钮的ListView. 行布局是横向的: 内容占满一行, 右侧按钮 (宽度为rightViewWidth)
 * 排在内容右边、行的可见范围之外; 向左滑动一行时整行向左滚动露出按钮, 松手时滑过一半就停在打开位置.
 * 同一时间只有一行打开; 点别处或上下滚动列表时先把打开的行收回.
 * 属性: styleable swipelistviewstyle 的 right_width
 */
public class SwipeListView extends ListView {

	private static final int ANIMATION_DURATION = 200;

	private int mRightViewWidth;
	private int mTouchSlop;

	/** 当前手势按下的行 */
	private View mTouchView;
	/** 已经打开的行 */
	private View mOpenedView;
	private float mDownX;
	private float mDownY;
	/**
	 * -1 so the first DOWN never matches the already-handled check.
	 */
	private long mDownTime = -1;
	/** 0 未判断, 1 横向滑动, 2 纵向或点击 */
	private int mTouchState;
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_SWIPE = 1;
	private static final int TOUCH_STATE_OTHER = 2;
	/** 这次手势只用来收回已打开的行 */
	private boolean mCloseGesture;
	/**
	 * The row's scrollX when the swipe began, so swiping an open row continues from
	 * mRightViewWidth instead of jumping to 0.
	 */
	private int mStartScrollX;

	private ListAdapter mAdapter;
	/**
	 * Rebound rows would otherwise keep another item's open offset, so both callbacks close
	 * everything.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetAllRows();
		}

		@Override
		public void onInvalidated() {
			resetAllRows();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.mRightViewWidth = rightViewWidth;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		// Runs after super.setAdapter so the rows shown for the new adapter start closed.
		resetAllRows();
	}

	/** 数据变化后行会被重新绑定, 全部收回 */
	private void resetAllRows() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
		mOpenedView = null;
	}

	private void smoothScrollRow(View row, int x) {
		// Animates the View's scrollX property by name from its current value.
		ObjectAnimator.ofInt(row, "scrollX", row.getScrollX(), x).setDuration(ANIMATION_DURATION).start();
	}

	private void closeOpenedRow() {
		if (mOpenedView != null) {
			smoothScrollRow(mOpenedView, 0);
			// Cleared at once, while the row is still animating closed.
			mOpenedView = null;
		}
	}

	/**
	 * 处理滑动手势, 返回true表示这次手势由本类处理 (不交给ListView)
	 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The same DOWN reaches onInterceptTouchEvent and then onTouchEvent; the second time
			// it just repeats the first decision.
			if (ev.getDownTime() == mDownTime) {
				// onInterceptTouchEvent已处理过这个DOWN
				return mCloseGesture;
			}
			mDownTime = ev.getDownTime();
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			mCloseGesture = false;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition returns an adapter position, so the first visible position is
			// subtracted to get the child index.
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (mOpenedView != null) {
				// The button zone is the rightmost mRightViewWidth pixels; e.g. width 1080 and
				// mRightViewWidth 200 means x >= 880 on the open row lets the tap reach the
				// button.
				boolean onButton = mTouchView == mOpenedView && ev.getX() >= getWidth() - mRightViewWidth;
				if (!onButton) {
					// 点在打开的行的按钮以外: 只收回
					closeOpenedRow();
					mCloseGesture = true;
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mCloseGesture) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mTouchState == TOUCH_STATE_NONE) {
				// Vertical is checked first, so a move past the slop on both axes at once becomes
				// vertical.
				if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_STATE_OTHER;
				} else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mRightViewWidth > 0) {
					mTouchState = TOUCH_STATE_SWIPE;
					mStartScrollX = mTouchView.getScrollX();
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			if (mTouchState == TOUCH_STATE_SWIPE) {
				// Dragging left raises scrollX; e.g. start 0, dx -150, width 200 gives 150; dx
				// -300 clamps to 200; an open row with dx +50 gives 150.
				int scrollX = (int) (mStartScrollX - dx);
				scrollX = Math.max(0, Math.min(mRightViewWidth, scrollX));
				mTouchView.scrollTo(scrollX, 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCloseGesture) {
				mCloseGesture = false;
				return true;
			}
			if (mTouchState == TOUCH_STATE_SWIPE) {
				mTouchState = TOUCH_STATE_NONE;
				// More than half opens: with mRightViewWidth 200, scrollX 101 opens and 100
				// closes.
				if (mTouchView.getScrollX() > mRightViewWidth / 2) {
					smoothScrollRow(mTouchView, mRightViewWidth);
					mOpenedView = mTouchView;
				} else {
					smoothScrollRow(mTouchView, 0);
					if (mOpenedView == mTouchView) {
						mOpenedView = null;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// super is always called as well, so the ListView keeps tracking the gesture even when the
		// swipe logic claims it.
		boolean handled = handleSwipe(ev);
		boolean superIntercept = super.onInterceptTouchEvent(ev);
		return handled || superIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int stateBefore = mTouchState;
		if (handleSwipe(ev)) {
			// Only on the event where the state first becomes SWIPE.
			if (stateBefore != TOUCH_STATE_SWIPE && mTouchState == TOUCH_STATE_SWIPE) {
				// 开始横向滑动: 取消ListView的按下状态, 不会再触发点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
