/*
 * Request pairing a UserId with a LocationPos, encoded as JCE tags 0 and 1. Each nested struct is
 * written only when it is non-null. readFrom decodes each one through its own static template
 * object, created on the first read and reused after that.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetCountryInfoReq extends JceStruct implements Cloneable {
    static UserId cache_tUserId;
    static LocationPos cache_tPos;

    public UserId tUserId = null;
    public LocationPos tPos = null;

    public GetCountryInfoReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tUserId != null) {
            _os.write(tUserId, 0);
        }
        if (tPos != null) {
            _os.write(tPos, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tUserId == null) {
            cache_tUserId = new UserId();
        }
        // Reads follow tag order, 0 and then 1, matching the order used in writeTo.
        this.tUserId = (UserId) _is.read(cache_tUserId, 0, false);
        if (cache_tPos == null) {
            cache_tPos = new LocationPos();
        }
        this.tPos = (LocationPos) _is.read(cache_tPos, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tUserId, "tUserId");
        _ds.display(tPos, "tPos");
    }
}
