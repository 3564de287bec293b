// Stand-in for the transport SDK's collection helper (com.dallevex.mtp.utils.FP).
package com.dallevex.mtp.utils;

import java.util.Collection;
import java.util.Map;

public class FP {
    public static boolean empty(Collection<?> c) { return c == null || c.isEmpty(); }
    public static boolean empty(Map<?, ?> m) { return m == null || m.isEmpty(); }
    public static boolean empty(CharSequence s) { return s == null || s.length() == 0; }
}
