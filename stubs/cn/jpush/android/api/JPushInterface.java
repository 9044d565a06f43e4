// Stand-in for the push SDK: keeps the alias locally; messages reach the app as the broadcast JPushReceiver handles.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Plain push service stand-in. It sends nothing itself: a push message is the broadcast
 * ACTION_MESSAGE_RECEIVED with the title in EXTRA_TITLE and the payload in EXTRA_MESSAGE.
 * The bound alias is kept in the SharedPreferences "jpush" under "alias".
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";

    private static final String PREFS = "jpush";
    private static final String KEY_ALIAS = "alias";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** sequence only identifies the request; it is not stored. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(KEY_ALIAS).apply();
    }
}
