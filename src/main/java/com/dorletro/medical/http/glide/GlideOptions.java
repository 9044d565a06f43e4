/*
 * Glide module that sizes the bitmap pool and memory cache for the device, picks a compact decode
 * format, and sends network URL loads through OkHttp.
 */
package com.dorletro.medical.http.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class GlideOptions implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Holds the heap limit in bytes. E.g. a 256 MB limit gives 268435456 / 20 = 13421772 bytes
        // of bitmap pool on Lollipop and later, or 268435456 / 30 = 8947848 bytes before.
        int memoryClass = (int) Runtime.getRuntime().maxMemory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setBitmapPool(new LruBitmapPool(memoryClass / 20));
            builder.setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
        } else {
            builder.setBitmapPool(new LruBitmapPool(memoryClass / 30));
            builder.setMemoryCache(new LruResourceCache(5 * 1024 * 1024));
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
