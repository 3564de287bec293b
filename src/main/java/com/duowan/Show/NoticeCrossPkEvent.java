/*
 * Carries a string, an int and a long through Jce tags 0, 1 and 2, and readFrom takes them back
 * from the same tags. equals and hashCode span all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeCrossPkEvent: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeCrossPkEvent extends JceStruct implements Cloneable {

    public String sJson = "";
    public int iEvent = 0;
    public long lCrossRoomId = 0;

    public NoticeCrossPkEvent() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only the string can be left out: a null sJson skips tag 0, while iEvent and lCrossRoomId
        // are always written.
        if (sJson != null) {
            _os.write(sJson, 0);
        }
        _os.write(iEvent, 1);
        _os.write(lCrossRoomId, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read is marked not required, which fits the case where tag 0 is absent because the
        // writer held a null string.
        sJson = _is.readString(0, false);
        iEvent = _is.read(iEvent, 1, false);
        lCrossRoomId = _is.read(lCrossRoomId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sJson, "sJson");
        _ds.display(iEvent, "iEvent");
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
        NoticeCrossPkEvent t = (NoticeCrossPkEvent) o;
        return JceUtil.equals(sJson, t.sJson)
                && JceUtil.equals(iEvent, t.iEvent)
                && JceUtil.equals(lCrossRoomId, t.lCrossRoomId);
    }

    @Override
    public int hashCode() {
        // Gives 29791 + 961*h0 + 31*h1 + h2 for sJson, iEvent and lCrossRoomId in that order, so
        // reordering the array changes every hash.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sJson), JceUtil.hashCode(iEvent), JceUtil.hashCode(lCrossRoomId)});
    }
}
