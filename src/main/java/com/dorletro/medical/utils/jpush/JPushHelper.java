/*
 * Starts the JPush SDK with debug logging off, and sets or deletes this device's alias using the
 * application context from App.getBaseApp.
 */
package com.dorletro.medical.utils.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.dorletro.medical.App;

public class JPushHelper {

    public static void init(Application application) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);
    }

    public static void setAlias(String alias) {
        JPushInterface.setAlias(App.getBaseApp(), 1111, alias);
    }

    public static void removeAlias() {
        JPushInterface.deleteAlias(App.getBaseApp(), 2222);
    }
}
