/*
 * Glide module that sizes Glide's bitmap pool to one eighth of the app's maximum heap and its
 * memory cache to a fixed 10 MB.
 */
package com.quabevo.base.ImgPicker;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideOptions implements GlideModule {

    /**
     * maxMemory is converted to KB, divided by 8 and turned back into bytes. A 256 MB heap gives
     * 262144 KB, then 32768, then 33554432 bytes.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // 获取当前运行的应用最大的内存(KB)
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //设置Bitmap池大小
        builder.setBitmapPool(new LruBitmapPool(maxSize / 8 * 1024));

        int cacheSize = 10 * 1024 * 1024;
        //  设置内存缓存大小(10M)
        builder.setMemoryCache(new LruResourceCache(cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
