/*
 * System-level helpers called with a Context or a view: chmod through a shell command, network
 * checks, soft keyboard control, launching the browser or app settings, and copying to the
 * clipboard. The two launchers catch any start failure and show a short message through Koast
 * instead of throwing.
 */
package com.quabevo.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quabevo.base.widget.Koast;

import java.io.IOException;
import java.util.Locale;

public class SystemHelper {

    // 设置权限
    public static void setPermission(String path, String permission) {
        // rw-rw-rw-: 666, rwxr-xr-x: 755
        String command = String.format(Locale.CHINA, "chmod %s %s", permission, path);
        // exec starts chmod without waiting for it, and an IOException is ignored, so the caller
        // gets no result either way.
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
        }
    }

    // 检查网络状态
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network, reports not connected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取当前可用的网络信息
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable() && info.isConnected();
            }
        }
        return false;
    }

    // 显示虚拟键盘
    public static void showKeyBoard(EditText view) {
        // Focus comes first so the input method attaches to this view; showSoftInput targets the
        // focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // 隐藏虚拟键盘
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide from, so nothing happens.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    // 打开浏览器
    public static void openBrowser(Context context, String url) {
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uri.parse does not validate, so a bad url shows up only as a start failure caught
            // below.
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Koast.showShort("没有能打开该类文件的应用");
        }
    }

    // 打开应用详情设置
    public static void openAppSetting(Context context) {
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: scheme tells the settings screen which app's details to show.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Koast.showShort("无法找到该系统的应用设置");
        }
    }

    // 复制到剪切板
    public static void clipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the text argument is the content copied.
        ClipData data = ClipData.newPlainText("text", text);
        manager.setPrimaryClip(data);
    }
}
