/*
 * Application subclass that records the first instance created in a static field for getApp and
 * sets up the global Universal Image Loader once from onCreate. The image setup pairs default
 * display options (placeholder drawables, disk caching only, RGB_565 bitmaps) with a loader
 * configuration (three download threads, newest-first queue, 1 MB memory cache, MD5-named disk
 * files capped at 100, 5 s connect and 30 s read timeouts). Any ImageLoader display call that
 * passes no options of its own uses these defaults.
 */
package com.normeren.melrivia.activity.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melrivia.base.constants.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.normeren.melrivia.activity.R;

public class App extends BaseApplication {
    private static final String TAG = "App";
    /**
     * 应用实例
     */
    private static App instance = null;
    /**
     * 图片加载器是否已初始化
     */
    private boolean initialized = false;
    /**
     * StorageRequestCode
     */
    private static final int STORAGE_REQUEST_CODE = 0x00;

    /**
     * 返回应用实例
     *
     * @return 应用实例
     */
    public static App getApp() {
        // Returns null until onCreate has run, so code that runs earlier, such as a
        // ContentProvider's onCreate, must not rely on it.
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first instance is kept; a later onCreate on another App object leaves the field
        // pointing at the first one.
        if (instance == null) {
            instance = this;
        }
        initImageLoader();
    }

    /**
     * 配置并初始化ImageLoader（只执行一次）
     */
    public void initImageLoader() {
        // The flag turns repeated calls into no-ops, and it is set before the configuration is
        // built, so a call made while the build is under way also returns at once.
        if (!initialized) {
            initialized = true;
            // RGB_565 stores 2 bytes per pixel instead of 4, so a 480x800 image takes 480*800*2 =
            // 768,000 bytes and fits inside the 1,048,576-byte memory cache configured below.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .showImageOnLoading(R.drawable.default_image_bg)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
            // memoryCacheExtraOptions caps the size of decoded images kept in memory at 480x800,
            // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI, and LIFO makes
            // the newest request load first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(1048576))
                    .memoryCacheSize(1024 * 1024)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheFileCount(100)
                    .defaultDisplayImageOptions(options)
                    .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30 * 1000))
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * 申请读取外部存储权限
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getApplicationContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        initUmeng();
    }

    public void initUmeng() {
    }

}
