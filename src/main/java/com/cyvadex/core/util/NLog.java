/*
 * Debug and error logging gated on Constants.DEBUG. String.valueOf turns a null message into the
 * text null, so logging it does not fail.
 */
package com.cyvadex.core.util;

import android.util.Log;

import com.cyvadex.jinai.util.Constants;

/**
 * 日志，只在DEBUG时输出
 */
public class NLog {

	public static void d(String tag, Object msg) {
		if (Constants.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
