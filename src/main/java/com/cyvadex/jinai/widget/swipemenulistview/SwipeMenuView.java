/*
 * A horizontal LinearLayout with one TextView per SwipeMenuItem, in menu order, each button's id
 * set to its index. A click sends this view, its menu and that index to
 * SwipeMenuListView.onMenuItemClick. The adapter updates position on every bind so the listener
 * sees the row's current adapter position.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 侧滑菜单的按钮条: 按SwipeMenu里的顺序横向排列按钮, 点击按钮交给SwipeMenuListView
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView mListView;
	private SwipeMenu mMenu;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		mListView = listView;
		mMenu = menu;
		setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, int index) {
		TextView button = new TextView(getContext());
		// The index is read back as the id in onClick; these ids only need to be unique within
		// this bar.
		button.setId(index);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		bind(button, item);
		// Width comes from the item and the height fills the row, which onMeasure in
		// SwipeMenuLayout makes equal to the content height.
		addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
	}

	private void bind(TextView button, SwipeMenuItem item) {
		// A null background leaves the button's existing background in place.
		if (item.getBackground() != null) {
			button.setBackgroundDrawable(item.getBackground());
		}
		button.setText(item.getTitle());
		// A size of 0 or less keeps the current text size.
		if (item.getTitleSize() > 0) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		}
		button.setTextColor(item.getTitleColor());
		Drawable top = null;
		if (item.getDrawableTop() != 0) {
			top = getResources().getDrawable(item.getDrawableTop());
		}
		// Passing a null top drawable clears any icon set by an earlier bind.
		button.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	}

	/**
	 * 按item的当前内容刷新第index个按钮 (文字、图标、颜色)
	 */
	public void updateTitle(SwipeMenuItem item, int index) {
		// getChildAt returns null for an index out of range, and then nothing changes.
		View child = getChildAt(index);
		if (child instanceof TextView) {
			bind((TextView) child, item);
		}
	}

	@Override
	public void onClick(View v) {
		mListView.onMenuItemClick(this, mMenu, v.getId());
	}

	/** 所在行在adapter里的位置 */
	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}
}
