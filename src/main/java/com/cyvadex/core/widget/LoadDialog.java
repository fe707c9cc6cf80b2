/*
 * Shows at most one loading dialog per Context and hides it on request. Context keys are held
 * weakly and dialogs through WeakReference, so an entry does not keep a screen alive. show returns
 * early while a live dialog is recorded, and any dismissal removes the entry.
 */
package com.cyvadex.core.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载中对话框，每个界面（Context）最多一个
 */
public class LoadDialog {

	private static Map<Context, WeakReference<ProgressDialog>> mDialogs = new WeakHashMap<Context, WeakReference<ProgressDialog>>();

	public static void show(final Context context) {
		WeakReference<ProgressDialog> ref = mDialogs.get(context);
		if (ref != null && ref.get() != null) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		// Outside taps do not close it; the back key still can, which also triggers the dismiss
		// listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Removing the entry on dismiss lets a later show create a fresh dialog, whoever
				// closed the old one.
				mDialogs.remove(context);
			}
		});
		mDialogs.put(context, new WeakReference<ProgressDialog>(dialog));
		dialog.show();
	}

	public static void hidden(Context context) {
		WeakReference<ProgressDialog> ref = mDialogs.remove(context);
		ProgressDialog dialog = ref == null ? null : ref.get();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
