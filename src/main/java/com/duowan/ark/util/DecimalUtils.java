/*
 * Parses a long after trimming whitespace; null text, text that is not a number such as "12a", or
 * a value too large for a long all give def.
 */
package com.duowan.ark.util;

public class DecimalUtils {
    public static long safelyParseLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
