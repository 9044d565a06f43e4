/*
 * Decides whether the current process is the app's main process. It finds the entry with this
 * process's pid and compares its name with the package name.
 */
package com.quabevo.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class AppHelper {

    // 是否为应用主进程: 当前进程名与包名相同
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // No service or no list counts as not the main process.
        if (processes == null) return false;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // A secondary process is usually named "package:suffix", so it doesn't match here.
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return false;
    }
}
