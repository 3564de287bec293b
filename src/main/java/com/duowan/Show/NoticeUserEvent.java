/*
 * Wraps a single int, iType, encoded as JCE tag 0, and adds a getter for it on top of the
 * JceStruct methods.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeUserEvent: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeUserEvent extends JceStruct implements Cloneable {

    public int iType = 0;

    public NoticeUserEvent() {
    }

    /**
     * Bean-style getter; the field is public too, so callers can read it either way.
     */
    public int getIType() {
        return iType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iType, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current iType is passed as the fallback, so a fresh object keeps 0 when tag 0 is
        // absent.
        iType = _is.read(iType, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeUserEvent t = (NoticeUserEvent) o;
        return JceUtil.equals(iType, t.iType);
    }

    @Override
    public int hashCode() {
        // A one-element array gives 31+h, where h is the JceUtil hash of iType.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iType)});
    }
}
