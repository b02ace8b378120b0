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
     * Flag 2 drops line breaks and flag 8 uses - and _ instead of + and /. decode must pass the
     * same flags to read this output.
     */
    public static String encode(byte[] binaryData) {
        // NO_WRAP | URL_SAFE
        int flags = 2 | 8;
        return Base64.encodeToString(binaryData, flags);
    }

    public static byte[] decode(String base64String) {

        // NO_WRAP | URL_SAFE
        int flags = 2 | 8;

        return Base64.decode(base64String, flags);
    }
}
