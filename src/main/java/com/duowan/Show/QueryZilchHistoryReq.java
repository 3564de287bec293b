/*
 * Carries a UserId, an anchor id and a zilch id as a Jce struct under tags 0, 1 and 2. writeTo
 * emits the fields in tag order and readFrom decodes them in the same order; display, equals and
 * hashCode cover the same three fields. The static cache_tId is shared by every instance and only
 * tells the input stream which struct type to decode at tag 0.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request QueryZilchHistoryReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryZilchHistoryReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lAnchorId = 0;
    public long lZilchId = 0;

    public QueryZilchHistoryReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId leaves tag 0 out of the output, while both longs are written every time, zero
        // included.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lAnchorId, 1);
        _os.write(lZilchId, 2);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        // The template is created lazily on the first decode of any instance and is reused for all
        // later reads.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // The current field value is passed as the default, so a missing tag 1 or 2 leaves that id
        // unchanged.
        lAnchorId = _is.read(lAnchorId, 1, false);
        lZilchId = _is.read(lZilchId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lZilchId, "lZilchId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryZilchHistoryReq t = (QueryZilchHistoryReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lAnchorId, t.lAnchorId)
                && JceUtil.equals(lZilchId, t.lZilchId);
    }

    @Override
    public int hashCode() {
        // With per-field hashes h0, h1 and h2 this evaluates to 31*(31*(31+h0)+h1)+h2, built from
        // the same fields equals compares, so equal structs hash alike.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lAnchorId), JceUtil.hashCode(lZilchId)});
    }
}
