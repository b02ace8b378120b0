/*
 * Keeps one shared Retrofit client, built with the RxJava2 call adapter and the fastjson
 * converter, for a base URL taken from a system property that falls back to Constants.BASE_URL.
 */
package com.melrivia.base.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.normeren.melrivia.activity.app.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit clients of the app's servers; index 0 is the app's server, Constants.BASE_URL
 * unless the "melrivia.baseUrl" setting names another.
 */
public class RetrofitManager {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getRetrofit(int index) {
        // The property is read on every call, so a change at run time takes effect the next time a
        // client is asked for.
        String baseUrl = System.getProperty("melrivia.baseUrl", Constants.BASE_URL);
        // Builds the client only when none is cached or the URL differs from the one the cached
        // client was built for; synchronized stops two threads from building at once.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
