/*
 * Decodes a local image file with the largest power-of-two sample size that keeps its shorter side
 * at least the screen width. Returns null when the file cannot be decoded.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片，按屏幕宽度缩小采样，避免大图占用过多内存
 */
public class PhotoBitmapLoader {

    /**
     * @return 图片，读取失败时为 null
     */
    public static Bitmap loadBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass found no image (missing or undecodable file), so the full decode is
        // skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int target = context.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        // Doubles only while the next halving still keeps the short side at or above the target.
        // E.g. 4000x3000 with a width of 1080: 3000/2=1500 passes, giving 2; 3000/4=750 fails, so
        // the sample size is 2.
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
