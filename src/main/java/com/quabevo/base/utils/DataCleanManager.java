/*
 * Measures and empties the external cache directory. Sizes are summed recursively and shown in KB,
 * MB or GB with two decimals.
 */
package com.quabevo.base.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class DataCleanManager {

    // 外部缓存目录(cleanExternalCache清除的内容)的大小, 如 "0.00KB", "1.25MB"
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    // 清除外部缓存目录下的内容
    public static void cleanExternalCache(Context context) {
        File dir = context.getExternalCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteFile(file);
        }
    }

    private static long folderSize(File file) {
        // A missing cache dir (storage unmounted) or a missing file counts as 0 bytes.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Depth first: children are deleted before their folder, because a folder that isn't empty
     * can't be deleted.
     */
    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Example: 1310720 bytes is 1280 KB, which is not below 1024, so it becomes 1.25 MB, shown as
     * "1.25MB". The default locale can change the decimal mark.
     */
    private static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1024) return String.format(Locale.getDefault(), "%.2fKB", kb);
        double mb = kb / 1024d;
        if (mb < 1024) return String.format(Locale.getDefault(), "%.2fMB", mb);
        return String.format(Locale.getDefault(), "%.2fGB", mb / 1024d);
    }
}
