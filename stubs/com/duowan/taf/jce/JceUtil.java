// Stand-in for the maker's Jce library (com.duowan.taf.jce), which this project does not hold.
package com.duowan.taf.jce;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** Equality, hashing and ordering helpers that the structs use field by field. */
public final class JceUtil {
    private static final int HASH_SEED = 37;

    private JceUtil() {
    }

    public static boolean equals(boolean l, boolean r) {
        return l == r;
    }

    public static boolean equals(byte l, byte r) {
        return l == r;
    }

    public static boolean equals(char l, char r) {
        return l == r;
    }

    public static boolean equals(short l, short r) {
        return l == r;
    }

    public static boolean equals(int l, int r) {
        return l == r;
    }

    public static boolean equals(long l, long r) {
        return l == r;
    }

    public static boolean equals(float l, float r) {
        return Float.compare(l, r) == 0;
    }

    public static boolean equals(double l, double r) {
        return Double.compare(l, r) == 0;
    }

    public static boolean equals(Object l, Object r) {
        if (l == null || r == null) {
            return l == r;
        }
        if (l.getClass().isArray() && r.getClass().isArray()) {
            return Arrays.deepEquals(new Object[] {l}, new Object[] {r});
        }
        return l.equals(r);
    }

    public static int compareTo(boolean l, boolean r) {
        return Boolean.compare(l, r);
    }

    public static int compareTo(byte l, byte r) {
        return Byte.compare(l, r);
    }

    public static int compareTo(char l, char r) {
        return Character.compare(l, r);
    }

    public static int compareTo(short l, short r) {
        return Short.compare(l, r);
    }

    public static int compareTo(int l, int r) {
        return Integer.compare(l, r);
    }

    public static int compareTo(long l, long r) {
        return Long.compare(l, r);
    }

    public static int compareTo(float l, float r) {
        return Float.compare(l, r);
    }

    public static int compareTo(double l, double r) {
        return Double.compare(l, r);
    }

    public static <T extends Comparable<T>> int compareTo(T l, T r) {
        return l.compareTo(r);
    }

    public static int hashCode(boolean o) {
        return HASH_SEED * 17 + (o ? 0 : 1);
    }

    public static int hashCode(byte o) {
        return HASH_SEED * 17 + o;
    }

    public static int hashCode(char o) {
        return HASH_SEED * 17 + o;
    }

    public static int hashCode(short o) {
        return HASH_SEED * 17 + o;
    }

    public static int hashCode(int o) {
        return HASH_SEED * 17 + o;
    }

    public static int hashCode(long o) {
        return HASH_SEED * 17 + (int) (o ^ (o >>> 32));
    }

    public static int hashCode(float o) {
        return HASH_SEED * 17 + Float.floatToIntBits(o);
    }

    public static int hashCode(double o) {
        return hashCode(Double.doubleToLongBits(o));
    }

    public static int hashCode(Object o) {
        if (o == null) {
            return 629;
        }
        if (o.getClass().isArray()) {
            return Arrays.deepHashCode(new Object[] {o});
        }
        return o.hashCode();
    }

    public static byte[] getJceBufArray(ByteBuffer buffer) {
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
