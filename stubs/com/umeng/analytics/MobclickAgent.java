/* Stand-in for the Umeng analytics SDK's MobclickAgent: events are dropped; no online parameter is set, so
 * getConfigParams returns null. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return null;
    }
}
