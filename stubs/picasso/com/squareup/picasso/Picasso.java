/*
 * Stand-in for the GIF-capable Picasso the app was built with (an image loader; the Picasso 2.5.2 that
 * registries serve lacks withGifDecoder, showGif, addGifTransformation and saveToDisk):
 * the loader. load() starts a request for an http(s) URL or a file; the bytes are read on a background
 * thread (HttpURLConnection for URLs), decoded with BitmapFactory and handed over on the main thread.
 * Decoded bitmaps are kept in a memory cache.
 */
package com.squareup.picasso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    final Context context;
    final LruCache cache;
    final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Picasso");
            t.setDaemon(true);
            return t;
        }
    });
    /** The request each ImageView waits for: a later request into the same view replaces an earlier one. */
    final Map<ImageView, RequestCreator> targets = new WeakHashMap<>();

    Picasso(Context context, LruCache cache) {
        this.context = context;
        this.cache = cache;
    }

    public RequestCreator load(String path) {
        if (path == null || path.trim().length() == 0) {
            return new RequestCreator(this, null, null);
        }
        return new RequestCreator(this, path, null);
    }

    public RequestCreator load(File file) {
        return new RequestCreator(this, file == null ? null : file.getPath(), file);
    }

    void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private final Context context;
        private LruCache cache;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder memoryCache(LruCache cache) {
            this.cache = cache;
            return this;
        }

        public Picasso build() {
            return new Picasso(context, cache != null ? cache : new LruCache(context));
        }
    }
}
