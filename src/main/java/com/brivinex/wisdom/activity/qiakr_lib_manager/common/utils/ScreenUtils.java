/*
 * Reports the display's width and height from the context's resource display metrics.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the device's screen.
 */
public class ScreenUtils {

    /**
     * Values are physical pixels, not dp, so convert before comparing them with layout sizes.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
