/*
 * Static file helper; createDir makes a directory along with any missing parents.
 */
package com.melrivia.base.util;

import java.io.File;

public class FileUtils {
    private FileUtils() { /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 创建目录（含上级目录）
     *
     * @return 目录存在或创建成功
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs runs only when nothing exists at the path yet.
        return dir.exists() || dir.mkdirs();
    }
}
