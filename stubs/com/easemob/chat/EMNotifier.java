/* Stand-in for the Easemob chat SDK's EMNotifier: the new-message notice in the status bar ("N条新消息", opening the
 * app); EMChatManager.activityResumed() takes it away. */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class EMNotifier {

    private static final int NOTIFY_ID = 0x1E40;
    private static EMNotifier sInstance;

    private final Context mContext;
    private int mNotifyNum;

    private EMNotifier(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EMNotifier(context);
        }
        return sInstance;
    }

    static synchronized EMNotifier peekInstance() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void notifyOnNewMsg() {
        mNotifyNum++;
        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                .setContentText(mNotifyNum + "条新消息")
                .setNumber(mNotifyNum)
                .setAutoCancel(true);
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, builder.build());
    }

    synchronized void cancelNotify() {
        mNotifyNum = 0;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
    }
}
