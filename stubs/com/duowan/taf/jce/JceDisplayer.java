// Stand-in for the maker's Jce library (com.duowan.taf.jce), which this project does not hold.
package com.duowan.taf.jce;

import java.util.Collection;
import java.util.Map;

/** Writes a struct's fields as indented "name: value" lines, for logs and toString. */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    private void ps(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    private JceDisplayer line(String fieldName, Object value) {
        ps(fieldName);
        sb.append(value).append('\n');
        return this;
    }

    public JceDisplayer display(boolean b, String fieldName) {
        return line(fieldName, b ? "T" : "F");
    }

    public JceDisplayer display(byte n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(char n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(short n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(int n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(long n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(float n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(double n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(String s, String fieldName) {
        return line(fieldName, s);
    }

    public JceDisplayer display(byte[] v, String fieldName) {
        return line(fieldName, v == null ? "null" : "[" + v.length + "] " + HexUtil.bytes2HexStr(v));
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String fieldName) {
        ps(fieldName);
        if (m == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(m.size()).append(", {\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Map.Entry<K, V> en : m.entrySet()) {
            inner.display(en.getKey(), "key");
            inner.display(en.getValue(), "value");
        }
        ps(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(Collection<T> l, String fieldName) {
        ps(fieldName);
        if (l == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(l.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T e : l) {
            inner.display(e, null);
        }
        ps(null);
        sb.append("]\n");
        return this;
    }

    public <T> JceDisplayer display(T[] l, String fieldName) {
        return display(l == null ? null : java.util.Arrays.asList(l), fieldName);
    }

    public JceDisplayer display(JceStruct s, String fieldName) {
        ps(fieldName);
        if (s == null) {
            sb.append("null\n");
            return this;
        }
        sb.append("{\n");
        s.display(sb, level + 1);
        ps(null);
        sb.append("}\n");
        return this;
    }

    public JceDisplayer display(Object o, String fieldName) {
        if (o instanceof JceStruct) {
            return display((JceStruct) o, fieldName);
        } else if (o instanceof Map) {
            return display((Map<?, ?>) o, fieldName);
        } else if (o instanceof Collection) {
            return display((Collection<?>) o, fieldName);
        } else if (o instanceof byte[]) {
            return display((byte[]) o, fieldName);
        } else if (o instanceof Object[]) {
            return display((Object[]) o, fieldName);
        } else if (o != null && o.getClass().isArray()) {
            StringBuilder v = new StringBuilder("[");
            for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++) {
                v.append(i == 0 ? "" : ", ").append(java.lang.reflect.Array.get(o, i));
            }
            return line(fieldName, v.append(']'));
        }
        return line(fieldName, o);
    }

    public JceDisplayer displaySimple(Object o, boolean bSep) {
        if (o instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) o).displaySimple(sb, level + 1);
            sb.append('}');
        } else {
            sb.append(o);
        }
        if (bSep) {
            sb.append('|');
        }
        return this;
    }
}
