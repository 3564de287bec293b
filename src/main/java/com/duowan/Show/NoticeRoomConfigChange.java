/*
 * Carries a long room id and two ints as JCE tags 0, 1 and 2. There are no reference fields, so
 * writeTo emits all three tags on every call. readFrom reads them back in the same order and
 * passes each current value in as the fallback.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeRoomConfigChange: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeRoomConfigChange extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public int iType = 0;
    /**
     * bValue is declared int, so it is written, read and compared as an int at tag 2.
     */
    public int bValue = 0;

    public NoticeRoomConfigChange() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(iType, 1);
        _os.write(bValue, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        iType = _is.read(iType, 1, false);
        bValue = _is.read(bValue, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(iType, "iType");
        _ds.display(bValue, "bValue");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            // equals compares getClass() rather than using instanceof, so a subclass instance
            // never equals a NoticeRoomConfigChange.
            return false;
        }
        NoticeRoomConfigChange t = (NoticeRoomConfigChange) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(bValue, t.bValue);
    }

    @Override
    public int hashCode() {
        // The three field hashes are folded in the order equals checks them; the result starts at
        // 1 and becomes 31*h+x for each field.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(iType), JceUtil.hashCode(bValue)});
    }
}
