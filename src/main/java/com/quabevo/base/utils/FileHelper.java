/*
 * File helpers for writing streams or text to a path, resolving cache and shared-storage paths,
 * and opening a file in another app. openFile turns a path into a Uri through getExternalUri and a
 * MIME type through getMimeType, then starts a view intent. The path helpers create the containing
 * folder but never the file itself.
 */
package com.quabevo.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileHelper {

    // 保存流到文件
    public static void streamToFile(InputStream is, String path) {
        // Overwrites any existing file at path.
        streamToFile(is, path, false);
    }

    // 保存文字到文件
    public static void stringToFile(String str, String path) {
        // Encodes with the default charset; unlike streamToFile(is, path), this appends to an
        // existing file.
        InputStream is = new ByteArrayInputStream(str.getBytes());
        streamToFile(is, path, true);
    }

    /**
     * append = true appends, false truncates. Both streams are closed here, including the caller's
     * InputStream. Failures are printed, not thrown.
     */
    public static void streamToFile(InputStream is, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, append);
            byte[] b = new byte[1024];
            int nRead = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((nRead = is.read(b, 0, 1024)) != -1) {
                fos.write(b, 0, nRead);
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing again here covers the exception path, where the closes in the try were
                // skipped.
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 打开文件
    public static void openFile(Context context, String path) {
        try {
            final Intent intent = new Intent();
            // Needed when context is not an Activity, since starting an activity from outside one
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer may read the content URI given below.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = getExternalUri(context, path);
            String type = getMimeType(path);
            intent.setDataAndType(uri, type);
            // Any failure, including no app able to handle the type, ends in the toast below
            // instead of propagating.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有能打开该类文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    // 获取媒体类型
    public static String getMimeType(String path) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The type is null when MimeTypeMap does not know the extension.
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // 判断文件是否存在
    public static boolean isExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    // 检查外部存储卡
    public static boolean checkSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 获取缓存路径
    public static String getCachePath(Context context, String folder, String name) {
        String path;
        // Uses the app's external cache when storage is mounted, otherwise its internal cache.
        if (checkSdcard()) { // 外部私有
            path = new File(context.getExternalCacheDir(), folder).getAbsolutePath();
            File file = new File(path); // 文件夹
            if (!file.exists()) file.mkdirs();
            path = new File(file, name).getAbsolutePath();
        } else { // 内部私有
            path = new File(context.getCacheDir(), folder).getAbsolutePath();
            File file = new File(path); // 文件夹
            if (!file.exists()) file.mkdirs();
            path = new File(file, name).getAbsolutePath();
        }
        return path;
    }

    // 获取文件路径
    public static String getExternalPath(String folder, String name) {
        // Stays empty when external storage is not mounted, so callers must check for an empty
        // result.
        String path = "";
        if (checkSdcard()) { // 外部共有
            File root = Environment.getExternalStorageDirectory();
            File file = new File(root, folder); // 文件夹
            if (!file.exists()) file.mkdirs();
            file = new File(file, name);
            path = file.getAbsolutePath();
        }
        return path;
    }

    // 获取外部存储Uri
    public static Uri getExternalUri(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
