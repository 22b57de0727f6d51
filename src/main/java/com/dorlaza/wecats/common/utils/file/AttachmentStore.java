/*
 * A static helper that deletes the file at a path through java.io.File.
 */
package com.dorlaza.wecats.common.utils.file;

import java.io.File;

public class AttachmentStore {

    /**
     * 删除文件, 成功删除时返回 true
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
