/*
 * Sends log output to Android's Log, and pretty-prints JSON, only in debug mode. Every public
 * method first checks BaseApplication.debugMode, so when it is off nothing is logged and
 * formatJson returns an empty string. The one-argument methods log under the fixed TAG and the
 * tagged ones under the caller's tag. formatJson relies on isQuoteEscaped to skip over string
 * contents and on indent to build each line's leading spaces.
 */
package com.melrivia.base.util;

import android.util.Log;

import com.melrivia.base.constants.BaseApplication;

public class LogUtils {
    private static final String TAG = "LOG_TAG";
    private static final String INDENT = "  ";
    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated！");
    }


    /**
     * Concatenating with an empty string turns a null argument into the text null instead of
     * failing, and any other object is logged through its toString.
     */
    public static void info(Object str) {
        if (BaseApplication.debugMode) {
            Log.i(TAG, str + "");
        }
    }

    public static void debug(Object str) {
        if (BaseApplication.debugMode) {
            Log.d(TAG, str + "");
        }
    }

    public static void error(Object str) {
        if (BaseApplication.debugMode) {
            Log.e(TAG, str + "");
        }
    }

    public static void verbose(Object str) {
        if (BaseApplication.debugMode) {
            Log.v(TAG, str + "");
        }
    }

    /**
     * Both tag and message go through + "", so a null tag is logged under the tag text null.
     */
    public static void infoTagged(Object tag, Object str) {
        if (BaseApplication.debugMode) {
            Log.i(tag + "", str + "");
        }
    }

    public static void debugTagged(Object tag, Object str) {
        if (BaseApplication.debugMode) {
            Log.i(tag + "", str + "");
        }
    }

    public static void errorTagged(Object tag, Object str) {
        if (BaseApplication.debugMode) {
            Log.i(tag + "", str + "");
        }
    }

    public static void verboseTagged(Object tag, Object str) {
        if (BaseApplication.debugMode) {
            Log.i(tag + "", str + "");
        }
    }

    /**
     * 解决打印不完整
     *
     * @param msg
     */
    public static void logLong(String msg) {
        if (BaseApplication.debugMode) {
            // A null msg throws NullPointerException here when debug mode is on.
            long size = msg.length();
            // Only lengths above 2048 are split; a message of exactly 2048 characters goes to the
            // single call in the else branch.
            if (size >= 2048 && size != 2048) {
                String subMsg;
                while (msg.length() > 2048) {
                    subMsg = msg.substring( 0, 2048 );
                    // For example, 5000 characters give pieces of 2048 and 2048, then a last line
                    // of 904.
                    msg = msg.substring( 2048 );
                    Log.e( TAG, subMsg );
                }
                // After the loop at most 2048 characters remain, and they are logged as the last
                // piece.
                Log.e( TAG, msg);
            } else {
                Log.e( TAG, msg);
            }
        }
    }

    /**
     * 格式化json字符串
     *
     * @param jsonStr 需要格式化的json串
     * @return 格式化后的json串
     */
    public static String formatJson(String jsonStr) {
        // Quoted strings are copied unchanged, each brace or bracket opens or closes an indent
        // level of two spaces, and each comma starts a new line. For example {"a":[1,2]} becomes
        // six lines: {, then "a":[ indented two spaces, then 1, and 2 indented four, then ]
        // indented two, then }.
        int i = 0;
        if (!BaseApplication.debugMode) {
            jsonStr = "";
        } else {
            try {
                char[] chars = jsonStr.toCharArray();
                StringBuilder builder = new StringBuilder();
                int indentation = 0;
                // Whitespace outside strings is kept by the default case and is not stripped.
                while (i < chars.length) {
                    if (chars[i] == '"') {
                        builder.append(chars[i]);
                        i++;
                        // Copy the quoted text up to the closing quote that is not escaped.
                        for (; i < chars.length; i++) {
                            if (chars[i] == '"' && !isQuoteEscaped(chars, i)) {
                                builder.append(chars[i]);
                                i++;
                                break;
                            }
                            builder.append(chars[i]);
                        }
                        // The inner loop has already moved i past the closing quote, so the i++ at
                        // the bottom is skipped. An unterminated string is copied to the end and
                        // the outer loop stops.
                        continue;
                    }
                    switch (chars[i]) {
                        case '{':
                        case '[':
                            indentation++;
                            builder.append(chars[i]);
                            builder.append('\n').append(indent(indentation));
                            break;
                        case '}':
                        case ']':
                            // Unbalanced closers can drive indentation below zero, and indent then
                            // returns an empty string.
                            indentation--;
                            builder.append('\n').append(indent(indentation)).append(chars[i]);
                            break;
                        case ',':
                            builder.append(',');
                            builder.append('\n').append(indent(indentation));
                            break;
                        default:
                            builder.append(chars[i]);
                    }
                    i++;
                }
                jsonStr = builder.toString();
            } catch (Exception e) {
                // Any runtime failure, such as a null jsonStr at toCharArray, is printed and the
                // input is returned unchanged, so a null input returns null.
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    /**
     * Counts the backslashes directly before the quote, and an odd count means the quote itself is
     * escaped. With one backslash before it the quote is escaped; with two, the backslashes pair
     * up and the quote ends the string.
     */
    private static boolean isQuoteEscaped(char[] stringChars, int quoteIndex) {
        int backslashCount = 0;
        while (--quoteIndex > -1) {
            if (stringChars[quoteIndex] == '\\') {
                backslashCount++;
                continue;
            }
            break;
        }
        if (backslashCount == 0 || backslashCount % 2 == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns count copies of INDENT, so level 2 gives four spaces, and zero or a negative count
     * gives an empty string.
     */
    private static String indent(int count) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < count; i++) {
            str.append(INDENT);
        }
        return str.toString();
    }
}
