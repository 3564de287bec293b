/*
 * Jce request pairing a UserId at tag 0 with a long lUid at tag 1. writeTo skips a null tId, and
 * readFrom decodes it through a shared prototype.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LiveMinorUserStatusReq extends JceStruct implements Cloneable {
    /**
     * Prototype UserId telling the Jce reader which struct to decode at tag 0; it is created on
     * the first readFrom and shared by all instances.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public long lUid = 0;

    public LiveMinorUserStatusReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lUid, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lUid = _is.read(lUid, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lUid, "lUid");
    }
}
