/*
 * Null-tolerant emptiness tests: each overload treats null the same as an empty collection, map,
 * text or array, so callers skip a separate null check.
 */
package com.duowan.ark.util;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public class FP {
    public static boolean empty(Collection<?> c) { return c == null || c.isEmpty(); }
    public static boolean empty(Map<?, ?> m) { return m == null || m.isEmpty(); }
    /**
     * Only the length counts, so a string of spaces is not empty.
     */
    public static boolean empty(CharSequence s) { return s == null || s.length() == 0; }
    public static boolean empty(Object[] a) { return a == null || a.length == 0; }
    public static boolean empty(int[] a) { return a == null || a.length == 0; }
    public static boolean empty(long[] a) { return a == null || a.length == 0; }
    public static boolean empty(byte[] a) { return a == null || a.length == 0; }
}
