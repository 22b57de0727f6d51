/*
 * Stand-in for the GIF-capable Picasso the app was built with (an image loader; the Picasso 2.5.2 that
 * registries serve lacks withGifDecoder, showGif, addGifTransformation and saveToDisk):
 * the memory cache of decoded bitmaps, dropping the least recently used past its size in bytes.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    private final int maxSize;
    private int size;
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(0, 0.75f, true);

    /** A cache of a seventh of the memory the process may use. */
    public LruCache(Context context) {
        // Picasso takes a seventh of the app's memory class, while this stub takes a seventh of
        // Runtime.maxMemory.
        this((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 7));
    }

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    synchronized Bitmap get(String key) {
        return map.get(key);
    }

    synchronized void set(String key, Bitmap bitmap) {
        Bitmap old = map.put(key, bitmap);
        if (old != null) {
            size -= old.getByteCount();
        }
        size += bitmap.getByteCount();
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            size -= it.next().getValue().getByteCount();
            it.remove();
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
