/*
 * Carries an int and two longs at Jce tags 0, 1 and 2. All three are primitives, so each is
 * written on every call. readFrom reads them back from the same tags, and equals and hashCode
 * cover all three.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeCrossCancel: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeCrossCancel extends JceStruct implements Cloneable {

    public int iReason = 0;
    public long lCrossRoomId = 0;
    public long lRoomId = 0;

    public NoticeCrossCancel() {
    }

    /**
     * A plain accessor. Only lCrossRoomId has one; the other fields are read directly.
     */
    public long getLCrossRoomId() {
        return lCrossRoomId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The order and tags must match readFrom and any peer that decodes this message: iReason
        // comes first at tag 0, then the two ids.
        _os.write(iReason, 0);
        _os.write(lCrossRoomId, 1);
        _os.write(lRoomId, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iReason = _is.read(iReason, 0, false);
        lCrossRoomId = _is.read(lCrossRoomId, 1, false);
        lRoomId = _is.read(lRoomId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iReason, "iReason");
        _ds.display(lCrossRoomId, "lCrossRoomId");
        _ds.display(lRoomId, "lRoomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeCrossCancel t = (NoticeCrossCancel) o;
        return JceUtil.equals(iReason, t.iReason)
                && JceUtil.equals(lCrossRoomId, t.lCrossRoomId)
                && JceUtil.equals(lRoomId, t.lRoomId);
    }

    @Override
    public int hashCode() {
        // Equals 29791 + 961*h0 + 31*h1 + h2 over the hashes of iReason, lCrossRoomId and lRoomId.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iReason), JceUtil.hashCode(lCrossRoomId), JceUtil.hashCode(lRoomId)});
    }
}
