/*
 * Keeps one Volley RequestQueue for the whole process, backed by a disk cache and an
 * HttpURLConnection stack, and started as soon as it is created. getInstance builds it on the
 * first call using double-checked locking on a volatile field. Later calls return the same object
 * whatever Context they pass. add hands requests to that queue, and Uploader uses it for token
 * fetches.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;

import java.io.File;

/**
 * The Singleton manager class for network requests.
 */
public class RequestManager {
    /**
     * The request queue.
     */
    private RequestQueue requestQueue = null;

    private Context context = null;

    /**
     * The singleton.
     */
    private static volatile RequestManager instance;

    private RequestManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity
        // passed to getInstance.
        this.context = context.getApplicationContext();
        requestQueue = createRequestQueue(this.context);
    }

    /**
     * Returns the Singleton.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Add a request.
     */
    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    private RequestQueue createRequestQueue(Context context) {
        final File rootCache = context.getExternalCacheDir();
        // Falls back to internal cache storage when getExternalCacheDir returns null, such as when
        // external storage is not mounted.
        File cacheDir = rootCache == null ? context.getCacheDir() : rootCache;
        cacheDir = new File(cacheDir, Constants.CacheConfig.CACHE_DIR_NAME);
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        Network network = new BasicNetwork(new HurlStack());
        Cache cache = new DiskBasedCache(cacheDir, Constants.CacheConfig.DISK_CACHE_BYTES);
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Because the queue is started here, requests begin as soon as add is called, and nothing
        // in this class stops the queue.
        requestQueue.start();
        return requestQueue;
    }
}
