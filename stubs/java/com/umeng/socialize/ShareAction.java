/*
 * Stand-in for Umeng share's ShareAction. Nothing leaves the device: share() reports to the listener,
 * on the main thread as the SDK does, onStart and then onResult when there is a platform and something
 * to send, onError otherwise.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private boolean hasContent;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        hasContent = image != null && image.hasImage();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        hasContent = web != null && web.hasLink();
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        final boolean sendable = target != null && hasContent;
        // With no callback nothing happens at all; the SDK still starts the share.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(target);
                if (sendable) {
                    callback.onResult(target);
                } else {
                    callback.onError(target, new IllegalArgumentException("nothing to share"));
                }
            }
        });
    }
}
