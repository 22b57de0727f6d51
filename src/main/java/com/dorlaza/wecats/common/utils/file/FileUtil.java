/*
 * Extracts the extension from a file name or path.
 */
package com.dorlaza.wecats.common.utils.file;

public class FileUtil {

    /**
     * 扩展名, 如 "a/b.jpg" 为 "jpg"; 没有扩展名时为 ""
     */
    public static String getExtensionName(String filename) {
        int dot = filename.lastIndexOf('.');
        // Rejects a trailing dot and a dot before the last '/', so "a.d/b" gives "".
        if (dot > -1 && dot < filename.length() - 1 && dot > filename.lastIndexOf('/')) {
            return filename.substring(dot + 1);
        }
        return "";
    }
}
