/*
 * Status bar helpers. Below API 21 the two setters return without doing anything. The translucent
 * mode lets content draw under a transparent bar, and the height helper reads the system dimen.
 */
package com.quabevo.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBar {

    // 透明状态栏, 内容延伸到状态栏下 (API 21+)
    public static void setTranslucent(Activity activity) {
        // setStatusBarColor exists from API 21, so older devices keep their bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout extends under the status bar, so screens must pad their content with
        // getStatusBarHeight.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added and the
        // translucent flag was cleared.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // 设置状态栏颜色 (API 21+)
    public static void setStatusColor(Activity activity, @ColorRes int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    // 状态栏高度, 取不到时为0
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen can't be found, 0 is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
