/*
 * Base for the wheel widgets. It keeps the selected position and the position last reported to
 * OnItemSelectedListener, and it reports changes through a Runnable posted on the view's message
 * queue. Subclasses supply the adapter, the selected view and setSelection, update
 * mSelectedPosition and then call selectionChanged. fireOnSelected later compares the two
 * positions, so each distinct selection is reported once.
 */
package com.cyvadex.jinai.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 滚轮控件的基类: 由adapter提供子项, 记录选中项, 选中项变化后 (停止滚动时) 通知OnItemSelectedListener.
 * 通知在消息队列里执行, 所以同一次操作里先设置选中项再设置监听器, 监听器也会收到这次选中
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	public interface OnItemSelectedListener {
		/**
		 * @param parent 滚轮
		 * @param view 选中的子项
		 * @param position 选中项在adapter里的位置
		 * @param id 选中项的id
		 */
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/** 当前选中的位置 */
	int mSelectedPosition = INVALID_POSITION;
	/** 最近一次通知给监听器的位置 */
	int mOldSelectedPosition = INVALID_POSITION;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * The instance is shared, so removeCallbacks in selectionChanged and onDetachedFromWindow can
	 * find and drop the pending post.
	 */
	private final Runnable mSelectionNotifier = new Runnable() {
		@Override
		public void run() {
			fireOnSelected();
		}
	};

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public abstract void setSelection(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/**
	 * 选中项可能已经变化: 稍后在消息队列里检查并通知
	 */
	void selectionChanged() {
		// Dropping a pending post first merges repeated calls in one pass into a single check.
		removeCallbacks(mSelectionNotifier);
		post(mSelectionNotifier);
	}

	private void fireOnSelected() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		T adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// A position outside 0..count-1 falls to the nothing-selected branch. That includes
		// INVALID_POSITION and a null adapter, which gives count 0.
		if (mSelectedPosition >= 0 && mSelectedPosition < count) {
			if (mSelectedPosition != mOldSelectedPosition) {
				mOldSelectedPosition = mSelectedPosition;
				View view = getSelectedView();
				mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition,
						adapter.getItemId(mSelectedPosition));
			}
		} else if (mOldSelectedPosition != INVALID_POSITION) {
			// onNothingSelected fires once after a real selection was reported. Later empty checks
			// stay silent until a valid position is reported again.
			mOldSelectedPosition = INVALID_POSITION;
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A post left pending at detach is dropped, so no callback arrives after the view leaves
		// the window.
		removeCallbacks(mSelectionNotifier);
	}
}
