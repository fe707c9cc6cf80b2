/* Stand-in for the JPush SDK's JPushInterface: keeps the alias and tags set and whether push is stopped; no push
 * service exists here, so no push ever arrives. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static String sAlias;
    private static Set<String> sTags;
    private static boolean sStopped;

    /** null 表示不改 */
    public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags) {
        if (alias != null) {
            sAlias = alias;
        }
        if (tags != null) {
            sTags = tags;
        }
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
    }

    public static synchronized void stopPush(Context context) {
        sStopped = true;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }
}
