/*
 * Stacks the first max_visible adapter items as children, adding item 0 last so it is drawn on
 * top. onLayout rebuilds the stack from the adapter whenever mDataChanged is set by setAdapter,
 * the data observer or a card exit; otherwise it only re-places the existing children.
 * FlingCardListener is attached to the top card, moves and tilts it while dragged, and on release
 * either flings it out or snaps it back. When the exit animation ends, onCardExited marks the data
 * changed and asks the fling listener to drop item 0, so the next layout builds the stack from the
 * updated adapter. mActiveCard and mActiveObject are shared by layout and the listener and cleared
 * on each rebuild.
 */
package com.cyvadex.jinai.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cyvadex.jinai.R;

/**
 * 卡片堆: 叠放adapter前面的几项 (最多max_visible张), 第0项在最上面.
 * 最上面的卡片可以拖动, 松手时向左/右拖过宽度的四分之一 (或快速甩出) 就飞出, 否则回到原位;
 * 也可以用getTopCardListener().selectLeft()/selectRight()让它飞出.
 * 飞出后依次回调onFlingListener.removeFirstObjectInAdapter() (调用方从数据中移除第0项并刷新adapter)
 * 和onLeftCardExit/onRightCardExit(该卡片的数据). adapter剩余不多于min_adapter_stack项时回调
 * onAdapterAboutToEmpty. 点击最上面的卡片回调OnItemClickListener.onItemClicked(0, 数据).
 * 属性: styleable SwipeFlingAdapterView (rotation_degrees, min_adapter_stack, max_visible)
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * Used for both the fly-out and the snap-back animations.
	 */
	private static final int EXIT_DURATION = 200;

	/**
	 * Defaults; the constructor replaces these with the XML or style attribute values when
	 * present.
	 */
	private int MAX_VISIBLE = 4;
	private int MIN_ADAPTER_STACK = 6;
	private float ROTATION_DEGREES = 15.f;

	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Starts true so the first layout pass builds the stack.
	 */
	private boolean mDataChanged = true;

	/** 最上面的卡片和它的数据 */
	private View mActiveCard;
	private Object mActiveObject;
	/**
	 * One instance serves every top card in turn, so its mExiting flag and velocity tracker carry
	 * over between cards.
	 */
	private final FlingCardListener flingCardListener = new FlingCardListener();

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		// Uses R.attr.SwipeFlingStyle as the default style attribute so a theme can supply the
		// three attributes.
		this(context, attrs, R.attr.SwipeFlingStyle);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeFlingAdapterView, defStyle, 0);
		MAX_VISIBLE = a.getInt(R.styleable.SwipeFlingAdapterView_max_visible, MAX_VISIBLE);
		MIN_ADAPTER_STACK = a.getInt(R.styleable.SwipeFlingAdapterView_min_adapter_stack, MIN_ADAPTER_STACK);
		ROTATION_DEGREES = a.getFloat(R.styleable.SwipeFlingAdapterView_rotation_degrees, ROTATION_DEGREES);
		a.recycle();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches the old adapter so its later changes no longer trigger layout here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mActiveCard;
	}

	@Override
	public void setSelection(int i) {
		throw new UnsupportedOperationException("Not supported");
	}

	public void setFlingListener(onFlingListener onFlingListener) {
		this.mFlingListener = onFlingListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * 最上面卡片的控制器, 没有卡片时它的方法什么也不做
	 */
	public FlingCardListener getTopCardListener() {
		return flingCardListener;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children use FrameLayout.LayoutParams because measureAndLayoutChild reads their margins
		// and gravity.
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof FrameLayout.LayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new FrameLayout.LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int adapterCount = mAdapter.getCount();
		// Fast path only when nothing changed and the top child is still the active card, e.g. a
		// resize mid-drag; re-laying keeps translation and rotation, which are separate from
		// layout.
		if (!mDataChanged && mActiveCard != null && getChildCount() > 0
				&& getChildAt(getChildCount() - 1) == mActiveCard) {
			// 数据没变: 只按新的大小重新放置, 拖动中的卡片保持它的位移
			for (int i = 0; i < getChildCount(); i++) {
				measureAndLayoutChild(getChildAt(i));
			}
			return;
		}
		mDataChanged = false;
		// Removal in layout avoids another layout request; every rebuild inflates fresh views via
		// getView(i, null, this) with no recycling.
		removeAllViewsInLayout();
		mActiveCard = null;
		mActiveObject = null;
		int visible = Math.min(adapterCount, MAX_VISIBLE);
		// 从下往上叠: 最后加入的第0项在最上面
		for (int i = visible - 1; i >= 0; i--) {
			View child = mAdapter.getView(i, null, this);
			// Items whose view is GONE are not added to the stack.
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			if (!checkLayoutParams(lp)) {
				// Foreign params are converted to FrameLayout params; a view with none gets
				// MATCH_PARENT both ways.
				lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
			}
			addViewInLayout(child, -1, lp, true);
			measureAndLayoutChild(child);
		}
		if (getChildCount() > 0 && adapterCount > 0) {
			mActiveCard = getChildAt(getChildCount() - 1);
			mActiveObject = mAdapter.getItem(0);
			// Only this view gets the touch listener, and onTouch also ignores any view that is no
			// longer mActiveCard.
			mActiveCard.setOnTouchListener(flingCardListener);
		}
		// Fires on every full rebuild while the count is at or below the threshold, including zero
		// items; e.g. with MIN_ADAPTER_STACK 6 and 6 items it reports 6.
		if (adapterCount <= MIN_ADAPTER_STACK && mFlingListener != null) {
			mFlingListener.onAdapterAboutToEmpty(adapterCount);
		}
	}

	/** 按FrameLayout的规则 (大小、边距、gravity) 测量和放置一张卡片 */
	private void measureAndLayoutChild(View child) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
		int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int parentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Against an EXACTLY parent spec, MATCH_PARENT yields the content size minus margins and
		// WRAP_CONTENT yields AT_MOST that size.
		int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, parentWidth), MeasureSpec.EXACTLY),
				lp.leftMargin + lp.rightMargin, lp.width);
		int heightSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(Math.max(0, parentHeight), MeasureSpec.EXACTLY), lp.topMargin
						+ lp.bottomMargin, lp.height);
		child.measure(widthSpec, heightSpec);

		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		// -1 is FrameLayout's unset gravity, treated here as top-start.
		int gravity = lp.gravity == -1 ? (Gravity.TOP | Gravity.START) : lp.gravity;
		// Resolves START and END against the layout direction before the horizontal switch.
		int absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
		int childLeft;
		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			// Centres within the padded area, then shifts by the margin difference; e.g.
			// paddingLeft 0, parentWidth 300, w 200, leftMargin 10, rightMargin 0 gives 60.
			childLeft = getPaddingLeft() + (parentWidth - w) / 2 + lp.leftMargin - lp.rightMargin;
			break;
		case Gravity.RIGHT:
			childLeft = getPaddingLeft() + parentWidth - w - lp.rightMargin;
			break;
		default:
			childLeft = getPaddingLeft() + lp.leftMargin;
			break;
		}
		int childTop;
		// Vertical bits do not depend on layout direction, so the unresolved gravity is enough
		// here.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			childTop = getPaddingTop() + (parentHeight - h) / 2 + lp.topMargin - lp.bottomMargin;
			break;
		case Gravity.BOTTOM:
			childTop = getPaddingTop() + parentHeight - h - lp.bottomMargin;
			break;
		default:
			childTop = getPaddingTop() + lp.topMargin;
			break;
		}
		child.layout(childLeft, childTop, childLeft + w, childTop + h);
	}

	/**
	 * 最上面卡片的拖动和飞出
	 */
	public class FlingCardListener implements View.OnTouchListener {

		private float mDownX;
		private float mDownY;
		private boolean mMoved;
		private boolean mExiting;
		private VelocityTracker mVelocityTracker;

		/** 让最上面的卡片向左飞出 */
		public void selectLeft() {
			exit(true);
		}

		/** 让最上面的卡片向右飞出 */
		public void selectRight() {
			exit(false);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touches on a stale card or during an exit are consumed but ignored.
			if (view != mActiveCard || mExiting) {
				return true;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates, because the card itself moves by translation and its
				// local coordinates would shift under the finger.
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				mMoved = false;
				// Stops a running snap-back so it does not fight the new drag.
				view.animate().cancel();
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.clear();
				mVelocityTracker.addMovement(event);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Either axis beyond the slop starts the drag; a release before that counts as a
				// click.
				if (!mMoved && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
					mMoved = true;
				}
				if (mMoved) {
					view.setTranslationX(dx);
					view.setTranslationY(dy);
					view.setRotation(rotationFor(dx));
					if (mFlingListener != null) {
						mFlingListener.onScroll(scrollProgress(dx));
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				float upDx = event.getRawX() - mDownX;
				float velocityX = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
					// Units of 1000 give velocity in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					velocityX = mVelocityTracker.getXVelocity();
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				if (!mMoved) {
					if (mOnItemClickListener != null) {
						// Clicks always report position 0 with the top card's data.
						mOnItemClickListener.onItemClicked(0, mActiveObject);
					}
					return true;
				}
				// A fling needs 8 times the system minimum fling velocity in the same direction as
				// the displacement; the distance threshold is a quarter of this view's width. E.g.
				// width 400: dx -120 exits left, and dx -40 also exits left if velocityX is below
				// -minFling.
				int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 8;
				float threshold = getWidth() / 4f;
				if (upDx < -threshold || (upDx < 0 && velocityX < -minFling)) {
					exit(true);
				} else if (upDx > threshold || (upDx > 0 && velocityX > minFling)) {
					exit(false);
				} else {
					resetCard(view);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				resetCard(view);
				return true;
			}
			return false;
		}

		private float rotationFor(float dx) {
			float width = Math.max(1, getWidth());
			// Tilt grows linearly to the full ROTATION_DEGREES at half the width and is clamped
			// there; e.g. 15 degrees, width 400: dx 100 gives 7.5, dx 300 gives 22.5 clamped to
			// 15.
			float rotation = ROTATION_DEGREES * 2.f * dx / width;
			return Math.max(-ROTATION_DEGREES, Math.min(ROTATION_DEGREES, rotation));
		}

		/** -1 (向左到阈值) 到 1 (向右到阈值) */
		private float scrollProgress(float dx) {
			// The floor of 1 avoids dividing by zero before this view has a width.
			float threshold = Math.max(1, getWidth() / 4f);
			return Math.max(-1f, Math.min(1f, dx / threshold));
		}

		private void resetCard(View view) {
			// setListener(null) removes any exit listener still attached to the card's shared
			// ViewPropertyAnimator.
			view.animate().translationX(0).translationY(0).rotation(0).setDuration(EXIT_DURATION).setListener(null)
					.start();
			if (mFlingListener != null) {
				mFlingListener.onScroll(0);
			}
		}

		private void exit(final boolean left) {
			final View card = mActiveCard;
			// Returns when there is no card, and blocks a second exit (e.g. a button call during a
			// gesture exit) until the first finishes.
			if (card == null || mExiting) {
				return;
			}
			mExiting = true;
			final Object dataObject = mActiveObject;
			// A target translation of this view's width plus the card's width moves the card
			// wholly past the edge from its laid-out position.
			float distance = getWidth() + card.getWidth();
			card.animate().cancel();
			card.animate().translationX(left ? -distance : distance).rotation(left ? -ROTATION_DEGREES : ROTATION_DEGREES)
					.setDuration(EXIT_DURATION).setListener(new AnimatorListenerAdapter() {
						private boolean mDone;

						@Override
						public void onAnimationEnd(Animator animation) {
							// mDone makes onCardExited run once even if the end is reported more
							// than once.
							if (mDone) {
								return;
							}
							mDone = true;
							// Detached so later animations on the same view, such as a snap-back,
							// do not call this listener.
							card.animate().setListener(null);
							onCardExited(dataObject, left);
						}
					}).start();
		}

		private void onCardExited(Object dataObject, boolean left) {
			// The relayout is only requested here and runs on a later pass, by which time
			// removeFirstObjectInAdapter below has removed item 0 and the exit callback has run.
			mExiting = false;
			mActiveCard = null;
			mActiveObject = null;
			// 按adapter的新数据重新叠放卡片
			mDataChanged = true;
			requestLayout();
			if (mFlingListener != null) {
				mFlingListener.removeFirstObjectInAdapter();
				if (left) {
					mFlingListener.onLeftCardExit(dataObject);
				} else {
					mFlingListener.onRightCardExit(dataObject);
				}
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClicked(int itemPosition, Object dataObject);
	}

	/**
	 * onScroll receives -1 to 1 from scrollProgress while dragging and 0 on snap-back.
	 */
	public interface onFlingListener {
		public void removeFirstObjectInAdapter();

		public void onLeftCardExit(Object dataObject);

		public void onRightCardExit(Object dataObject);

		public void onAdapterAboutToEmpty(int itemsInAdapter);

		public void onScroll(float scrollProgressPercent);
	}
}
