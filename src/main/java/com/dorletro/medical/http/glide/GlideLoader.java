/*
 * Static helpers that load images into an ImageView through Glide. All three URL loaders apply one
 * rule: a null or empty url shows the launcher icon, a value not starting with "http" is prefixed
 * with a fixed media server base, and a failed load shows the gray color. They differ only in
 * center-crop versus fit-center scaling.
 */
package com.dorletro.medical.http.glide;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorletro.medical.R;

public final class GlideLoader {
    public static void loadAvatar(ImageView v, String url) {
        String final_url = url;
        if (TextUtils.isEmpty(final_url)) {
            loadResId(v, R.drawable.ic_launcher);
        } else {
            // startsWith("http") also matches "https", so both schemes pass unchanged, while a
            // value like "img/a.png" gets the base prepended.
            if (!final_url.startsWith("http")) {
                final_url = "http://media-host.example:81/" + url;
            }
            Glide.with(v.getContext()).load(final_url).centerCrop().error(R.color.txtGray).into(v);
        }
    }

    public static void loadIndexImage(ImageView v, String url) {
        String final_url = url;
        if (TextUtils.isEmpty(final_url)) {
            loadResId(v, R.drawable.ic_launcher);
        } else {
            if (!final_url.startsWith("http")) {
                final_url = "http://media-host.example:81/" + url;
            }
            Glide.with(v.getContext()).load(final_url).centerCrop().error(R.color.txtGray).into(v);
        }
    }

    public static void fitCenter(ImageView v, String url) {
        String final_url = url;
        if (TextUtils.isEmpty(final_url)) {
            loadResId(v, R.drawable.ic_launcher);
        } else {
            if (!final_url.startsWith("http")) {
                final_url = "http://media-host.example:81/" + url;
            }
            Glide.with(v.getContext()).load(final_url).fitCenter().error(R.color.txtGray).into(v);
        }
    }

    /**
     * Unlike the URL loaders, this and loadLocalRes set no error placeholder.
     */
    public static void loadResId(ImageView v, @DrawableRes int resId) {
        Glide.with(v.getContext()).load(resId).centerCrop().into(v);
    }

    public static void loadLocalRes(ImageView v, String path) {
        Glide.with(v.getContext()).load(path).centerCrop().into(v);
    }
}
