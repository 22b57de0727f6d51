/*
 * Builds one Picasso instance on first use, with a memory cache the class keeps, so clearCache
 * empties exactly the cache Picasso draws from.
 */
package com.dorlaza.wecats.common.image;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * 应用共用的 Picasso 及其内存缓存
 */
public class PicassoTools {
    private static LruCache cache;
    private static Picasso picasso;

    public static synchronized Picasso getPicasso(Context context) {
        // Created once under the class lock; later calls return the same instance and ignore their
        // context.
        if (picasso == null) {
            cache = new LruCache(context);
            picasso = new Picasso.Builder(context).memoryCache(cache).build();
        }
        return picasso;
    }

    public static boolean isGif(String url) {
        // Checks only the ending, ignoring case: "a.GIF" is true, "a.gif?x=1" is false, and null
        // is false.
        return url != null && url.toLowerCase().endsWith(".gif");
    }

    public static synchronized void clearCache() {
        // Before the first getPicasso there is no cache, and this does nothing.
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * GIF 与其他图片在同一个内存缓存中
     */
    public static void clearGifCache() {
        clearCache();
    }
}
