/*
 * Builds a bottom action sheet entirely in code and shows it in a Dialog. builder must run first,
 * because setTitle, setCancelable, setCanceledOnTouchOutside and show all use views and the dialog
 * that it creates. addSheetItem only records items. show clears the item area and rebuilds the
 * rows from the list each time, so calling show again does not duplicate them. Rounded backgrounds
 * and the pressed highlight come from roundRect and itemBackground, with sizes converted from dp.
 */
package com.cyvadex.jinai.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvadex.jinai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作菜单: 可选标题、若干选项和"取消"按钮.
 * 用法: new ActionSheetDialog(context).builder().addSheetItem(...).show();
 * 点击选项先关闭菜单, 再回调该选项的监听器, 参数为选项的序号 (从0开始, 按添加顺序)
 */
public class ActionSheetDialog {
	private Context mContext;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * setSheetItems reads this to decide whether the first item needs a divider to separate it
	 * from the title.
	 */
	private boolean showTitle = false;
	/**
	 * Stays null until the first addSheetItem call.
	 */
	private List<SheetItem> sheetItemList;
	/**
	 * Captured at construction and used to cap the scrolling item area at half the screen height.
	 */
	private int screenHeight;

	public ActionSheetDialog(Context context) {
		this.mContext = context;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 搭建菜单的界面 (标题、选项区和取消按钮), 必须在其它方法之前调用
	 */
	public ActionSheetDialog builder() {
		int width = mContext.getResources().getDisplayMetrics().widthPixels;

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(8), dp(8), dp(8), dp(8));
		// The root is at least as wide as the screen, so the sheet spans it edge to edge.
		root.setMinimumWidth(width);

		LinearLayout panel = new LinearLayout(mContext);
		panel.setOrientation(LinearLayout.VERTICAL);
		// The title and the items share one rounded white panel. The cancel button below gets its
		// own background.
		panel.setBackgroundDrawable(roundRect(Color.WHITE));

		txt_title = new TextView(mContext);
		txt_title.setTextColor(0xff8f8f8f);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setPadding(dp(16), dp(12), dp(16), dp(12));
		// The title stays hidden until setTitle makes it visible.
		txt_title.setVisibility(View.GONE);
		panel.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Items sit inside a ScrollView so a long list can be capped in height and scrolled.
		ScrollView sLayout_content = new ScrollView(mContext);
		lLayout_content = new LinearLayout(mContext);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		sLayout_content.addView(lLayout_content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.addView(sLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txt_cancel = new TextView(mContext);
		txt_cancel.setText("取消");
		txt_cancel.setTextColor(SheetItemColor.Blue.getColor());
		txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt_cancel.setGravity(Gravity.CENTER);
		txt_cancel.setBackgroundDrawable(itemBackground(roundRect(Color.WHITE)));
		txt_cancel.setClickable(true);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog and calls no listener.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(45));
		cancelParams.topMargin = dp(8);
		root.addView(txt_cancel, cancelParams);

		dialog = new Dialog(mContext, R.style.customdialog_style);
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with x = y = 0 and the screen width puts the sheet flush along the
		// bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = width;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		// txt_title is created in builder, so calling this before builder throws.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem 选项文字
	 * @param color 选项文字颜色
	 * @param listener 点击回调
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/** 按添加顺序生成选项; 选项多于屏幕一半高度时在选项区内滚动 */
	private void setSheetItems() {
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		// At 7 or more items, the scroll area gets a fixed height of half the screen; shorter
		// lists keep WRAP_CONTENT. For example a screenHeight of 1920 px gives 960 px.
		if (size >= 7) {
			// The parent is the ScrollView created in builder.
			ScrollView scroll = (ScrollView) lLayout_content.getParent();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scroll.getLayoutParams();
			params.height = screenHeight / 2;
			scroll.setLayoutParams(params);
		}
		for (int i = 0; i < size; i++) {
			// A final copy lets each click listener report its own position.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;

			// A 1 px divider goes between items, and above the first item only when a title is
			// shown. With a title, 3 items get 3 dividers; without one, they get 2.
			if (i > 0 || showTitle) {
				View line = new View(mContext);
				line.setBackgroundColor(0xffdddddd);
				lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(mContext);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			// Items added with a null color fall back to blue.
			textView.setTextColor(sheetItem.color == null ? SheetItemColor.Blue.getColor() : sheetItem.color.getColor());
			// The normal state is transparent so the panel's white shows through; only the pressed
			// state draws a highlight.
			textView.setBackgroundDrawable(itemBackground(new ColorDrawable(Color.TRANSPARENT)));
			textView.setClickable(true);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener is free to
					// open another dialog.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					dp(45)));
		}
	}

	public void show() {
		// Clearing first keeps repeated show calls from stacking duplicate rows.
		lLayout_content.removeAllViews();
		setSheetItems();
		dialog.show();
	}

	private StateListDrawable itemBackground(Drawable normal) {
		StateListDrawable background = new StateListDrawable();
		// StateListDrawable uses the first state set that matches. The pressed set comes first,
		// because the empty set matches every state.
		background.addState(new int[] { android.R.attr.state_pressed }, roundRect(0xffdadade));
		background.addState(new int[] {}, normal);
		return background;
	}

	private GradientDrawable roundRect(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(8));
		return drawable;
	}

	private int dp(float value) {
		// Adding 0.5 rounds to the nearest pixel. For example 8 dp at density 2.75 is 22.0 + 0.5,
		// truncated to 22 px.
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Blue is the only color, and it is also the default for the cancel button and for items
	 * without a color.
	 */
	public enum SheetItemColor {
		Blue(0xff037bff);

		private int color;

		private SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}
}
