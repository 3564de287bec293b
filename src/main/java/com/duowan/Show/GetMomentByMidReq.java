/*
 * Request pairing a UserId with a long lMomId, encoded as JCE tags 0 and 1. A null tId is omitted
 * on write. On read, tId is decoded through a static UserId template that is declared just before
 * readFrom and created on its first call.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetMomentByMidReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0;

    public GetMomentByMidReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lMomId, 1);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lMomId = _is.read(lMomId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lMomId, "lMomId");
    }
}
