package com.normeren.melrivia.activity.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.normeren.melrivia.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtil {

    /**
     * 是否已有该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 已有权限返回 true；否则申请（结果回到 onRequestPermissionsResult）并返回 false
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        return checkPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 全部已有返回 true；否则申请缺少的权限并返回 false
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }

    /**
     * 被拒绝的权限个数
     */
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
     * 被拒绝权限的说明，末尾附上去设置中开启的提示；没有可说明的权限时返回空串
     */
    public static String getDeniedMessage(Activity activity, String[] permissions, int[] grantResults) {
        StringBuilder message = new StringBuilder();
        String lineSeparator = System.getProperty("line.separator");
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            String tip = null;
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                tip = activity.getString(R.string.DENY_STORAGE_TIP);
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                tip = activity.getString(R.string.DENY_CAMERA_TIP);
            }
            if (tip != null && message.indexOf(tip) < 0) {
                message.append(tip).append(lineSeparator);
            }
        }
        if (message.length() == 0) {
            return "";
        }
        return message.append(lineSeparator).append(activity.getString(R.string.DENY_TIP)).toString();
    }

    /**
     * 提示用户去应用设置中开启权限
     */
    public static void showTip(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
