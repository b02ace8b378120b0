/*
 * Uploads a local file to Qiniu storage with an upload token issued by the app's server, and
 * reports progress and the outcome through an UploadListener. uploadFile first builds a storage
 * key, then checks the token fetch time kept in preferences. With a fresh token it calls
 * UploadManager.put directly. Otherwise requestTokenThenUpload posts the session token to the
 * subclass's getUploadUrl through the shared RequestManager queue. parseUploadToken saves the
 * image token, the audio token and the fetch time, and a non-empty token makes uploadFile run
 * again. The lazily built uploadManager is kept and reused by later uploads on the same instance.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.melrivia.base.util.Md5Utils;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.brivinex.wisdom.activity.qiakr_lib_manager.model.Credentials;
import com.brivinex.wisdom.activity.qiakr_lib_manager.network.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The upload class for uploading files to Qiniu
 */
public abstract class Uploader {

    private static final String TAG = "QiniuUploader";


    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000. A token fetched at time t is reused
     * until t + 3,600,000, and later uploads fetch a new one.
     */
    private static final int TOKEN_VALID_MS = 1000 * 60 * 60;

    /**
     * Built on the first upload whose file passes the checks, then kept for this instance's later
     * uploads.
     */
    private UploadManager uploadManager;

    /**
     * Every child should implement this method so that the Uploader can send request for upload
     * token.
     */
    public abstract String getUploadUrl();

    /**
     * Uploads the file through path
     */
    public void uploadPath(Context context, int uploadType, String filePath, UploadListener uploadListener, String extra) {
        // A null or empty path is dropped silently, and no listener callback fires.
        if (!TextUtils.isEmpty(filePath)) {
            uploadFile(context, uploadType, new File(filePath), uploadListener, extra);
        }
    }

    /**
     * Uploads the file.
     */
    public void uploadFile(Context context, int uploadType, File file, UploadListener uploadListener, String extra) {
        // A null or missing file returns here before any listener callback, so the caller hears
        // nothing about it.
        if (file == null || !file.exists()) {
            return;
        }
        Log.d(TAG, "uploadFile : " + file.getAbsolutePath() + ", extra : " + extra);
        if (uploadManager == null) {
            // Files go to Qiniu, or to the server the "melrivia.baseUrl" setting names.
            String upHost = System.getProperty("melrivia.baseUrl");
            uploadManager = upHost == null ? new UploadManager()
                    : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{Uri.parse(upHost).getEncodedAuthority()})).build());
        }

        String keyFinal;
        // The key is the MD5 of the current time in milliseconds followed by the absolute path, so
        // two uploads of one file get different keys. User logs add a "userlog_" + extra prefix,
        // so extra "42" gives "userlog_42_<md5>". When a token fetch is needed, this key is
        // dropped and the rerun of uploadFile builds a new one.
        if (uploadType == Constants.UploadType.USER_LOG) {
            keyFinal = "userlog_" + extra + "_" + Md5Utils.md5(
                    System.currentTimeMillis() + file.getAbsolutePath(), Constants.CHARSET);
        } else {
            keyFinal = Md5Utils.md5(System.currentTimeMillis() + file.getAbsolutePath(), Constants.CHARSET);
        }
        final String key = keyFinal;

        // The image and audio tokens share this one timestamp, which parseUploadToken writes.
        long lastUpdate = PreferenceUtil.getLong2(context, Constants.PrefKeys.LAST_TOKEN_UPDATE);
        // Zero means no fetch was recorded or its token was rejected, and anything older than an
        // hour forces a refresh.
        // After a successful refresh this method runs again and takes the cached-token branch.
        if (lastUpdate == 0 || System.currentTimeMillis()- lastUpdate > TOKEN_VALID_MS) {
            //获取Token，上传文件
            requestTokenThenUpload(context, uploadType, file, uploadListener, extra);
        } else {
            //token未失效，直接使用
            String token = "";
            // type 0 and user logs use the image token
            if (uploadType == 0 || uploadType == Constants.UploadType.USER_LOG) {
                token = PreferenceUtil.getString2(context, Constants.PrefKeys.IMAGE_TOKEN);
            } else if (uploadType == Constants.UploadType.AUDIO) {
                token = PreferenceUtil.getString2(context, Constants.PrefKeys.AUDIO_TOKEN);
            }
            // An empty cached token sends onRetry with the new key instead of uploading, and no
            // fetch starts here. This happens for an AUDIO upload when the server gave no audio
            // token, and for any type not matched above.
            if (TextUtils.isEmpty(token)) {
                if (uploadListener != null) {
                    uploadListener.onRetry(file.getAbsolutePath(), key);
                }
            } else {
                // The completion handler reads x:extra back from the response JSON and hands it to
                // onSuccess.
                Map<String, String> params = new HashMap<>();
                if (extra != null) {
                    params.put("x:extra", extra);
                }

                // The options set no MIME type and no CRC check, and the cancellation signal never
                // reports cancelled, so this signal cannot stop a started upload.
                UploadOptions options = new UploadOptions(params, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if (uploadListener != null) {
                            // The SDK reports a fraction, so 0.456 becomes Math.round(45.6) = 46.
                            int percentInt = (int) Math.round(percent * 100);
                            uploadListener.onProgress(file.getAbsolutePath(), key, percentInt);
                        }
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });

                uploadManager.put(file, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
//                key：文件名
                            try {
                                // The key reported to onSuccess comes from the server's response.
                                // If the response has no "key", getString throws, the exception is
                                // only printed, and no listener callback fires.
                                String keyName = response.getString("key");
                                String extra = response.optString("x:extra");
                                if (uploadListener != null) {
                                    uploadListener.onSuccess(file.getAbsolutePath(), keyName, extra);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // HTTP 401 is routed to onRetry with the generated key, and the stored
                            // token's time is cleared so the retry fetches a new one; every other
                            // error goes to onFailure.
                            if (info.statusCode == 401) {
                                PreferenceUtil.putLong(context, Constants.PrefKeys.LAST_TOKEN_UPDATE, 0);
                                if (uploadListener != null) {
                                    uploadListener.onRetry(file.getAbsolutePath(), keyFinal);
                                }
                            } else {
                                if (uploadListener != null) {
                                    uploadListener.onFailure(file.getAbsolutePath(), key, info.error);
                                }
                            }
                        }
                    }
                }, options);
            }
        }
    }

    /**
     * 发送http请求，获得七牛Token，然后上传文件
     */
    private void requestTokenThenUpload(final Context context, final int uploadType, final File file, final UploadListener uploadListener, final String extra) {
        // Volley calls both listeners on the main thread. An empty or unparsable token response
        // calls onFailure with an empty key and response, and a network error passes
        // error.toString() as the response.
        StringRequest request = new StringRequest(Request.Method.POST, getUploadUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "requestWithHttp-onResponse");
                String token = parseUploadToken(context, response);
                if (!TextUtils.isEmpty(token)) {
                    // The rerun uses the original arguments, so it builds a fresh key and picks
                    // the image or audio token by type from what parseUploadToken just saved.
                    uploadFile(context, uploadType, file, uploadListener, extra);
                } else {
                    if (uploadListener != null) {
                        uploadListener.onFailure(file.getAbsolutePath(), "", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "requestWithHttp-onErrorResponse: " + error.toString());
                if (uploadListener != null) {
                    uploadListener.onFailure(file.getAbsolutePath(), "", error.toString());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The session token the app stored at sign-in.
                Credentials credentials = new Credentials();
                // Volley calls getParams when it builds the POST body, so the token is read at
                // send time. Only a non-null token is added, otherwise the form body is empty.
                credentials.setToken(PreferenceUtil.getString2(context, Constants.ResponseKeys.TOKEN));
                Map<String, String> params = new HashMap<>();
                if (credentials.getToken() != null) {
                    params.put(Constants.ResponseKeys.TOKEN, credentials.getToken());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // The request times out after 10000 ms and is retried once. Volley grows the timeout by
        // timeout * multiplier, so the retry waits 10000 + 10000 * 1.0 = 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.CacheConfig.TIMEOUT_MS, Constants.CacheConfig.MAX_RETRIES, Constants.CacheConfig.INITIAL_BACKOFF_MULTIPLIER));
        RequestManager.getInstance(context).add(request);
    }

    /**
     * Accepts a body whose status is 0, as a number or a string, since optString converts it. Its
     * result, an object or a JSON string, must hold uptoken, while audioUptoken is read from the
     * top level. Any other shape, or a parse error, returns "" and stores nothing. The fetch time
     * is saved only alongside a non-empty image token.
     */
    private String parseUploadToken(Context context, String response) {
        String token = "";
        try {
            JSONObject tokenResponseObj = new JSONObject(response);
            if (tokenResponseObj.has(Constants.ResponseKeys.STATUS)) {
                String status = tokenResponseObj.optString(Constants.ResponseKeys.STATUS);
                if ("0".equals(status)) {
                    String result = tokenResponseObj.optString(Constants.ResponseKeys.RESULT);
                    token = new JSONObject(result).optString("uptoken");
                    if (!TextUtils.isEmpty(token)) {
                        PreferenceUtil.putString(context, Constants.PrefKeys.IMAGE_TOKEN, token);
                        PreferenceUtil.putString(context, Constants.PrefKeys.AUDIO_TOKEN, tokenResponseObj.optString("audioUptoken"));
                        PreferenceUtil.putLong(context, Constants.PrefKeys.LAST_TOKEN_UPDATE, System.currentTimeMillis());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}
