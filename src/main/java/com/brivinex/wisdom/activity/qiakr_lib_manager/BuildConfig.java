package com.brivinex.wisdom.activity.qiakr_lib_manager;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.brivinex.wisdom.activity.qiakr_lib_manager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 121;
    public static final String VERSION_NAME = "1.4.12";
}
