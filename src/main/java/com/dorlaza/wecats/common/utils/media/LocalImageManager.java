/*
 * Stores and reads raw image bytes as files named by key in the app cache's "images" folder.
 */
package com.dorlaza.wecats.common.utils.media;

import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 已下载图片的本地缓存, 以 key (图片地址的 MD5) 为文件名
 */
public class LocalImageManager {

    private static File getFile(String key) {
        File dir = new File(AppContext.getInstance().getContext().getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static void saveImage(String key, byte[] data) {
        try {
            // Overwrites any earlier file for the same key; a write error is only printed, so the
            // caller cannot tell that the save failed.
            FileOutputStream out = new FileOutputStream(getFile(key));
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存的图片数据, 没有时为 null
     */
    public static byte[] getImage(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // Opening can still fail if the file vanished after the exists check, and that case
            // also gives null.
            return Tools.inputStreamToBytes(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
