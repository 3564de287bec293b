/*
 * Holds nine primitive fields, encoded as JCE tags 0 to 8: two longs and seven ints, including a
 * separate day, month and year. Since there are no reference fields, writeTo emits every tag on
 * each call, and readFrom takes each tag back in the same order with the current value as its
 * fallback. A getter exposes lAnchorUid alongside the public field, and display, equals and
 * hashCode walk all nine fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NrAnchorAwardNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NrAnchorAwardNotice extends JceStruct implements Cloneable {

    public long lAnchorUid = 0;
    public long lRoomId = 0;
    public int iRankType = 0;
    /**
     * The date parts are three separate ints at tags 3, 4 and 5. No range check is done, so any
     * int value round-trips unchanged.
     */
    public int iDay = 0;
    public int iMonth = 0;
    public int iYear = 0;
    public int iAwardValue = 0;
    public int iAwardType = 0;
    public int iPos = 0;

    public NrAnchorAwardNotice() {
    }

    /**
     * Plain getter; it returns the same value as reading the public field directly.
     */
    public long getLAnchorUid() {
        return lAnchorUid;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorUid, 0);
        _os.write(lRoomId, 1);
        _os.write(iRankType, 2);
        // The tag order here must match readFrom. Swapping the iDay and iMonth tags, for example,
        // would silently swap those two values on the reading side.
        _os.write(iDay, 3);
        _os.write(iMonth, 4);
        _os.write(iYear, 5);
        _os.write(iAwardValue, 6);
        _os.write(iAwardType, 7);
        _os.write(iPos, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads proceed from tag 0 to tag 8 to mirror writeTo.
        lAnchorUid = _is.read(lAnchorUid, 0, false);
        lRoomId = _is.read(lRoomId, 1, false);
        iRankType = _is.read(iRankType, 2, false);
        iDay = _is.read(iDay, 3, false);
        iMonth = _is.read(iMonth, 4, false);
        iYear = _is.read(iYear, 5, false);
        iAwardValue = _is.read(iAwardValue, 6, false);
        iAwardType = _is.read(iAwardType, 7, false);
        iPos = _is.read(iPos, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lAnchorUid, "lAnchorUid");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iRankType, "iRankType");
        _ds.display(iDay, "iDay");
        _ds.display(iMonth, "iMonth");
        _ds.display(iYear, "iYear");
        _ds.display(iAwardValue, "iAwardValue");
        _ds.display(iAwardType, "iAwardType");
        _ds.display(iPos, "iPos");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NrAnchorAwardNotice t = (NrAnchorAwardNotice) o;
        return JceUtil.equals(lAnchorUid, t.lAnchorUid)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iRankType, t.iRankType)
                && JceUtil.equals(iDay, t.iDay)
                && JceUtil.equals(iMonth, t.iMonth)
                && JceUtil.equals(iYear, t.iYear)
                && JceUtil.equals(iAwardValue, t.iAwardValue)
                && JceUtil.equals(iAwardType, t.iAwardType)
                && JceUtil.equals(iPos, t.iPos);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the nine field hashes left to right as 31*h+x, starting from 1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lAnchorUid), JceUtil.hashCode(lRoomId), JceUtil.hashCode(iRankType), JceUtil.hashCode(iDay), JceUtil.hashCode(iMonth), JceUtil.hashCode(iYear), JceUtil.hashCode(iAwardValue), JceUtil.hashCode(iAwardType), JceUtil.hashCode(iPos)});
    }
}
