/*
 * Album folder holding its name, an image count, its images and a selected flag.
 */
package com.normeren.melrivia.activity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片桶（相册文件夹）
 */
public class ImageBucket {

    public String bucketName;
    public int count;
    public List<ImageItem> imageList = new ArrayList<>();
    public int status;// 1 已选中
}
