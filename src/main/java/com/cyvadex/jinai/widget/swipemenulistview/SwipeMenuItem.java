/*
 * Plain holder for one menu button's look, read by SwipeMenuView when the row is built and again
 * in updateTitle. Unset fields keep their defaults: no background, no icon (0), title size 0 (the
 * TextView keeps its own size), width 0, and title colour 0, which setTextColor treats as fully
 * transparent.
 */
package com.cyvadex.jinai.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮: 背景、宽度、文字 (大小、颜色) 和文字上方的图标
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private int drawableTop;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	/**
	 * Used as the button's LinearLayout width; the widths of all items add up to the row's menu
	 * width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 文字上方的图标资源, 0表示没有 */
	public int getDrawableTop() {
		return drawableTop;
	}

	public void setDrawableTop(int resId) {
		this.drawableTop = resId;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** 文字大小 (sp) */
	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/** 按钮宽度 (px) */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
