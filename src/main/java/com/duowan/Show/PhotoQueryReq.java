/*
 * Requests one page of entries, sending a UserId under tag 0, a long user number under tag 1 and a
 * page number under tag 2. Fields are written and read in that tag order. Only tId can be missing
 * from the stream, since the two numbers are always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request PhotoQueryReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PhotoQueryReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUdbUserId = 0;
    public int iPage = 0;

    public PhotoQueryReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Skipping a null tId means the encoded request simply has no tag 0.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lUdbUserId, 1);
        _os.write(iPage, 2);
    }

    /**
     * Shared template for decoding tag 0, created on the first readFrom of any instance.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lUdbUserId = _is.read(lUdbUserId, 1, false);
        // iPage keeps its prior value if tag 2 is absent, because the field itself is passed as
        // the default.
        iPage = _is.read(iPage, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(iPage, "iPage");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PhotoQueryReq t = (PhotoQueryReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(iPage, t.iPage);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the per-field hashes as 31*h + x in field order. Starting from 1,
        // it yields 31*(31*(31+a)+b)+c for hashes a, b and c.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(iPage)});
    }
}
