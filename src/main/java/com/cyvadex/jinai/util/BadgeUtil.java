/*
 * Sets the unread-count badge on the launcher icon by sending a broadcast whose action and extras
 * depend on the device manufacturer. setBadgeCount clamps the count and looks up the launch
 * activity's class name through getLauncherClassName. It then sends one of two vendor-specific
 * broadcasts or a generic one. Nothing is sent when the app has no launch activity.
 */
package com.cyvadex.jinai.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 桌面图标角标(未读消息数)。通过各厂商桌面接收的广播设置，桌面不支持时广播无人接收，不影响使用。
 */
public class BadgeUtil {

	/**
	 * 设置角标数字，count 为 0 时清除角标
	 */
	public static void setBadgeCount(Context context, int count) {
		// Negative counts become 0, so -3 clears the badge just as 0 does.
		if (count < 0) {
			count = 0;
		}
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName == null) {
			return;
		}
		// Lowercasing makes the match case-insensitive. A null manufacturer becomes an empty
		// string and falls through to the generic broadcast.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if (manufacturer.contains("sony")) {
			setBadgeOfSony(context, count, launcherClassName);
		} else if (manufacturer.contains("htc")) {
			setBadgeOfHtc(context, count, launcherClassName);
		} else {
			// 三星、LG 等大多数桌面使用的通用广播
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", count);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherClassName);
			context.sendBroadcast(intent);
		}
	}

	private static void setBadgeOfSony(Context context, int count, String launcherClassName) {
		Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
		// The show flag is false for 0, which hides the badge. The count itself is sent as a
		// string.
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static void setBadgeOfHtc(Context context, int count, String launcherClassName) {
		Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
		intent.putExtra("com.htc.launcher.extra.COMPONENT",
				new ComponentName(context.getPackageName(), launcherClassName).flattenToShortString());
		intent.putExtra("com.htc.launcher.extra.COUNT", count);
		context.sendBroadcast(intent);
	}

	/**
	 * 启动页(桌面图标对应的Activity)的类名，取不到返回null
	 */
	private static String getLauncherClassName(Context context) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A missing launch intent or component makes setBadgeCount return without sending
		// anything.
		if (launchIntent == null || launchIntent.getComponent() == null) {
			return null;
		}
		return launchIntent.getComponent().getClassName();
	}
}
