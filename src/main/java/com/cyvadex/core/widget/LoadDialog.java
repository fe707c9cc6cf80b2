package com.cyvadex.core.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中对话框，每个界面（Context）最多一个
 */
public class LoadDialog {

	private static Map<Context, ProgressDialog> mDialogs = new HashMap<Context, ProgressDialog>();

	public static void show(final Context context) {
		if (mDialogs.containsKey(context)) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mDialogs.remove(context);
			}
		});
		mDialogs.put(context, dialog);
		dialog.show();
	}

	public static void hidden(Context context) {
		ProgressDialog dialog = mDialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
