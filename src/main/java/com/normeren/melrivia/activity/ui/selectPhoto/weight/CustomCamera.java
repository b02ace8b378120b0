/*
 * A SurfaceView that shows a live preview through the android.hardware.Camera API, with pinch
 * zoom, JPEG capture, flash cycling and a front/back switch. Surface callbacks drive the camera:
 * surfaceCreated opens it and runs applyParameters, surfaceChanged schedules a delayed autofocus,
 * and surfaceDestroyed stops and releases it. applyParameters picks the largest picture and
 * preview sizes shaped like the screen, a focus mode and a 90 degree orientation, then starts the
 * preview. The camera, its Parameters and the chosen sizes are shared fields, and the sizes stay
 * cached until releaseCamera clears them.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.weight;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ScreenUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CustomCamera extends SurfaceView {

    private static final int MODE_DRAG = 1;//拖运
    private static final int MODE_ZOOM = 2;//缩放

    /**
     * Largest allowed gap between a size's short-to-long side ratio and the screen's
     * width-to-height ratio.
     */
    private static final double ASPECT_TOLERANCE = 0.15;
    /**
     * 153600 pixels; smaller preview sizes such as 320x240 (76800) are dropped.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    /**
     * Last Parameters written by applyParameters and reused by setFlashMode and
     * getCurrentFlashMode; null until a camera has been set up.
     */
    private Camera.Parameters parameters = null;
    private Camera.Size pictureSize = null, previewSize = null;
    private Camera.CameraInfo cameraInfo = null;
    /**
     * Filled with on, off and auto in init(); toggleFlashMode replaces it with the open camera's
     * supported modes before choosing the next one.
     */
    private List<String> flashModes = new ArrayList<>();
    private Camera camera;
    private int cameraId;
    private OnCameraListener cameraListener;
    private final String tag = getClass().getSimpleName();
    private SurfaceHolder surfaceHolder;
    private int touchMode;
    private float downX, downY, startSpacing;
    /**
     * Zoom step kept across gestures; adjustZoom adds to it and clamps it to the camera's range.
     */
    int zoomLevel = 0;

    public CustomCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        flashModes.add(Camera.Parameters.FLASH_MODE_ON);
        flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
        SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        this.setFocusable(true);
        getHolder().addCallback(new HolderCallback());
    }


    public void takePicture(Camera.PictureCallback pictureCallback) {
        // Nothing happens without an open camera or a callback; only the JPEG callback is passed,
        // with null for shutter and raw.
        if (camera == null || pictureCallback == null) return;
        camera.takePicture(null, null, pictureCallback);
    }

    private void applyParameters() {
        parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Sizes are computed only while null, so a camera keeps its first choice until
        // releaseCamera clears them.
        setUpPicSize(parameters);
        setUpPreviewSize(parameters);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }

        // Continuous-picture focus is used from API 14 where the camera offers it; otherwise plain
        // auto focus where offered, as a mode the camera lacks makes it refuse the whole set.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (Build.VERSION.SDK_INT >= 14 && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        applyRotation(parameters, camera);

        // A rejected parameter set is only printed, and the preview below still starts with the
        // settings the camera already had.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.startPreview();
        camera.cancelAutoFocus();
    }


    public String getCurrentFlashMode() {
        if (parameters != null) {
            return parameters.getFlashMode();
        }
        // There are no Parameters before a camera has been set up, so the empty string is
        // returned.
        return "";
    }

    public void setFlashMode(String mode) {
        if (parameters == null) return;
        // Only on, off and auto are accepted, ignoring case; any other mode, such as torch,
        // changes nothing and fires no callback.
        if (mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON) ||
                mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF) ||
                mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            if (cameraListener != null) {
                cameraListener.onFlashModeChanged(mode);
            }
        }
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Whenever focus is gained or lost, the listener gets the current flash mode, which is the
        // empty string before setup.
        if (cameraListener != null) {
            cameraListener.onFlashModeChanged(getCurrentFlashMode());
        }
    }

    /**
     * 管理设备的闪光模式
     */
    public void toggleFlashMode() {
        // Parameters are read from the camera anew on each call; without a supported flash list
        // there is nothing to cycle.
        if (camera == null || camera.getParameters() == null) return;
        if (camera.getParameters().getSupportedFlashModes() == null) {
            return;
        }

        flashModes = camera.getParameters().getSupportedFlashModes();

        // The cycle is off to on, on to auto (or to off when auto is missing), and auto to off;
        // any other current mode stays as it is.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(getCurrentFlashMode()) &&
                flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            //当前主动关闭 & 支持打开闪光灯
            setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(getCurrentFlashMode())) {
            //当前主动打开
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                //支持系统感应闪光
                setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                //支持 手动关闭
                setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(getCurrentFlashMode()) &&
                flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
    }


    /**
     * 切换摄像头
     */
    public void switchCamera() {

        // On the first call cameraId takes a fresh CameraInfo's facing value, the int default 0,
        // which equals CAMERA_FACING_BACK, so the first switch goes to the front.
        if (cameraInfo == null) {
            cameraInfo = new Camera.CameraInfo();
            cameraId = cameraInfo.facing;
        }

        // With one camera or none nothing changes; the facing constants are passed to Camera.open
        // as camera ids.
        if (Camera.getNumberOfCameras() > 1) {//支持前后摄像头
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {//当前是后置，切换为前置
                // Releasing first also clears the cached sizes, so they are chosen again for the
                // other camera.
                releaseCamera();
                setUpCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {//当前是前置，切换为后置
                releaseCamera();
                setUpCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
    }

    public int getCurrentCamera() {
        return cameraId;
    }

    private void setUpCamera(int whichCamera) {
        // openCamera already attaches the stored surfaceHolder, applies parameters and starts the
        // preview; the steps below repeat this on getHolder().
        camera = openCamera(whichCamera);
        if (camera != null) {
            try {
                camera.setPreviewDisplay(getHolder());
                applyParameters();
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private Camera openCamera(int whichCamera) {
        Camera opened = null;
        try {
            // The field is set as soon as the camera opens, because applyParameters reads it.
            opened = Camera.open(whichCamera);
            // applyParameters works on the field, which releaseCamera has cleared.
            camera = opened;
            opened.setPreviewDisplay(surfaceHolder);
            applyParameters();
            opened.startPreview();
        } catch (Exception e) {
            // Failures are only printed; the result is null only when Camera.open itself failed.
            e.printStackTrace();
        }
        return opened;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        pictureSize = previewSize = null;
    }


    private void setUpPicSize(Camera.Parameters parameters) {
        if (pictureSize == null) {
            pictureSize = findBestPictureSize();
        }
    }


    /**
     * 设置预览尺寸
     */
    private void setUpPreviewSize(Camera.Parameters parameters) {
        if (previewSize == null) {
            previewSize = findBestPreviewSize();
        }
    }


    /**
     * 自动对焦
     */
    private void scheduleAutoFocus() {
        // The 100 ms wait runs on its own thread so the caller is not blocked; autofocus is
        // requested only if a camera is still open after it.
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (camera != null) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                // A successful focus runs applyParameters again, which restarts
                                // the preview and cancels the focus run.
                                applyParameters();//这里会重新设置一次parameter
                            }
                        }
                    });
                }
            }
        };
        timer.start();
    }


    /**
     * 将相机的显示方向设置为90度
     */
    private void applyRotation(Camera.Parameters parameters, Camera camera) {
        // From API 8 the preview display itself is turned through setDisplayOrientation; below
        // that only the rotation stored in Parameters is set.
        if (Build.VERSION.SDK_INT >= 8) {
            setDisplayOrientation(camera, 90);
        } else {
            parameters.setRotation(90);
        }
    }


    private Camera.Size findBestPictureSize() {
        Camera.Parameters cameraParameters = camera.getParameters();
        List<Camera.Size> supportedPicSizes = cameraParameters
                .getSupportedPictureSizes();
        Camera.Size largestPictureSize = cameraParameters.getPictureSize();
        List<Camera.Size> sizes = new ArrayList<>(supportedPicSizes);
        //排序
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                // Larger area sorts first, so index 0 of the sorted copy is the largest size.
                return compareSizes(lhs, rhs);
            }

            public int compareSizes(Camera.Size size1, Camera.Size size2) {
                int thisarea = size1.height * size1.width;
                int anotherarea = size2.height * size2.width;

                if (anotherarea < thisarea) {
                    return -1;
                } else if (anotherarea > thisarea) {
                    return 1;
                }
                return 0;
            }
        });


        // Example on a 1080x1920 portrait screen, ratio 0.5625: 4000x3000 becomes 3000/4000 =
        // 0.75, off by 0.1875 and dropped, while 1920x1080 becomes 0.5625 and is kept.
        double screenRatio = ((double) ScreenUtils.getScreenWidth(getContext())) / ScreenUtils.getScreenHeight(getContext());//屏幕比例

        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            boolean isHPic = size.width > size.height;//横屏时，width大于height
            int picWidth = isHPic ? size.height : size.width;//横屏时，图片的高度就是原本的宽度
            int picHeight = isHPic ? size.width : size.height;//同理，picHeight表示原本的宽度或者高度，取决于是否为横屏
            double pictureRatio = (double) picWidth / picHeight;//图片比例
            double percent = Math.abs(pictureRatio - screenRatio);//屏幕与图片的比例差值
            if (percent > ASPECT_TOLERANCE) {
                it.remove();
            }
        }
        //选出符合屏幕比例且分辨率最大的
        if (!sizes.isEmpty())
            return sizes.get(0);
        // When no size is close enough, the camera's current picture size is used.
        return largestPictureSize;
    }


    private void setDisplayOrientation(Camera camera, int angle) {
        Method method;
        try {
            // The method is looked up by reflection and any failure is only logged, leaving the
            // orientation unchanged.
            method = camera.getClass().getMethod(
                    "setDisplayOrientation", int.class);
            if (method != null)
                method.invoke(camera, angle);
        } catch (Exception e1) {
            Log.e("Came_e", "图像出错");
        }
    }

    /**
     * 找出最适合的预览尺寸
     */
    private Camera.Size findBestPreviewSize() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size defaultPreviewSize = parameters.getPreviewSize();

        List<Camera.Size> rawSupportedSizes = parameters
                .getSupportedPreviewSizes();
        // Without a supported list, the camera's current preview size is used.
        if (rawSupportedSizes == null) {
            return defaultPreviewSize;
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareSizes(lhs, rhs);
            }

            public int compareSizes(Camera.Size size1, Camera.Size size2) {
                int thisarea = size1.height * size1.width;
                int anotherarea = size2.height * size2.width;

                if (anotherarea < thisarea) {
                    return -1;
                } else if (anotherarea > thisarea) {
                    return 1;
                }
                return 0;
            }
        });


        double screenRatio = ((double) ScreenUtils.getScreenWidth(getContext()))
                / ScreenUtils.getScreenHeight(getContext());
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // Too-small sizes are dropped before the aspect check.
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it.remove();
                continue;
            }

            boolean isHPic = realWidth > realHeight;// 横持
            int sWidth = isHPic ? realHeight : realWidth;
            int sHeight = isHPic ? realWidth : realHeight;

            double previewRatio = (double) sWidth / sHeight;

            double deviation = Math.abs(previewRatio - screenRatio);
            if (deviation > ASPECT_TOLERANCE) {
                it.remove();
                continue;
            }

            // An exact match of the short side to the screen width and the long side to the screen
            // height returns at once, so later sizes are never checked.
            if (sWidth == ScreenUtils.getScreenWidth(getContext())
                    && sHeight == ScreenUtils.getScreenHeight(getContext())) {
                return supportedPreviewSize;// 分辨率与屏幕分辨率完全一致，直接返回
            }
        }

        // Otherwise the largest remaining size wins; with none left, the current preview size is
        // used.
        if (!supportedPreviewSizes.isEmpty()) {
            //排序之后选录最大的。
            return supportedPreviewSizes.get(0);
        }

        return defaultPreviewSize;
    }

    private final class HolderCallback implements SurfaceHolder.Callback {

        @SuppressWarnings("deprecation")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            if (camera == null) {
                try {

                    // Opens the camera cameraId names (the back one until switched) only when none is
                    // open yet; any failure, including no camera, is only logged.
                    camera = Camera.open(cameraId);
                    // The holder is stored for openCamera, which switchCamera uses later.
                    surfaceHolder = holder;
                    camera.setPreviewDisplay(holder);
                    applyParameters();
                    camera.startPreview();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // Every size or format change schedules another delayed autofocus.
            scheduleAutoFocus();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Errors here are swallowed, and the cached sizes are kept, so a camera reopened in
            // surfaceCreated reuses them.
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK removes the pointer index, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchMode = MODE_DRAG;
                break;
            /* 当前手指已放开*/
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_DRAG;
                break;
            /* 多点触碰控制 */
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = getFingerSpacing(event);

                // Zoom starts only when the second finger lands more than 10 pixels from the
                // first.
                if (startSpacing > 10f) {
                    touchMode = MODE_ZOOM;
                }
                break;
            /* 移动 */
            case MotionEvent.ACTION_MOVE:
                if (touchMode != MODE_DRAG) {
                    if (touchMode == MODE_ZOOM) {
                        float tSpacing = getFingerSpacing(event);
                        if (tSpacing > 10f) {
                            // Each move compares against the spacing at the second finger's touch,
                            // so the step repeats while the fingers stay apart. Start 200 and now
                            // 500 gives 1.5, cast to +1. Now 150 gives -0.25, times 10 is -2.5,
                            // cast to -2. Any ratio between -0.1 and 1 truncates to 0.
                            float tScale = (tSpacing - startSpacing) / startSpacing;
                            if (tScale < 0)
                                tScale *= 10;
                            Log.d(tag, "tScale = " + tScale);
                            adjustZoom((int) tScale);
                        }
                    }
                }
                break;

        }
        // The touch is consumed, so the second finger's and the move events of the gesture arrive.
        return true;
    }

    /**
     * 获取两指触碰距离
     */
    private float getFingerSpacing(MotionEvent event) {
        // Two pointers are needed, and zoom mode is entered only with a second finger down and
        // left on any finger lift.
        if (event == null) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 调整焦距
     */
    private void adjustZoom(int changeSize) {
        try {
            // Any failure, including no open camera, is only printed.
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }

            zoomLevel = zoomLevel + changeSize;
            if (zoomLevel < 0) {
                zoomLevel = 0;
            } else if (zoomLevel > parameters.getMaxZoom()) {
                zoomLevel = parameters.getMaxZoom();
            }
            // Without smooth zoom the level is written through Parameters; with it, the camera
            // animates to the level itself.
            if (!parameters.isSmoothZoomSupported()) {
                parameters.setZoom(zoomLevel);
                camera.setParameters(parameters);
            } else {
                camera.startSmoothZoom(zoomLevel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCameraListenr(OnCameraListener onCameraListenr) {
        this.cameraListener = onCameraListenr;
    }


    public interface OnCameraListener {


        /**
         * 聚焦 回调
         */
        void onFocus();

        /**
         * mode 变化
         */
        void onFlashModeChanged(String mode);

    }
}
