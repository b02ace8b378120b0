/*
 * Receives the media scanner's completion callback and only writes the scanned file path and the
 * content Uri it got to the debug log.
 */
package com.normeren.melrivia.activity.util.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.melrivia.base.util.LogUtils;

/**
 * 相册扫描完成的回调
 */
public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtils.debug("media scanned: " + path + " -> " + uri);
    }
}
