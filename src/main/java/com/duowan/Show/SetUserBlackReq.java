/*
 * Carries a user id, an int iOpt and a long lUid as a Jce request at tags 0 to 2. readFrom
 * restores them in that order, and equals and hashCode use all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetUserBlackReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetUserBlackReq extends JceStruct implements Cloneable {

    /**
     * There is only a no-argument constructor, so callers fill these public fields directly before
     * calling writeTo.
     */
    public UserId tId = null;
    public int iOpt = 0;
    public long lUid = 0;

    public SetUserBlackReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId is left off the wire, while iOpt and lUid are always written.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iOpt, 1);
        _os.write(lUid, 2);
    }

    /**
     * Static and created once on the first read, then reused by every instance. It only tells the
     * stream which struct type sits at tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        iOpt = _is.read(iOpt, 1, false);
        lUid = _is.read(lUid, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iOpt, "iOpt");
        _ds.display(lUid, "lUid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SetUserBlackReq t = (SetUserBlackReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(iOpt, t.iOpt)
                && JceUtil.equals(lUid, t.lUid);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(iOpt), JceUtil.hashCode(lUid)});
    }
}
