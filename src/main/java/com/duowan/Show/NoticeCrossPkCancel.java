/*
 * Carries a single long at Jce tag 0. writeTo always emits it, readFrom reads it back as not
 * required, and equals and hashCode depend on it alone.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeCrossPkCancel: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeCrossPkCancel extends JceStruct implements Cloneable {

    public long lCrossRoomId = 0;

    public NoticeCrossPkCancel() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Written even when 0, because a primitive has no null to skip.
        _os.write(lCrossRoomId, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current value is passed in so that the long overload of read is chosen.
        lCrossRoomId = _is.read(lCrossRoomId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lCrossRoomId, "lCrossRoomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeCrossPkCancel t = (NoticeCrossPkCancel) o;
        return JceUtil.equals(lCrossRoomId, t.lCrossRoomId);
    }

    @Override
    public int hashCode() {
        // 31 plus JceUtil's hash of lCrossRoomId.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lCrossRoomId)});
    }
}
