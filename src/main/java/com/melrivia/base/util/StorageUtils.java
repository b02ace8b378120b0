/*
 * Reports whether external storage is mounted, returns its root path, and measures free space in
 * bytes with StatFs, either for external storage or for the data partition.
 */
package com.melrivia.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    private StorageUtils() { /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 是否存在SD卡
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡跟目录
     *
     * @return
     */
    public static String getExternalStoragePath() {
        // The path ends in a separator, and getAvailableSize relies on this when it tests whether
        // a path lies under external storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * SD卡剩余空间(字节)
     *
     * @return
     */
    public static long getExternalAvailableSize() {
        long available = 0;
        if (isExternalStorageMounted()) {
            StatFs fs = new StatFs(getExternalStoragePath());
            // Four blocks are held back. The int block count is cast to long before the multiply,
            // so 1000 free blocks of 4096 bytes give 996 * 4096 = 4,079,616 bytes with no int
            // overflow on large volumes. Fewer than four free blocks give a negative result.
            available = (long) (fs.getAvailableBlocks() - 4) * fs.getBlockSize();// 注意这里转换为long类型
        }
        return available;
    }

    /**
     * 当前路径所在存储设备剩余空间(字节)
     *
     * @param path
     * @return
     */
    public static long getAvailableSize(String path) {
        /* 如果路径存在于SD卡，检查SD卡的剩余容量 */
        StatFs statfs = null;
        // Any other path is measured on the filesystem of the data directory.
        if (path.startsWith(getExternalStoragePath())) {
            statfs = new StatFs(getExternalStoragePath());
        } else {
            statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        }
        /* 获取可用磁盘大小 */
        return (long) (statfs.getAvailableBlocks() - 4) * statfs.getBlockSize();// 注意这里转换为long类型
    }



    /**
     * 获取系统存储路径
     *
     * @return
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

}
