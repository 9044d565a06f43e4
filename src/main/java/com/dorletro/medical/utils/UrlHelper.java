/*
 * Prefixes the fixed server base to any string not starting with "http" and returns it as an
 * encoded-path Uri.Builder.
 */
package com.dorletro.medical.utils;

import android.net.Uri;

public class UrlHelper {

    public static Uri.Builder buildUrl(String url) {
        // 相对路径补全为服务器地址
        if (!url.startsWith("http")) {
            url = "http://app-server.example:81/" + url;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(url);
        return builder;
    }
}
