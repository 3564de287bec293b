/*
 * Jce request with a UserId at tag 0, two ints iLx and iLy at tags 1 and 2, and an sKeyword string
 * at tag 3. writeTo skips a null tId or a null keyword. readFrom decodes tId through the static
 * prototype declared after writeTo.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LocationSearchNearbyReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iLx = 0;
    public int iLy = 0;
    public String sKeyword = "";

    public LocationSearchNearbyReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iLx, 1);
        _os.write(iLy, 2);
        if (sKeyword != null) {
            _os.write(sKeyword, 3);
        }
    }

    /**
     * Prototype UserId for decoding tag 0, created on the first readFrom and shared by all
     * instances; its place in the class body does not change when it is set.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iLx = _is.read(iLx, 1, false);
        this.iLy = _is.read(iLy, 2, false);
        this.sKeyword = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iLx, "iLx");
        _ds.display(iLy, "iLy");
        _ds.display(sKeyword, "sKeyword");
    }
}
