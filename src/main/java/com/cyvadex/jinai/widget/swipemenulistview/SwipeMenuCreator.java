/*
 * Callback run once for each newly created row, to add items to that row's SwipeMenu.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

/**
 * 为每一行生成侧滑菜单的按钮
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
