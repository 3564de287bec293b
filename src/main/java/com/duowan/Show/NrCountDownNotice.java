/*
 * Holds a long room id, an int iCountDown and an int iType as JCE tags 0 to 2, with a getter for
 * iType. Every field is primitive, so writeTo always emits all three tags, and readFrom reads them
 * back in that order with the current values as fallbacks.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NrCountDownNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NrCountDownNotice extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public int iCountDown = 0;
    public int iType = 0;

    public NrCountDownNotice() {
    }

    /**
     * Getter for the public iType field.
     */
    public int getIType() {
        return iType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0, 1 and 2 must stay in step with the reads in readFrom.
        _os.write(lRoomId, 0);
        _os.write(iCountDown, 1);
        _os.write(iType, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        iCountDown = _is.read(iCountDown, 1, false);
        iType = _is.read(iType, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iCountDown, "iCountDown");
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
        // The class check above guarantees this cast succeeds.
        NrCountDownNotice t = (NrCountDownNotice) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iCountDown, t.iCountDown)
                && JceUtil.equals(iType, t.iType);
    }

    @Override
    public int hashCode() {
        // The three field hashes are folded in equals order as 31*h+x, starting from 1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(iCountDown), JceUtil.hashCode(iType)});
    }
}
