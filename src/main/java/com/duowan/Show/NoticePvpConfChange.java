/*
 * Pairs an int type with an int value and encodes them as JCE tags 0 and 1. readFrom passes each
 * current field in as the fallback, and equals and hashCode use both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticePvpConfChange: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticePvpConfChange extends JceStruct implements Cloneable {

    public int iType = 0;
    public int iValue = 0;

    public NoticePvpConfChange() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iType, 0);
        _os.write(iValue, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Fields are read in tag order, 0 then 1, which matches the order writeTo emits them.
        iType = _is.read(iType, 0, false);
        iValue = _is.read(iValue, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(iValue, "iValue");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticePvpConfChange t = (NoticePvpConfChange) o;
        return JceUtil.equals(iType, t.iType)
                && JceUtil.equals(iValue, t.iValue);
    }

    @Override
    public int hashCode() {
        // With field hashes h0 and h1 the result is 31*(31+h0)+h1. For example, h0=2 and h1=3 give
        // 31*33+3=1026.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iType), JceUtil.hashCode(iValue)});
    }
}
