package com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload;

/**
 * The listener for monitor upload file progress status.
 */
public interface UploadListener {
    /**
     * The retry callback.
     */
    void onRetry(String filename, String key);

    /**
     * The progress callback.
     */
    void onProgress(String filename, String key, int percent);

    /**
     * The success callback.
     */
    void onSuccess(String filename, String key, String extra);

    /**
     * The failure callback.
     */
    void onFailure(String filename, String key, String response);
}
