package com.normeren.melrivia.activity.util;

import android.text.TextUtils;

import com.normeren.melrivia.activity.app.Constants;

/**
 * 图片地址工具：为网络图片拼接七牛 imageView2 处理参数
 */
public class ImageUrlBuilder {

    /**
     * 网络图片按宽度缩放；check 为 true 时已带处理参数的地址原样返回
     */
    public static String build(String url, int width, boolean check) {
        if (!isUrl(url) || width <= 0) {
            return url;
        }
        if (check && url.contains("?imageView")) {
            return url;
        }
        return FormatUtil.stripImageParams(url) + String.format(Constants.FAILURE_TIP_RES_ID_KEY, width);
    }

    /**
     * 网络图片按 imageView2 的 mode 处理，height 为 0 时只限定宽度
     */
    public static String buildWithMode(String url, int width, int height, short mode) {
        if (!isUrl(url) || width <= 0) {
            return url;
        }
        StringBuilder builder = new StringBuilder(FormatUtil.stripImageParams(url));
        builder.append("?imageView2/").append(mode).append("/w/").append(width);
        if (height > 0) {
            builder.append("/h/").append(height);
        }
        return builder.toString();
    }

    /**
     * 是否为网络地址（http/https）
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith(Constants.HTTP_PREFIX) || url.startsWith(Constants.HTTPS_PREFIX));
    }
}
