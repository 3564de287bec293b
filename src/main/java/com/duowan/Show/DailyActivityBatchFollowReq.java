/*
 * Encodes an anchor id (tag 0) and a user identity (tag 1) for the JCE stream. The anchor id is
 * always written; the identity is written only when non-null.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class DailyActivityBatchFollowReq extends JceStruct implements Cloneable {
    /**
     * Shared UserId template, created lazily in readFrom, that tells the stream which struct type
     * to decode at tag 1.
     */
    static UserId cache_tId;

    public long lAnchorId = 0;
    public UserId tId = null;

    public DailyActivityBatchFollowReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorId, 0);
        if (tId != null) {
            _os.write(tId, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lAnchorId = _is.read(lAnchorId, 0, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(tId, "tId");
    }
}
