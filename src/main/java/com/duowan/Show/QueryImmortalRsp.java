/*
 * Returns a single status int under tag 0 as a Jce response. It is always written, read as
 * optional with the current value as fallback, and is the only field equals and hashCode look at.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryImmortalRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryImmortalRsp extends JceStruct implements Cloneable {

    public int iStatus = 0;

    public QueryImmortalRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iStatus, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iStatus = _is.read(iStatus, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iStatus, "iStatus");
    }

    /**
     * Two responses are equal exactly when their classes match and their status values are equal
     * through JceUtil.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryImmortalRsp t = (QueryImmortalRsp) o;
        return JceUtil.equals(iStatus, t.iStatus);
    }

    /**
     * Wraps the single JceUtil hash in Arrays.hashCode, which gives 31 plus that hash.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iStatus)});
    }
}
