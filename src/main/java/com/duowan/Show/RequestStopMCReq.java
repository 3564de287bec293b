/*
 * Carries a UserId and a long as JCE tags 0 and 1, with display, value equality and a matching
 * hash. A null tId is omitted on write. readFrom decodes tId through a static template instance
 * shared by the class.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request RequestStopMCReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RequestStopMCReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lRoomId = 0;

    public RequestStopMCReq() {
    }

    /**
     * tId is stored by reference, not copied.
     */
    public RequestStopMCReq(UserId tId, long lRoomId) {
        this.tId = tId;
        this.lRoomId = lRoomId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        // lRoomId is primitive and is always written, even when it is 0.
        _os.write(lRoomId, 1);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The UserId read at tag 0 goes through cache_tId, which the check above creates once per
        // class.
        tId = (UserId) _is.read(cache_tId, 0, false);
        lRoomId = _is.read(lRoomId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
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
        RequestStopMCReq t = (RequestStopMCReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lRoomId, t.lRoomId);
    }

    @Override
    public int hashCode() {
        // Gives 31 * (31 + h0) + h1 for the two field hashes.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lRoomId)});
    }
}
