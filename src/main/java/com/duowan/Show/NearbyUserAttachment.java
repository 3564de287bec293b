/*
 * Carries a type number and a raw byte payload through the Jce tagged format, at tags 0 and 1 in
 * both writeTo and readFrom. equals and hashCode cover both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct NearbyUserAttachment: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUserAttachment extends JceStruct implements Cloneable {

    public int iType = 0;
    public byte[] vContent = null;

    public NearbyUserAttachment() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iType, 0);
        // A null payload is skipped, so only iType reaches the stream.
        if (vContent != null) {
            _os.write(vContent, 1);
        }
    }

    /**
     * A prototype byte array handed to the stream so that it decodes tag 1 as bytes. It is created
     * on the first readFrom and shared by all instances.
     */
    static byte[] cache_vContent;

    @Override
    public void readFrom(JceInputStream _is) {
        iType = _is.read(iType, 0, false);
        if (cache_vContent == null) {
            cache_vContent = new byte[] {0};
        }
        vContent = _is.read(cache_vContent, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(vContent, "vContent");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUserAttachment t = (NearbyUserAttachment) o;
        return JceUtil.equals(iType, t.iType)
                && JceUtil.equals(vContent, t.vContent);
    }

    @Override
    public int hashCode() {
        // Two fields give 31 * (31 + h0) + h1. For example, hashes 2 and 5 give 31 * 33 + 5 =
        // 1028.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iType), JceUtil.hashCode(vContent)});
    }
}
