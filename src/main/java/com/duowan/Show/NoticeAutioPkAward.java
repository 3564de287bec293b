/*
 * Carries an int and a long at Jce tags 0 and 1. writeTo and readFrom use the same tags in the
 * same order, and equals and hashCode cover both values.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeAutioPkAward: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeAutioPkAward extends JceStruct implements Cloneable {

    public int iTimeOut = 0;
    public long lAward = 0;

    public NoticeAutioPkAward() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iTimeOut, 0);
        // lAward goes through the long overload of write, so the stream receives the field as a
        // long.
        _os.write(lAward, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iTimeOut = _is.read(iTimeOut, 0, false);
        // The current field values are passed in, which selects the int and long read overloads
        // that match each field.
        lAward = _is.read(lAward, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTimeOut, "iTimeOut");
        _ds.display(lAward, "lAward");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeAutioPkAward t = (NoticeAutioPkAward) o;
        return JceUtil.equals(iTimeOut, t.iTimeOut)
                && JceUtil.equals(lAward, t.lAward);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iTimeOut), JceUtil.hashCode(lAward)});
    }
}
