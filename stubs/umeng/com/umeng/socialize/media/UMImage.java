/*
 * Stand-in for the Umeng share SDK (a share board for WeChat, Weibo, SMS, e-mail; no registry serves it):
 * the picture a share carries.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
