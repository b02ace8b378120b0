/*
 * Writes a bitmap as a quality-100 JPEG into dir, creating the directory when it is absent, and
 * wraps the file in a SavedImage. A null bitmap, a failed mkdirs, a failed compress or an
 * IOException gives null.
 */
package com.normeren.melrivia.activity.util;

import android.graphics.Bitmap;

import com.brivinex.wisdom.activity.qiakr_lib_manager.model.SavedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapSaver {

    /**
     * 把图片以JPEG保存为 dir + name + ".jpg"
     *
     * @return 保存的图片，失败时为null
     */
    public static SavedImage saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // dir and name are joined as they are, so dir needs its trailing separator:
        // "/sdcard/pics/" with "a" gives /sdcard/pics/a.jpg, but "/sdcard/pics" would give
        // /sdcard/picsa.jpg.
        File file = new File(dir + name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return new SavedImage(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return when compress fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
