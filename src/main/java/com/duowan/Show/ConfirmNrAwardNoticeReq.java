/*
 * Sends a UserId and an int iType under JCE tags 0 and 1. readFrom mirrors writeTo tag for tag,
 * and display prints both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ConfirmNrAwardNoticeReq extends JceStruct implements Cloneable {
    /**
     * Shared, lazily created template that tells readFrom which struct type tag 0 holds.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public int iType = 0;

    public ConfirmNrAwardNoticeReq() {
    }

    public ConfirmNrAwardNoticeReq(UserId tId, int iType) {
        this.tId = tId;
        this.iType = iType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        // iType is written even when 0, so tag 1 is always present, unlike tag 0, which depends on
        // tId being non-null.
        _os.write(iType, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iType = _is.read(iType, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
    }
}
