/*
 * Looks the image up in LocalImageManager under the MD5 of its URL, and otherwise starts an
 * ImageRequest, passing its progress and resulting bitmap on to the caller's RequestImageListener.
 */
package com.dorlaza.wecats.common.utils.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlaza.wecats.common.request.ImageRequest;
import com.dorlaza.wecats.common.response.ImageResponse;
import com.dorlaza.wecats.common.utils.string.MD5;

/**
 * 取图片: 先查本地缓存, 没有时下载 (ImageRequest 下载后存入缓存). 结果在主线程回调, 失败时为 null.
 */
public class ImageManager {

    public interface RequestImageListener {
        void onRecievedImage(Bitmap bitmap);

        void onProgress(int progress);
    }

    public static void getImage(String url, final RequestImageListener listener) {
        byte[] cached = LocalImageManager.getImage(MD5.getStringMD5(url));
        if (cached != null) {
            // A cache hit answers at once on the calling thread, with no onProgress call; cached
            // data that BitmapFactory cannot decode give a null bitmap.
            listener.onRecievedImage(BitmapFactory.decodeByteArray(cached, 0, cached.length));
            return;
        }
        new ImageRequest(url).StartRequest(new ImageRequest.IResponseListener() {
            @Override
            public void onRequestComplete(ImageResponse resp) {
                Bitmap bitmap = resp.image;
                // A bitmap already on the response is used first; otherwise its raw bytes are
                // decoded, and with neither the listener gets null.
                if (bitmap == null && resp.getData() != null) {
                    bitmap = BitmapFactory.decodeByteArray(resp.getData(), 0, resp.getData().length);
                }
                listener.onRecievedImage(bitmap);
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }
        });
    }
}
