/*
 * Joins string arrays into one string, either with a caller's separator or comma-separated with
 * each element wrapped in double quotes.
 */
package com.brivinex.wisdom.activity.util.codec;

public final class StringUtils {
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        // The buffer size is only a guess: the separator length plus the first element's length
        // (16 if that element is null), times the count. For {"ab", "c"} with "," that gives 1 * 2
        // + 2 * 2 = 6.
        int bufSize = (separator != null && !separator.equals("") ? separator.length() : 0)
                * (arraySize == 0 ? 0 : arraySize) + (arraySize == 0 ? 0 : (array[0] != null ? array[0].length() : 16) * arraySize);
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i = i + 1) {
            if (i > 0) {
                // A null separator appends "null" between elements. Null elements add nothing, so
                // {"a", null, "b"} with "," gives "a,,b".
                buf.append(separator);
            }

            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * A null array throws NullPointerException. A null element is written as null inside quotes,
     * so {"a", null} gives "a","null".
     */
    public static String joinQuoted(String[] array) {
        int arraySize = array.length;
        int bufSize = (arraySize == 0 ? 0 : (array[0] != null ? array[0].length() : 16) + 3) * arraySize;
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i = i + 1) {
            if (i > 0) {
                buf.append(',');
            }

            buf.append('\"');
            buf.append(array[i]);
            buf.append('\"');
        }
        return buf.toString();
    }

}
