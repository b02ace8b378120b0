package com.normeren.melrivia.activity.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.normeren.melrivia.activity.app.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds the image server's imageView2 size parameters (Constants' templates) to an image URL.
 */
public class ImageUrlBuilder {
    /**
     * Mode flags of buildWithMode: WIDTH scales to the width; with CROP the image is cropped to
     * width x height (a 0 height takes the width, giving a square).
     */
    public static final short WIDTH = 1;
    /**
     * Modes are tested bit by bit, so any mode with this bit set crops, whatever other bits it
     * carries.
     */
    public static final short CROP = 4;

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith(Constants.HTTP_PREFIX) || url.startsWith(Constants.HTTPS_PREFIX));
    }

    /**
     * @param check when true, only http(s) URLs get the parameters; other paths come back as they
     *              are
     */
    public static String build(String url, int width, boolean check) {
        if (check && !isUrl(url)) {
            return url;
        }
        return buildWithMode(url, width, 0, WIDTH);
    }

    public static String buildWithMode(String url, int width, int height, short mode) {
        if (TextUtils.isEmpty(url) || !isUrl(url) || width <= 0) {
            return url;
        }
        // Earlier imageView2 parameters are cut off, so new ones replace them instead of stacking.
        // Only a query that begins with "?imageView2" is recognised.
        int index = url.indexOf("?imageView2");
        String base = index >= 0 ? url.substring(0, index) : url;
        if ((mode & CROP) != 0) {
            return base + String.format(Constants.IMAGE_SIZE_WH_TEMPLATE, width, height > 0 ? height : width);
        }
        return base + String.format(Constants.IMAGE_WIDTH_TEMPLATE, width);
    }

    /**
     * Writes the bitmap to path as a JPEG; false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // A failed mkdirs is not checked here. The FileOutputStream below then throws, and the
            // method returns false.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 of 100. compress returns false when the bitmap cannot be encoded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
