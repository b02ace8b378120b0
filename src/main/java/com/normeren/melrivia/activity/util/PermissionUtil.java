/*
 * Helpers for Android runtime permissions. checkPermissions, and its single-permission wrapper
 * requestPermission, return whether everything is already granted. If something is missing, they
 * start the system request, whose result reaches the activity's onRequestPermissionsResult with
 * the given requestCode. getDeniedCount and getDeniedMessage read that callback's arrays, and
 * showTip offers a dialog that opens this app's system settings page.
 */
package com.normeren.melrivia.activity.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限
 */
public class PermissionUtil {

    /**
     * 检查权限，缺少时申请
     *
     * @return 是否已全部授权
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        // Before Android 6.0 permissions are granted at install, so this reports success without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                // At the first missing permission, the whole array is requested; any already
                // granted come back granted without a prompt.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                // false means the result arrives later through the activity callback, so the
                // caller should wait for it before going on.
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        return checkPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getDeniedCount(int[] grantResults) {
        int count = 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                count++;
            }
        }
        return count;
    }

    /**
     * 被拒绝的权限的说明，每个一行
     */
    public static String getDeniedMessage(Context context, String[] permissions, int[] grantResults) {
        StringBuilder message = new StringBuilder();
        // Stops at the end of the shorter array, so arrays of unequal length do not throw.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            String name;
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                name = "相机";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                // Read and write storage share one label.
                name = "存储";
            } else {
                name = permissions[i];
            }
            // A label already in the message is skipped. E.g. with camera, read storage and write
            // storage all denied, the result has two lines, not three.
            if (message.indexOf(name) < 0) {
                if (message.length() > 0) {
                    // The separator goes only between lines, so there is no trailing one.
                    message.append(System.getProperty("line.separator"));
                }
                message.append("未获得").append(name).append("权限");
            }
        }
        return message.toString();
    }

    /**
     * 提示去设置中打开权限
     */
    public static void showTip(final Activity activity, String message) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
