/*
 * Decodes an image file, shrinks it when its longer side exceeds MAX_SIDE, compresses it into a
 * temporary file under the cache's "scaled" folder, and renames that file after the MD5 of its
 * bytes.
 */
package com.dorlaza.wecats.common.utils.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.utils.string.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到最长边不超过 1280 像素, 存为缓存目录下的新文件 (文件名为内容的 MD5, 扩展名为
     * mimeType). 原文件不变. 图片无法解码时返回 null.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            // Both sides are scaled by MAX_SIDE / side, multiplying before dividing to keep
            // integer precision: 4000×3000 becomes 1280×960.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                    bitmap.getHeight() * MAX_SIDE / side, true);
        }
        // Only "png", in any letter case, gives PNG; every other type is written as JPEG at
        // quality 80.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(mimeType)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            File dir = new File(AppContext.getInstance().getContext().getCacheDir(), "scaled");
            dir.mkdirs();
            // The MD5 exists only after the bytes are written, so they first go to a temp name
            // made unique by nanoTime.
            File temp = new File(dir, "temp_" + System.nanoTime());
            FileOutputStream out = new FileOutputStream(temp);
            bitmap.compress(format, 80, out);
            out.close();
            String md5 = MD5.getStreamMD5(temp.getAbsolutePath());
            // An empty mimeType leaves the bare MD5 as the file name.
            File scaled = new File(dir, mimeType.length() > 0 ? md5 + "." + mimeType : md5);
            if (!temp.renameTo(scaled)) {
                return null;
            }
            return scaled;
        } catch (IOException e) {
            return null;
        }
    }
}
