/*
 * Shows the given text as a short toast, using the application context from BaseApp.
 */
package com.quabevo.base.widget;

import android.widget.Toast;

import com.quabevo.base.BaseApp;

public class Koast {

    // 短提示
    public static void showShort(String text) {
        Toast.makeText(BaseApp.getBaseApp(), text, Toast.LENGTH_SHORT).show();
    }
}
