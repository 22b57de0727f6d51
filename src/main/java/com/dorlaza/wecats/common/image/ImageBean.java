/*
 * Value passed between screens that names an image by URL and can carry its decoded bitmap while
 * in memory.
 */
package com.dorlaza.wecats.common.image;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片: imgUrl 为图片地址; bitmap 为已加载的图片, 不参与序列化 (Intent 传递与 JSON)
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgUrl = "";//图片地址
    /**
     * Null after the bean is deserialized, because transient fields are not restored; load it
     * again from imgUrl.
     */
    public transient Bitmap bitmap;

    public ImageBean() {
    }

    public ImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
