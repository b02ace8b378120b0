/*
 * Treats a device as able to scan codes when it reports at least one camera.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils;

import android.hardware.Camera;

/**
 * 设备相关
 */
public class DeviceUtils {

    /**
     * 是否是可扫码的手机（有摄像头）
     */
    public static boolean isMobile() {
        return Camera.getNumberOfCameras() > 0;
    }
}
