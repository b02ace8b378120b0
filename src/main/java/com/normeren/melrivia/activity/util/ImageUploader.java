package com.normeren.melrivia.activity.util;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload.Uploader;
import com.normeren.melrivia.activity.app.Constants;

/**
 * 图片上传：向应用服务器取七牛上传凭证后上传
 */
public class ImageUploader extends Uploader {

    @Override
    public String getUploadUrl() {
        // When the "melrivia.baseUrl" system property is set, it replaces Constants.BASE_URL as
        // the server that hands out the upload token.
        return System.getProperty("melrivia.baseUrl", Constants.BASE_URL) + "/app/getUploadToken.json";
    }

    /** Where an uploaded key is served: the CDN, or the server the "melrivia.baseUrl" setting names. */
    public static String urlOf(String key) {
        String baseUrl = System.getProperty("melrivia.baseUrl");
        return (baseUrl == null ? Constants.CDN_URL : baseUrl + "/") + key;
    }
}
