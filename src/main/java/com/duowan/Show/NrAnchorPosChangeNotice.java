/*
 * Holds a long room id and three ints, iPos, iType and iChange, as JCE tags 0 to 3. All four are
 * primitives, so every tag is written on each call and read back in the same order. equals and
 * hashCode cover all four fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NrAnchorPosChangeNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NrAnchorPosChangeNotice extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public int iPos = 0;
    public int iType = 0;
    public int iChange = 0;

    public NrAnchorPosChangeNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(iPos, 1);
        _os.write(iType, 2);
        _os.write(iChange, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current field value in as the fallback for an absent tag.
        lRoomId = _is.read(lRoomId, 0, false);
        iPos = _is.read(iPos, 1, false);
        iType = _is.read(iType, 2, false);
        iChange = _is.read(iChange, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iPos, "iPos");
        _ds.display(iType, "iType");
        _ds.display(iChange, "iChange");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast is reached only after the class check, so it cannot fail.
        NrAnchorPosChangeNotice t = (NrAnchorPosChangeNotice) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iPos, t.iPos)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(iChange, t.iChange);
    }

    @Override
    public int hashCode() {
        // For four field hashes starting from 1, the result is ((( 31+h0)*31+h1)*31+h2)*31+h3.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(iPos), JceUtil.hashCode(iType), JceUtil.hashCode(iChange)});
    }
}
