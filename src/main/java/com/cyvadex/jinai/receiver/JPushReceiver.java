/*
 * Handles two JPush broadcast actions and ignores all others. A custom message is sent again as an
 * in-app broadcast, and a tapped notification is parsed into static fields on MainActivity before
 * an activity is started. Those static fields are the only channel to MainActivity, so they must
 * be written before startActivity.
 */
package com.cyvadex.jinai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.cyvadex.core.util.NLog;
import com.cyvadex.jinai.activity.BaseApplication;
import com.cyvadex.jinai.activity.MainActivity;
import com.cyvadex.jinai.activity.SplashActivity;

/**
 * 极光推送的自定义接收器。
 * 自定义消息（类型 visit / dynamic_news / like / closeDeadline）转给MainActivity的接收器显示提醒；
 * 点开通知时，附加字段 type 为MainActivity的跳转目标（newMessage、home、newpush_attention、newpush_like、
 * newpush_gift、newpush_offline_event、newpush_banner_ad），连同 userDetailId / offlineEventId / adName / adUrl /
 * adImgUrl 交给MainActivity，回到MainActivity后由它的onResume打开；没有登录的用户时从启动页进入
 */
public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "jinai_JPushReceiver";

	/** MainActivity.onResume用==比较跳转目标，所以取它自己的常量 */
	private static final String[] TARGETS = { MainActivity.NEWMESSAGE, MainActivity.HOME,
			MainActivity.NEWPUSH_ATTENTION, MainActivity.NEWPUSH_LIKE_EACH, MainActivity.NEWPUSH_GIFT,
			MainActivity.NEWPUSH_OFFLINE_EVENT, MainActivity.NEWPUSH_BANNER_AD };

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Sent again under MainActivity's own action so that its registered receiver gets the
			// title, message and content type; setPackage limits delivery to this app.
			Intent msgIntent = new Intent(MainActivity.JPUSH_MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MainActivity.KEY_CONTENT_TYPE, bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			msgIntent.setPackage(context.getPackageName());
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			openTarget(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		}
	}

	/**
	 * 记下通知的跳转目标，回到MainActivity
	 */
	private void openTarget(Context context, String extra) {
		try {
			// A null extra becomes an empty object: type is then empty, both ids fall back to -1
			// and the ad strings become empty.
			JSONObject json = new JSONObject(extra == null ? "{}" : extra);
			String type = json.optString("type");
			// An unknown type, such as an empty one, leaves TYPE_TO_MAINACTIVITY at its previous
			// value.
			for (String target : TARGETS) {
				if (target.equals(type)) {
					MainActivity.TYPE_TO_MAINACTIVITY = target;
				}
			}
			// optInt gives -1 when the key is missing or not numeric, for example when the extra
			// holds only a type.
			MainActivity.userDetailId = json.optInt("userDetailId", -1);
			MainActivity.offlineEventId = json.optInt("offlineEventId", -1);
			MainActivity.adName = json.optString("adName");
			MainActivity.adUrl = json.optString("adUrl");
			MainActivity.adImgUrl = json.optString("adImgUrl");
		} catch (JSONException e) {
			NLog.e(TAG, "推送附加字段不是json：" + extra);
		}
		boolean signedIn = ((BaseApplication) context.getApplicationContext()).getUserDetailed() != null;
		Intent intent = new Intent(context, signedIn ? MainActivity.class : SplashActivity.class);
		// NEW_TASK is required when starting from a receiver's context; CLEAR_TOP with SINGLE_TOP
		// reuses a running instance of the target and finishes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
