/*
 * Builds a prompt dialog entirely in code. The Builder collects an optional title, an optional
 * message and up to two button labels with listeners, and create() lays them out in a rounded
 * white vertical panel 80% of the screen wide. create() reads the fields when it runs, so setters
 * must be called first. The Builder keeps the latest dialog so that setDialogDismiss and
 * setDialogCancelable act on it; before the first create() they do nothing.
 */
package com.cyvadex.jinai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.jinai.R;

/**
 * 通用提示对话框: 标题、内容和一到两个按钮 (左边取消, 右边确定).
 * 由 {@link Builder} 设置内容后 create() 生成
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/** 最近一次create()生成的对话框 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setTitle(int title) {
			this.title = mContext.getString(title);
			return this;
		}

		public Builder setMessage(int message) {
			this.message = mContext.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 确定按钮. listener为null时点击只关闭对话框; 否则先回调listener再关闭
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = mContext.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 取消按钮. listener为null时点击只关闭对话框; 否则先回调listener再关闭
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = mContext.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 关闭最近一次create()生成的对话框 */
		public void setDialogDismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/** 设置最近一次create()生成的对话框能否用返回键取消 */
		public void setDialogCancelable(boolean cancelable) {
			if (dialog != null) {
				dialog.setCancelable(cancelable);
			}
		}

		/**
		 * 每次调用都按当前设置生成一个新的对话框 (界面在代码里搭建)
		 */
		public CustomDialog create() {
			// Each call makes a new dialog and replaces the tracked one, so later dismiss and
			// cancelable calls reach only this newest dialog.
			final CustomDialog customDialog = new CustomDialog(mContext, R.style.customdialog_style);
			dialog = customDialog;

			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(dp(8));
			layout.setBackgroundDrawable(bg);

			// A null title or message leaves that row out, so a dialog can show just a message.
			if (title != null) {
				TextView tv_title = new TextView(mContext);
				tv_title.setText(title);
				tv_title.setTextColor(Color.BLACK);
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv_title.setTypeface(Typeface.DEFAULT_BOLD);
				tv_title.setGravity(Gravity.CENTER);
				tv_title.setPadding(dp(16), dp(16), dp(16), 0);
				layout.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (message != null) {
				TextView tv_message = new TextView(mContext);
				tv_message.setText(message);
				tv_message.setTextColor(0xff333333);
				tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv_message.setGravity(Gravity.CENTER);
				tv_message.setPadding(dp(16), dp(12), dp(16), dp(16));
				layout.addView(tv_message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// The separator line and the button row are added only if at least one label was set;
			// with neither, the panel ends after the message.
			if (positiveButtonText != null || negativeButtonText != null) {
				View line = new View(mContext);
				line.setBackgroundColor(0xffdddddd);
				layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

				LinearLayout buttons = new LinearLayout(mContext);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				// Each button has zero width and weight 1, so a single button fills the row and
				// two buttons split it evenly, with negative on the left and positive on the
				// right.
				if (negativeButtonText != null) {
					buttons.addView(makeButton(customDialog, negativeButtonText, negativeButtonClickListener,
							DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, dp(44), 1));
				}
				// The one-pixel vertical divider is added only when both buttons exist.
				if (negativeButtonText != null && positiveButtonText != null) {
					View divider = new View(mContext);
					divider.setBackgroundColor(0xffdddddd);
					buttons.addView(divider, new LinearLayout.LayoutParams(1, dp(44)));
				}
				if (positiveButtonText != null) {
					buttons.addView(makeButton(customDialog, positiveButtonText, positiveButtonClickListener,
							DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, dp(44), 1));
				}
				layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// The width is 80% of the screen in pixels, e.g. a 1080 px screen gives 864, and the
			// height wraps the content.
			int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
			customDialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			return customDialog;
		}

		private TextView makeButton(final CustomDialog customDialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = new TextView(mContext);
			button.setText(text);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? 0xff037bff : 0xff666666);
			button.setClickable(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it can still use the dialog. Dismiss
					// follows in every case, so a listener cannot keep the dialog open.
					if (listener != null) {
						listener.onClick(customDialog, which);
					}
					customDialog.dismiss();
				}
			});
			return button;
		}

		private int dp(float value) {
			// Converts dp to px, rounding to the nearest pixel: 8 dp at density 1.33 is 10.64,
			// plus 0.5 is 11.14, and the cast gives 11.
			return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
