/*
 * Computes MD5 digests as 32-character lowercase hex strings. md5 does the hashing, and the two
 * helpers build the input text and call it with UTF-8. Each digest is also written to the Logger
 * at debug level.
 */
package com.melrivia.base.util;

import com.orhanobut.logger.Logger;

import java.security.MessageDigest;
import java.util.Random;

public class Md5Utils {

    private final static String[] strDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};


    /**
     * A null or empty encode uses the platform default charset. An unknown charset name, a null
     * text or any other failure is rethrown as IllegalArgumentException.
     */
    public static String md5(String text, String encode) {
        String returnStr = null;
        try {
            returnStr = new String(text);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            if (encode != null && !"".equals(encode)) {
                returnStr = toHex(md5.digest(returnStr.getBytes(encode)));
            } else {
                returnStr = toHex(md5.digest(returnStr.getBytes()));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Logger.d("================MD5：" + returnStr.toString(), new Object[0]);
        return returnStr;
    }

    private static String toHex(byte[] bytes) {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {

        // Adding 256 maps signed bytes into 0..255, so -1 becomes 255 and gives ff, while 10 gives
        // 0a.
        int ret = b;
        if (ret < 0)
            ret += 256;

        int m = ret / 16;
        int n = ret % 16;
        return strDigits[m] + strDigits[n];
    }



    public static String md5Salted(String userName, long salt) {
        // A random number from 0 to 999 is appended after the salt, so the same arguments usually
        // give a different digest on each call.
        Random r = new Random();
        String order = userName + salt + r.nextInt(1000);
        return md5(order, "UTF-8");
    }

    public static String md5Joined(String appKey, String timeStamp, String nonce) {
        String order = appKey + timeStamp + nonce;
        return md5(order, "UTF-8");
    }
}
