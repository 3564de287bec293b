// Stand-in for the maker's Jce library (com.duowan.taf.jce), which this project does not hold.
package com.duowan.taf.jce;

import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads values written by JceOutputStream. Fields are looked up by tag in ascending order; fields
 * the reader doesn't ask for are skipped, and a field that is absent gives the default passed in
 * (null for strings, structs, lists and maps) unless it is required.
 */
public class JceInputStream {
    private ByteBuffer bs;
    protected String sServerEncoding = "UTF-8";

    public static class HeadData {
        public byte type;
        public int tag;

        public void clear() {
            type = 0;
            tag = 0;
        }
    }

    public JceInputStream() {
        this(new byte[0]);
    }

    public JceInputStream(ByteBuffer bs) {
        this.bs = bs;
    }

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.bs = ByteBuffer.wrap(bs);
        this.bs.position(pos);
    }

    public void warp(byte[] bs) {
        wrap(bs);
    }

    public void wrap(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public int setServerEncoding(String encoding) {
        this.sServerEncoding = encoding;
        return 0;
    }

    public ByteBuffer getBs() {
        return bs;
    }

    public static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 0x0F);
        hd.tag = (b & 0xF0) >> 4;
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    public void readHead(HeadData hd) {
        readHead(hd, bs);
    }

    private int peakHead(HeadData hd) {
        return readHead(hd, bs.duplicate());
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /** Moves to the field of this tag; false (nothing consumed past it) if the struct has none. */
    public boolean skipToTag(int tag) {
        try {
            HeadData hd = new HeadData();
            while (bs.hasRemaining()) {
                int len = peakHead(hd);
                if (hd.type == JceStruct.STRUCT_END || tag < hd.tag) {
                    return false;
                }
                if (tag == hd.tag) {
                    return true;
                }
                skip(len);
                skipField(hd.type);
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    public void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != JceStruct.STRUCT_END);
    }

    private void skipField() {
        HeadData hd = new HeadData();
        readHead(hd);
        skipField(hd.type);
    }

    private void skipField(byte type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1:
                skip(bs.get() & 0xFF);
                break;
            case JceStruct.STRING4:
                skip(bs.getInt());
                break;
            case JceStruct.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type: " + type);
        }
    }

    private static JceDecodeException typeMismatch(int tag, byte type) {
        return new JceDecodeException("type mismatch, tag: " + tag + ", type: " + type);
    }

    private static JceDecodeException requireMissing(int tag) {
        return new JceDecodeException("require field not exist, tag: " + tag);
    }

    private HeadData head(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            return hd;
        }
        if (isRequire) {
            throw requireMissing(tag);
        }
        return null;
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return c;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public short read(short n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return n;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public int read(int n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return n;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public long read(long n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return n;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            case JceStruct.LONG:
                return bs.getLong();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public float read(float n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return n;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.FLOAT:
                return bs.getFloat();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public double read(double n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return n;
        }
        switch (hd.type) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.FLOAT:
                return bs.getFloat();
            case JceStruct.DOUBLE:
                return bs.getDouble();
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public String read(String s, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return s;
        }
        int len;
        switch (hd.type) {
            case JceStruct.STRING1:
                len = bs.get() & 0xFF;
                break;
            case JceStruct.STRING4:
                len = bs.getInt();
                if (len < 0 || len > JceStruct.JCE_MAX_STRING_LENGTH) {
                    throw new JceDecodeException("string too long: " + len);
                }
                break;
            default:
                throw typeMismatch(tag, hd.type);
        }
        byte[] by = new byte[len];
        bs.get(by);
        return new String(by, Charset.forName(sServerEncoding));
    }

    public String[] read(String[] s, int tag, boolean isRequire) {
        return readArray(s, tag, isRequire);
    }

    public Map<String, String> readStringMap(int tag, boolean isRequire) {
        Map<String, String> sample = new HashMap<String, String>();
        sample.put("", "");
        return readMap(sample, tag, isRequire);
    }

    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        return readMap(new HashMap<K, V>(), m, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    private <K, V> HashMap<K, V> readMap(HashMap<K, V> mr, Map<K, V> m, int tag, boolean isRequire) {
        if (m == null || m.isEmpty()) {
            return new HashMap<K, V>();
        }
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        K mk = en.getKey();
        V mv = en.getValue();
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return null;
        }
        if (hd.type != JceStruct.MAP) {
            throw typeMismatch(tag, hd.type);
        }
        int size = readSize();
        for (int i = 0; i < size; i++) {
            K k = (K) read(mk, 0, true);
            V v = (V) read(mv, 1, true);
            mr.put(k, v);
        }
        return mr;
    }

    private int readSize() {
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        return size;
    }

    private int listSize(int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return -1;
        }
        if (hd.type != JceStruct.LIST) {
            throw typeMismatch(tag, hd.type);
        }
        return readSize();
    }

    public boolean[] read(boolean[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        boolean[] out = new boolean[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return null;
        }
        switch (hd.type) {
            case JceStruct.SIMPLE_LIST: {
                HeadData hh = new HeadData();
                readHead(hh);
                if (hh.type != JceStruct.BYTE) {
                    throw typeMismatch(tag, hh.type);
                }
                int size = readSize();
                byte[] out = new byte[size];
                bs.get(out);
                return out;
            }
            case JceStruct.LIST: {
                int size = readSize();
                byte[] out = new byte[size];
                for (int i = 0; i < size; i++) {
                    out[i] = read(out[0], 0, true);
                }
                return out;
            }
            default:
                throw typeMismatch(tag, hd.type);
        }
    }

    public short[] read(short[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        short[] out = new short[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    public int[] read(int[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    public long[] read(long[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        long[] out = new long[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    public float[] read(float[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        float[] out = new float[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    public double[] read(double[] l, int tag, boolean isRequire) {
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            out[i] = read(out[0], 0, true);
        }
        return out;
    }

    /** A list whose elements have the type of l's first element. */
    @SuppressWarnings("unchecked")
    public <T> List<T> readArray(List<T> l, int tag, boolean isRequire) {
        if (l == null || l.isEmpty()) {
            return new ArrayList<T>();
        }
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        ArrayList<T> out = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            out.add((T) read(l.get(0), 0, true));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readArray(T[] l, int tag, boolean isRequire) {
        if (l == null || l.length == 0) {
            throw new JceDecodeException("unable to get type of key and value.");
        }
        int size = listSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        T[] out = (T[]) Array.newInstance(l[0].getClass(), size);
        for (int i = 0; i < size; i++) {
            out[i] = (T) read(l[0], 0, true);
        }
        return out;
    }

    public <T> T[] read(T[] l, int tag, boolean isRequire) {
        return readArray(l, tag, isRequire);
    }

    public JceStruct directRead(JceStruct o, int tag, boolean isRequire) {
        return read(o, tag, isRequire);
    }

    /** A new struct of o's class, read from the field of this tag. */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) {
            return null;
        }
        if (hd.type != JceStruct.STRUCT_BEGIN) {
            throw typeMismatch(tag, hd.type);
        }
        JceStruct ref = o.newInit();
        if (ref == null) {
            try {
                ref = o.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new JceDecodeException("read struct error: " + e);
            }
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Reads a field of the same kind as o (a boxed number, string, map, list, array or struct). */
    @SuppressWarnings("unchecked")
    public <T> Object read(T o, int tag, boolean isRequire) {
        if (o instanceof Byte) {
            return read(((Byte) o).byteValue(), tag, isRequire);
        } else if (o instanceof Boolean) {
            return read(((Boolean) o).booleanValue(), tag, isRequire);
        } else if (o instanceof Short) {
            return read(((Short) o).shortValue(), tag, isRequire);
        } else if (o instanceof Integer) {
            return read(((Integer) o).intValue(), tag, isRequire);
        } else if (o instanceof Long) {
            return read(((Long) o).longValue(), tag, isRequire);
        } else if (o instanceof Float) {
            return read(((Float) o).floatValue(), tag, isRequire);
        } else if (o instanceof Double) {
            return read(((Double) o).doubleValue(), tag, isRequire);
        } else if (o instanceof String) {
            return read((String) o, tag, isRequire);
        } else if (o instanceof Map) {
            return readMap((Map<Object, Object>) o, tag, isRequire);
        } else if (o instanceof List) {
            return readArray((List<Object>) o, tag, isRequire);
        } else if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, isRequire);
        } else if (o instanceof byte[]) {
            return read((byte[]) o, tag, isRequire);
        } else if (o instanceof boolean[]) {
            return read((boolean[]) o, tag, isRequire);
        } else if (o instanceof short[]) {
            return read((short[]) o, tag, isRequire);
        } else if (o instanceof int[]) {
            return read((int[]) o, tag, isRequire);
        } else if (o instanceof long[]) {
            return read((long[]) o, tag, isRequire);
        } else if (o instanceof float[]) {
            return read((float[]) o, tag, isRequire);
        } else if (o instanceof double[]) {
            return read((double[]) o, tag, isRequire);
        } else if (o instanceof Object[]) {
            return readArray((Object[]) o, tag, isRequire);
        }
        throw new JceDecodeException("read object error: unsupported type "
                + (o == null ? "null" : o.getClass().getName()));
    }
}
