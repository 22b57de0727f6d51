/*
 * Stand-in for the GIF-capable Picasso the app was built with (an image loader; the Picasso 2.5.2 that
 * registries serve lacks withGifDecoder, showGif, addGifTransformation and saveToDisk):
 * something other than an ImageView that receives a loaded bitmap, on the main thread.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);
}
