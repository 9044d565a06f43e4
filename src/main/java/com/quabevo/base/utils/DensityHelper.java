/*
 * Screen width and dp-to-px conversion, using the app's display metrics or the system's before
 * BaseApp exists.
 */
package com.quabevo.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quabevo.base.BaseApp;

public class DensityHelper {

    // 屏幕宽度(px)
    public static int getScreenW() {
        return metrics().widthPixels;
    }

    // dp转px
    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    // BaseApp还未创建时用系统的显示参数
    private static DisplayMetrics metrics() {
        BaseApp app = BaseApp.getBaseApp();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
