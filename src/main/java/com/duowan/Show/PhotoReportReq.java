/*
 * Sends a UserId and one long id as a Jce request under tags 0 and 1. readFrom reads the same tags
 * back in the same order, and keeps lId's current value if tag 1 is missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request PhotoReportReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PhotoReportReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lId = 0;

    public PhotoReportReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only tId can be left out of the output; lId is a primitive and is always written.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lId, 1);
    }

    /**
     * Static template for decoding tag 0, shared by all instances and created on first use.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lId = _is.read(lId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lId, "lId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PhotoReportReq t = (PhotoReportReq) o;
        // Two requests are equal only when both are exactly PhotoReportReq and their tId and lId
        // match through JceUtil.equals.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lId, t.lId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lId)});
    }
}
