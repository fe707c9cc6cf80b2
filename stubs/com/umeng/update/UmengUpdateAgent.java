/* Stand-in for the Umeng update SDK's UmengUpdateAgent: no update is ever found. A check answers later on the main
 * thread, as the real check does after its network round trip, telling the listener set by then "no update"
 * (status 1, no response). */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener sListener;

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** 从未发现更新，无所谓增量 */
    public static void setDeltaUpdate(boolean delta) {
    }

    /** 从未发现更新，无需弹窗 */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** 从未发现更新，没有可显示的 */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
