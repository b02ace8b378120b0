package com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera helper.
 */
public class CameraUtils {

    /**
     * Opens the system camera, which writes the photo to the given uri and answers requestCode.
     */
    public static void takePhoto(Activity activity, int requestCode, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the photo into uri itself, so write access to it is granted along
        // with the intent.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
