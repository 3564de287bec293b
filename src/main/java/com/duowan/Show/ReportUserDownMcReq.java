/*
 * Carries two longs and a String under tags 0 to 2 for JCE transfer. It provides display, value
 * equality, and a matching hash over all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request ReportUserDownMcReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class ReportUserDownMcReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lUid = 0;
    public String sExtra = "";

    public ReportUserDownMcReq() {
    }

    /**
     * Stores the arguments as given; a null sExtra is kept and later makes writeTo skip tag 2.
     */
    public ReportUserDownMcReq(long lRoomId, long lUid, String sExtra) {
        this.lRoomId = lRoomId;
        this.lUid = lUid;
        this.sExtra = sExtra;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lUid, 1);
        if (sExtra != null) {
            _os.write(sExtra, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The longs fall back to their current values when their tags are absent, so reading an
        // empty stream into a fresh instance leaves both at 0.
        lRoomId = _is.read(lRoomId, 0, false);
        lUid = _is.read(lUid, 1, false);
        sExtra = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sExtra, "sExtra");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportUserDownMcReq t = (ReportUserDownMcReq) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sExtra, t.sExtra);
    }

    @Override
    public int hashCode() {
        // Three field hashes h0, h1 and h2 combine as ((31 + h0) * 31 + h1) * 31 + h2, which is
        // the Arrays.hashCode rule.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid), JceUtil.hashCode(sExtra)});
    }
}
