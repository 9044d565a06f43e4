/*
 * Debug-gated logging: d and e write to Android's log under a shared static tag only after initLog
 * enables debug, and until then every call is dropped.
 */
package com.quabevo.base.utils;

import android.util.Log;

public final class KLog {
    private static boolean LOG_DEBUG = false;
    private static String LOG_TAG = "oceaninfo";

    // 初始化
    public static void initLog(boolean debug, String tag) {
        LOG_DEBUG = debug;
        LOG_TAG = tag;
    }

    // 输出日志
    public static void d(String content) {
        if (!LOG_DEBUG) return;
        Log.d(LOG_TAG, content);
    }

    // 输出错误
    public static void e(String content) {
        if (!LOG_DEBUG) return;
        Log.e(LOG_TAG, content);
    }

}
