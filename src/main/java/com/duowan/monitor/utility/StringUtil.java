/*
 * Null-tolerant emptiness test: null and zero-length sequences both count as empty.
 */
package com.duowan.monitor.utility;

public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
