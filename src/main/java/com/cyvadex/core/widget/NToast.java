/*
 * Builds toasts from text or from a string resource id without showing them; callers call show on
 * the result.
 */
package com.cyvadex.core.widget;

import android.content.Context;
import android.widget.Toast;

public class NToast {

	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText_2(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
