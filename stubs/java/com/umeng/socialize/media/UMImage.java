/* Stand-in for Umeng share's UMImage: an image to share, from a URL, a Bitmap or encoded bytes. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Object source;

    public UMImage(Context context, String url) {
        source = TextUtils.isEmpty(url) ? null : url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes == null || bytes.length == 0 ? null : bytes;
    }

    /** Whether there is an image to send. */
    public boolean hasImage() {
        return source != null;
    }
}
