/*
 * A ListView whose rows slide sideways to reveal a menu. handleSwipe runs from both
 * onInterceptTouchEvent and onTouchEvent, and it records the DOWN event's downTime so the same
 * DOWN seen by both is processed once. A DOWN anywhere other than the open row's menu closes that
 * row and consumes the rest of the gesture. A horizontal move past the touch slop, on a row that
 * has a menu, becomes a swipe that scrolls the row. A vertical move past the slop leaves the
 * gesture to ListView. mOpenedView tracks the row left open.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带侧滑菜单的ListView: 向左滑动一行露出由SwipeMenuCreator生成的按钮, 松手时滑过一半就停在打开位置.
 * 点击按钮回调OnMenuItemClickListener(菜单条, 行位置, 菜单, 按钮序号), 返回false时收回菜单.
 * 同一时间只有一行打开; 点在别的地方先收回打开的菜单
 */
public class SwipeMenuListView extends ListView {

	/**
	 * No direction has been chosen yet for this gesture.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	/**
	 * The gesture is scrolling mTouchView sideways.
	 */
	private static final int TOUCH_STATE_SWIPE = 1;
	/**
	 * The gesture moved vertically and is left to ListView.
	 */
	private static final int TOUCH_STATE_OTHER = 2;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * -1 never equals a real down time, so the first DOWN is always processed.
	 */
	private long mDownTime = -1;
	private int mTouchState;
	/**
	 * True from a DOWN that only closed a menu until that gesture's UP or CANCEL; every event in
	 * between is consumed.
	 */
	private boolean mCloseGesture;
	/**
	 * The row's scrollX when the swipe began, so dragging an already open row continues from its
	 * open position.
	 */
	private int mStartScrollX;
	private SwipeMenuLayout mTouchView;
	private SwipeMenuLayout mOpenedView;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows from the old adapter go away, so the tracked open row is forgotten.
		mOpenedView = null;
		// Wrapping makes every row a SwipeMenuLayout, which rowAt and handleSwipe depend on.
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	/** SwipeMenuView的按钮被点击 */
	void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		// With no listener, the tracked open row is closed after the click.
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(view, view.getPosition(), menu, index);
		}
		if (!keepOpen && mOpenedView != null) {
			mOpenedView.smoothCloseMenu();
			mOpenedView = null;
		}
	}

	private SwipeMenuLayout rowAt(float x, float y) {
		// Converts the touch point to an adapter position, then to a child index by subtracting
		// the first visible position.
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	/**
	 * 处理侧滑手势, 返回true表示这次手势由本类处理 (不交给ListView)
	 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (ev.getDownTime() == mDownTime) {
				// onInterceptTouchEvent已处理过这个DOWN
				return mCloseGesture;
			}
			// The down time is recorded so the second delivery of this DOWN returns the same
			// answer.
			mDownTime = ev.getDownTime();
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			mCloseGesture = false;
			mTouchView = rowAt(ev.getX(), ev.getY());
			if (mOpenedView != null) {
				// The tracked row was detached (for example recycled) or has already scrolled
				// shut, so it is forgotten.
				if (mOpenedView.getParent() != this || !mOpenedView.isOpen()) {
					mOpenedView = null;
				} else {
					// The touch counts as on the menu only if it is on the same row and within the
					// rightmost menu-width strip. Example: width 1080 and menu 300 means x >= 780.
					boolean onMenu = mTouchView == mOpenedView
							&& ev.getX() >= getWidth() - mOpenedView.getMenuWidth();
					if (!onMenu) {
						// 点在打开的菜单以外: 只收回菜单
						mOpenedView.smoothCloseMenu();
						mOpenedView = null;
						mCloseGesture = true;
						// Returning true intercepts the touch, so the row under the finger does
						// not get a press or click.
						return true;
					}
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
				// The vertical check comes first, so a diagonal move past the slop in both
				// directions becomes a scroll, not a swipe.
				if (Math.abs(dy) > mTouchSlop) {
					mTouchState = TOUCH_STATE_OTHER;
				} else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
					mTouchState = TOUCH_STATE_SWIPE;
					mStartScrollX = mTouchView.getScrollX();
					if (getParent() != null) {
						// Stops ancestor views from taking the rest of the horizontal gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			if (mTouchState == TOUCH_STATE_SWIPE) {
				// Dragging left makes dx negative, which grows the scroll. Example: start 0 and dx
				// -120 gives swipeTo(120).
				mTouchView.swipeTo((int) (mStartScrollX - dx));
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
				// The half-width rule: with a 300-wide menu, scrollX 151 opens and 150 closes.
				if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
					mTouchView.smoothOpenMenu();
					mOpenedView = mTouchView;
				} else {
					mTouchView.smoothCloseMenu();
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
		// Both are always called, so ListView still sees every event for its own state even while
		// a swipe is running.
		boolean handled = handleSwipe(ev);
		boolean superIntercept = super.onInterceptTouchEvent(ev);
		return handled || superIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Saved so the first event that turns the gesture into a swipe can be detected.
		int stateBefore = mTouchState;
		if (handleSwipe(ev)) {
			if (stateBefore != TOUCH_STATE_SWIPE && mTouchState == TOUCH_STATE_SWIPE) {
				// 开始侧滑: 取消ListView的按下状态, 不会再触发行点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// Swipe and close-gesture events are not passed to ListView, so the list does not
			// scroll vertically during them.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Receives menu button clicks; view.getPosition() gives the row's adapter position at the time
	 * of the click.
	 */
	public interface OnMenuItemClickListener {
		/**
		 * @return false 收回菜单; true 保持打开
		 */
		boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index);
	}
}
