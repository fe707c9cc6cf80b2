/* Stand-in for the Easemob chat SDK's EMChat: setup of the in-process chat service. init(Context) gives it the
 * application context it broadcasts through (call it in Application.onCreate, as with the real SDK);
 * setAppInited() says the app's receivers and listeners are registered, and until then (again after each logout)
 * deliveries to the signed-in account wait. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat sInstance = new EMChat();

    private Context mContext;
    private boolean mAppInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setAppInited() {
        synchronized (this) {
            mAppInited = true;
        }
        EMChatManager.getInstance().deliverPending();
    }

    /** 投递所用的 Context；app 尚未就绪（或未 init）时为 null，投递等待 */
    synchronized Context deliveryContext() {
        return mAppInited ? mContext : null;
    }

    synchronized void resetAppInited() {
        mAppInited = false;
    }
}
