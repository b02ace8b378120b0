/*
 * Starts social shares of images and web links to WeChat, WeChat Moments, QQ and Qzone, and offers
 * runtime permission checks. Each share method stores its context in callerContext, asks for
 * storage, location and phone-state permissions through requestStoragePermissions, and builds a
 * scaled UMImage or a UMWeb. It then hands that media to a ShareAction that uses the shared
 * listener. The context must be an Activity, because both the permission request and ShareAction
 * cast it. callerContext is static, so the listener's toasts use whichever context made the latest
 * call.
 */
package com.melrivia.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public final class ShareUtils {

    private static Activity currentActivity;
    /**
     * Written at the start of every share method and read by requestStoragePermissions and the
     * listener, so it must be set before either runs.
     */
    private static Context callerContext;

    /**
     * A single listener is shared by all share calls. Success and failure toast through
     * callerContext, so they use whichever context made the most recent call.
     */
    private static UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // 分享成功的回调
            ToastUtils.showShort(callerContext, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // 分享失败的回调
            ToastUtils.showShort(callerContext, "分享失败");
        }

        // A cancelled share shows no toast, and onStart does nothing.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // 分享取消的回调
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    public static void shareImageToWeixin(Context context, String imageUrl) {
        // The assignment has to come first, because requestStoragePermissions casts callerContext
        // to Activity.
        callerContext = context;

        // The request does not wait for the user's answer; the share below starts in the same call
        // whatever the result.
        requestStoragePermissions();

        UMImage image = new UMImage(callerContext, imageUrl);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;

        // The cast throws ClassCastException if the context is not an Activity, for example the
        // application context.
        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    public static void shareImageToWeixinCircle(Context context, String imageUrl) {
        callerContext = context;

        requestStoragePermissions();

        UMImage image = new UMImage(callerContext, imageUrl);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Same flow as the URL overload, except that the image comes from an in-memory bitmap.
     */
    public static void shareImageToWeixin(Context context, Bitmap bitmap) {
        callerContext = context;
        requestStoragePermissions();
        UMImage image = new UMImage(callerContext, bitmap);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    public static void shareImageToWeixinCircle(Context context, Bitmap bitmap) {
        callerContext = context;
        requestStoragePermissions();
        UMImage image = new UMImage(callerContext, bitmap);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Same flow again, with the image built from raw bytes.
     */
    public static void shareImageToWeixin(Context context, byte[] byteArray) {
        callerContext = context;

        requestStoragePermissions();

        UMImage image = new UMImage(callerContext, byteArray);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;

        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    public static void shareImageToWeixinCircle(Context context, byte[] byteArray) {
        callerContext = context;

        requestStoragePermissions();

        UMImage image = new UMImage(callerContext, byteArray);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;

        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Shares to QQ with the same scaled image handling as the other URL overloads.
     */
    public static void shareImageToQq(Context context, String imageUrl) {
        callerContext = context;
        requestStoragePermissions();
        UMImage image = new UMImage(callerContext, imageUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;

        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Shares to Qzone with the same URL-based scaled image as the QQ method.
     */
    public static void shareImageToQzone(Context context, String imageUrl) {
        callerContext = context;

        requestStoragePermissions();

        UMImage image = new UMImage(callerContext, imageUrl);
        // 压缩图片
        image.compressStyle = UMImage.CompressStyle.SCALE;

        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    public static void shareWebToWeixin(Context context, String url, String thumbImageUrl, String title, String description) {
        callerContext = context;
        requestStoragePermissions();

        // The thumbnail is loaded from thumbImageUrl and scaled; title and description are passed
        // through as given, including null.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);

        UMImage image = new UMImage(callerContext, thumbImageUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        web.setThumb(image);
        web.setDescription(description);

        // The web page is the media handed to ShareAction, and the scaled thumbnail and texts
        // travel inside it.
        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Identical to shareWebToWeixin except that the target is WeChat Moments.
     */
    public static void shareWebToWeixinCircle(Context context, String url, String thumbImageUrl, String title, String description) {
        callerContext = context;
        requestStoragePermissions();

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        UMImage image = new UMImage(callerContext, thumbImageUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        web.setThumb(image);
        web.setDescription(description);

        new ShareAction((Activity) callerContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }


    /**
     * Asks for four permissions under request code 110, so the user's answer reaches that
     * Activity's permission callback under this code.
     */
    private static void requestStoragePermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
        checkAndRequestPermissions((Activity) callerContext, permissions, 110);
    }

    //检查并请求权限，返回是否已有该权限
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        // 如果android OS版本小于6，默认不需要考虑权限控制。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 (API 23) permissions are granted at install time, so no check is
            // made.
            return true;
        }

        boolean hasNoPermission = false;
        // Stops at the first missing permission. One missing permission is enough for the whole
        // array to be requested, including those already granted.
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                hasNoPermission = true;
                break;
            }
        }

        if (hasNoPermission) {
            //没有权限
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            // False only means that a request was started; the outcome arrives later through the
            // permission callback.
            return false;
        }
        return true;
    }

    //检查权限
    public static boolean isPermissionGranted(Context context, String permission) {
        // Any other result, that is PERMISSION_DENIED, returns false.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
