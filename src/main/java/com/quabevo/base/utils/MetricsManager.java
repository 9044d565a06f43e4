/*
 * Provides a lifecycle callback that recomputes xdpi whenever an activity is created, so pt sizes
 * follow the current screen width. Only onActivityCreated does anything; the other callbacks are
 * empty. The value is written into both the activity's metrics and the application's metrics.
 */
package com.quabevo.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: sizes in pt (TypedValue.COMPLEX_UNIT_PT) are laid out on a 750-wide design,
 * so 1 pt becomes screen width / 750 px.
 */
public class MetricsManager {

    private static final float DESIGN_WIDTH = 750f;

    // 注册到Application, 每个Activity创建时重设pt比例
    public static Application.ActivityLifecycleCallbacks metricsCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs before the activity's own onCreate body, so its layout is inflated with the
                // new xdpi.
                resetDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    // pt换算: px = pt * xdpi / 72, 令 xdpi = 屏宽 / 750 * 72
    public static void resetDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a width of 1080 px gives xdpi = 1080 / 750 * 72 = 103.68, so 1 pt = 103.68 / 72
        // = 1.44 px = 1080 / 750.
        float xdpi = metrics.widthPixels / DESIGN_WIDTH * 72f;
        metrics.xdpi = xdpi;
        Context app = context.getApplicationContext();
        if (app != null) {
            // Views inflated with application resources get the same scale.
            app.getResources().getDisplayMetrics().xdpi = xdpi;
        }
    }
}
