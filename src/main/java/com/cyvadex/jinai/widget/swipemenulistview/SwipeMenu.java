/*
 * Holds one row's ordered menu items and the adapter view type of that row, so a SwipeMenuCreator
 * can give each view type different buttons. SwipeMenuView lays the items out in list order and
 * uses each item's index as its button id.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单, 由SwipeMenuCreator按行的类型 (adapter的getItemViewType) 填充按钮
 */
public class SwipeMenu {

	private Context mContext;
	/**
	 * Returned directly by getMenuItems, so changes made through that list change this menu.
	 */
	private List<SwipeMenuItem> mItems;
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	/** 这一行在adapter里的类型 */
	public int getViewType() {
		return mViewType;
	}

	void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
