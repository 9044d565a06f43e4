/*
 * Keeps a static reference to the running Application and, only in the main process, registers the
 * lifecycle callbacks supplied by MetricsManager.
 */
package com.quabevo.base;

import android.app.Application;

import com.quabevo.base.utils.AppHelper;
import com.quabevo.base.utils.MetricsManager;

public class BaseApp extends Application {

    private static BaseApp baseApp;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;
        if (AppHelper.isMainProcess(this)) {
            registerActivityLifecycleCallbacks(MetricsManager.metricsCallbacks());
        }
    }

    public static BaseApp getBaseApp() {
        return baseApp;
    }

}
