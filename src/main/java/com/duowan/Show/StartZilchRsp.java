/*
 * Carries an int status at tag 0 and a long lZilchId at tag 1 as a Jce reply. Both are primitives
 * and are always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response StartZilchRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class StartZilchRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;
    public long lZilchId = 0;

    public StartZilchRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
        _os.write(lZilchId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads in the tag order of writeTo. A missing tag keeps the field's current value, which
        // is 0 on a new object.
        iStatus = _is.read(iStatus, 0, false);
        lZilchId = _is.read(lZilchId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
        _ds.display(lZilchId, "lZilchId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StartZilchRsp t = (StartZilchRsp) o;
        // Two replies are equal only when both the status and lZilchId match.
        return JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(lZilchId, t.lZilchId);
    }

    @Override
    public int hashCode() {
        // JceUtil reduces lZilchId to an int hash before Arrays.hashCode folds it with the status.
        // For element hashes a and b, the result is (31 + a)·31 + b.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus), JceUtil.hashCode(lZilchId)});
    }
}
