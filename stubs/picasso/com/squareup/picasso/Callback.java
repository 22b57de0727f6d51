/*
 * Stand-in for the GIF-capable Picasso the app was built with (an image loader; the Picasso 2.5.2 that
 * registries serve lacks withGifDecoder, showGif, addGifTransformation and saveToDisk):
 * told, on the main thread, whether an image reached its ImageView.
 */
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError();
}
