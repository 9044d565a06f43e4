/*
 * Asks the media scanner to index one file, using the application context.
 */
package com.quabevo.base.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class ImageHelper {

    // 通知媒体库扫描新图片, 使其出现在相册中
    public static void broadImagePath(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
