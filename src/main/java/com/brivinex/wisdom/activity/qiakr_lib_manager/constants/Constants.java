/*
 * Shared constants: preference file names and keys, names of response fields, storage paths,
 * upload type codes, and Volley request and cache settings. The nested classes group the values by
 * use. Uploader reads PrefKeys, ResponseKeys, UploadType and CacheConfig, and RequestManager reads
 * CacheConfig.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.constants;

import android.os.Environment;

/**
 * Defines a set of constants used for the project.
 */
public class Constants {

    public static final String EMPTY = "";

    // Charset
    public static final String CHARSET = "UTF-8";

    // Preferences file name
    public static final String PREF_FILE = "store_preference_file";
    public static final String REMOTE_PREF_FILE = "remote_shared_file";

    // Preferences key
    public static final String PUSH_TOKEN_KEY = "push_token_id";
    public static final String QR_SCAN_RESULT_KEY = "qr_scan_result";

    // Some extensions
    public static final String IMAGE_EXT = ".jpg";

    // Some prefixes
    public static final String IMAGE_PREFIX = "IMG_";
    public static final String HTTP_SCHEME = "http://";

    // Directories
    public static final String APP_DIR = "/eguo/eke/";
    public static final String PICTURE_DIR = "picture/";
    public static final String TEMP_DIR = "temp/";
    public static final String CACHE_DIR = "cache/";
    public static final String CAMERA_DIR = "camera/";
    public static final String RESOURCE_DIR = "resource/";

    /**
     * Read once, when Constants is first loaded, from the external storage root. The paths below
     * are built by plain string concatenation, so each piece ends with a slash. For example,
     * ROOT_DIR is SD_ROOT + "/eguo/eke/".
     */
    public static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath();
    public static final String ROOT_DIR = SD_ROOT + APP_DIR;
    /**
     * PICTURE_TEMP_DIR is ROOT_DIR + "picture/temp/", and CAMERA_ROOT_DIR is ROOT_DIR +
     * "cache/camera/".
     */
    public static final String PICTURE_TEMP_DIR  = ROOT_DIR + PICTURE_DIR + TEMP_DIR;
    public static final String CACHE_ROOT_DIR = ROOT_DIR + CACHE_DIR;
    public static final String CAMERA_ROOT_DIR = CACHE_ROOT_DIR + CAMERA_DIR;
    public static final String RESOURCE_ROOT_DIR = CACHE_ROOT_DIR + RESOURCE_DIR;
    /**
     * Where the app keeps its own pictures (camera shots, crops): <sd root>/eguo/eke/picture/.
     */
    public static final String IMAGE_DIR = ROOT_DIR + PICTURE_DIR;

    public static final int BUFFER_SIZE = 1024;

    public static final String WEBVIEW_CACHE_NAME = "qiakr_wv";


    // Http request response keys
    public static class ResponseKeys {
        /**
         * Names of JSON fields and form parameters. TOKEN is both the form field Uploader posts
         * and the preference key it reads the session token from.
         */
        public static final String TOKEN = "token";
        public static final String DEVICE_ID = "did";
        public static final String TYPE = "type";
        public static final String STATUS = "status";
        public static final String RESULT = "result";
        public static final String CONTENT = "content";
        public static final String ERROR_MESSAGE = "errmsg";
        public static final String MSG_ID = "msgId";
        public static final String RETURN_CODE = "returnCode";
    }


    // sharedPreferences keys
    public static class PrefKeys {
        public static final String IS_AUTO_LOGIN = "is_auto_login";
        public static final String CURRENT_USER_INFO = "current_user_info";
        /**
         * Epoch milliseconds of the last successful token fetch. Uploader writes 0 here after an
         * HTTP 401 so that the next upload fetches again.
         */
        public static final String LAST_TOKEN_UPDATE = "last_token_update";
        /**
         * Upload tokens cached by Uploader's parseUploadToken.
         */
        public static final String AUDIO_TOKEN = "audio_token";
        public static final String IMAGE_TOKEN = "image_token";
        public static final String SERVICE_INFO = "service_info_key";
        public static final String IS_USER_TERMINATED = "is_user_terminated";
        public static final String APP_UPDATE_RELEASE_NOTE = "app_update_release_note";
    }

    /**
     * Uploader picks the audio token for AUDIO and the image token for 0 and USER_LOG. USER_LOG
     * also adds a prefix to the storage key.
     */
    public static class UploadType {

        public static final int AUDIO = 1;
        public static final int IMAGE = 2;
        public static final int USER_LOG = 3;
    }

    public static class CacheConfig {
        /**
         * Uploader passes TIMEOUT_MS, MAX_RETRIES and INITIAL_BACKOFF_MULTIPLIER to Volley's
         * DefaultRetryPolicy.
         */
        public static final int TIMEOUT_MS = 10000;
        public static final int MAX_RETRIES = 1;
        public static final float INITIAL_BACKOFF_MULTIPLIER = 1.0f;
        public static final float BACKOFF_MULTIPLIER = 2.0f;

        /**
         * 25 * 1024 * 1024 = 26,214,400 bytes for the Volley disk cache, which is kept in the
         * CACHE_DIR_NAME subfolder of the app cache directory.
         */
        public static final int DISK_CACHE_BYTES = 25 * 1024 * 1024;
        public static final String CACHE_DIR_NAME = "/http_cache";
    }

    /**
     * Integer codes with NONE = -1. CODE_2 and CODE_2_ALT both equal 2, so a comparison cannot
     * tell them apart.
     */
    public static class ActionCodes {

        public static final int NONE = -1;
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_2_ALT = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final String KEY_HOME_ACTION = "key_home_action";
        public static final int CODE_6 = 6;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
    }
}
