/*
 * Collects one request's fields in a HashMap, seeded with the stored token when there is one, and
 * hands that map to the call.
 */
package com.melrivia.base.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.normeren.melrivia.activity.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one request. The signed-in user's stored "token" goes with every request, so
 * callers put only their own fields.
 */
public class RequestParams {
    private final Map<String, Object> params = new HashMap<>();

    public RequestParams(Context context) {
        String token = PreferenceUtil.getString(context, "token");
        // An empty or missing token is left out rather than sent as an empty field.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
    }

    /**
     * A repeated key overwrites the earlier value, the seeded token included; returns this so
     * calls can be chained.
     */
    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putString(String key, String value) {
        return put(key, value);
    }

    public RequestParams putInt(String key, int value) {
        return put(key, value);
    }

    /**
     * toMap, build and getParams all return the same live map rather than a copy, so later put
     * calls show up in it.
     */
    public Map<String, Object> toMap() {
        return params;
    }

    public Map<String, Object> build() {
        return params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
