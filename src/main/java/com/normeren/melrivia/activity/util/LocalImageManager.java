/*
 * A process-wide singleton that loads all images from the media store, most recently modified
 * first, and groups them into ImageBuckets keyed by parent directory path, with key "0" holding
 * every image. getAllImages rebuilds the list and buckets on each call and replaces the cached
 * map. getBucketMap returns that cache and loads it on first use. Both methods are synchronized on
 * the instance, so a reload and a read never interleave.
 */
package com.normeren.melrivia.activity.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageBucket;
import com.normeren.melrivia.activity.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本地图片管理：从 MediaStore 读取手机里的图片，按文件夹（图片桶）分组
 */
public class LocalImageManager {

    private static LocalImageManager instance;

    private Context context;
    private LinkedHashMap<String, ImageBucket> bucketMap;

    public static synchronized LocalImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageManager();
        }
        // Each call stores the application context, so the singleton keeps no Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 读取全部图片（最新的在前），同时重建图片桶，"0" 为所有图片
     */
    public synchronized List<ImageItem> getAllImages() {
        List<ImageItem> images = new ArrayList<>();
        // Built in a local map and assigned only at the end, so a query that throws leaves the
        // previous bucketMap in place.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
        ImageBucket all = new ImageBucket();
        all.bucketName = context.getString(R.string.all_picture);
        // "0" is put first, so iterating the map yields the all-pictures bucket before any folder;
        // a null cursor leaves only this empty bucket.
        buckets.put("0", all);

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows without a path are skipped and appear in no bucket.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    item.url = path;
                    // The original path doubles as the thumbnail; no separate thumbnail is looked
                    // up.
                    item.thumbnailPath = path;
                    images.add(item);

                    // 图片所在的文件夹即图片桶
                    File folder = new File(path).getParentFile();
                    // Keyed by full directory path, so directories with the same name stay apart;
                    // a path with no parent falls under the empty key.
                    String bucketKey = folder != null ? folder.getPath() : "";
                    ImageBucket bucket = buckets.get(bucketKey);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = folder != null ? folder.getName() : "";
                        buckets.put(bucketKey, bucket);
                    }
                    bucket.imageList.add(item);
                    // count is kept by hand beside imageList, and each item goes both into its
                    // folder bucket and into "0".
                    bucket.count++;
                    all.imageList.add(item);
                    all.count++;
                }
            } finally {
                cursor.close();
            }
        }
        bucketMap = buckets;
        return images;
    }

    /**
     * 图片桶，key 为文件夹路径，"0" 为所有图片
     */
    public synchronized LinkedHashMap<String, ImageBucket> getBucketMap() {
        if (bucketMap == null) {
            // The first access runs the full query synchronously on the calling thread.
            getAllImages();
        }
        return bucketMap;
    }
}
