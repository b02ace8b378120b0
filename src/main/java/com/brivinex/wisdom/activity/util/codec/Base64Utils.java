package com.brivinex.wisdom.activity.util.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Utils {
    /**
     * Returns null only if UTF-8 is unsupported.
     */
    public static String encodeUtf8(String string) {
        String base64String;
        try {
            base64String = encode(string.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            base64String = null;
        }
        return base64String;
    }

    /**
     * NO_WRAP drops line breaks and URL_SAFE uses - and _ instead of + and /. decode must pass the
     * same flags to read this output.
     */
    public static String encode(byte[] binaryData) {
        return Base64.encodeToString(binaryData, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static byte[] decode(String base64String) {

        return Base64.decode(base64String, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
