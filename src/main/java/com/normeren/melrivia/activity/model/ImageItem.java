/*
 * Local image record with its original, thumbnail and compressed paths and a selected flag; it
 * does not override equals, so list remove and contains match only the same instance.
 */
package com.normeren.melrivia.activity.model;

import java.io.Serializable;

/**
 * 本地图片
 */
public class ImageItem implements Serializable {

    public String id;// MediaStore 图片 id
    public String url;// 图片路径
    public String thumbnailPath;// 缩略图路径
    public String compressPath;// 压缩图路径
    public int status;// 1 已选中

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
