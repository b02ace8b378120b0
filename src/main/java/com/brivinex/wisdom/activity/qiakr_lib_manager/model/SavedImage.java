/*
 * Wraps the local file an image was saved to, fixed at construction.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.model;

import java.io.File;

/**
 * 保存到本地的图片
 */
public class SavedImage {
    public final File file;

    public SavedImage(File file) {
        this.file = file;
    }
}
