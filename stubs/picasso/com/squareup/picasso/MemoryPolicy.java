/*
 * Stand-in for the GIF-capable Picasso the app was built with (an image loader; the Picasso 2.5.2 that
 * registries serve lacks withGifDecoder, showGif, addGifTransformation and saveToDisk):
 * NO_CACHE: don't look the image up in the memory cache; NO_STORE: don't keep it there.
 */
package com.squareup.picasso;

public enum MemoryPolicy {
    NO_CACHE, NO_STORE
}
