/*
 * Request with a UserId, a LocationPos, an int iFilter and an int iPageIndex, serialized under JCE
 * tags 0 to 3. The nested structs are written only when non-null and are decoded through two
 * static templates created on first read. Both ints are always written. A four-argument
 * constructor sets every field in one call.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetNearbyUserReq extends JceStruct implements Cloneable {
    static UserId cache_tId;
    static LocationPos cache_tPos;

    public UserId tId = null;
    public LocationPos tPos = null;
    public int iFilter = 0;
    public int iPageIndex = 0;

    public GetNearbyUserReq() {
    }

    /**
     * References are stored without copying, so later changes to the passed UserId or LocationPos
     * show up in what writeTo emits.
     */
    public GetNearbyUserReq(UserId tId, LocationPos tPos, int iFilter, int iPageIndex) {
        this.tId = tId;
        this.tPos = tPos;
        this.iFilter = iFilter;
        this.iPageIndex = iPageIndex;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (tPos != null) {
            _os.write(tPos, 1);
        }
        _os.write(iFilter, 2);
        _os.write(iPageIndex, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tPos == null) {
            cache_tPos = new LocationPos();
        }
        this.tPos = (LocationPos) _is.read(cache_tPos, 1, false);
        this.iFilter = _is.read(iFilter, 2, false);
        this.iPageIndex = _is.read(iPageIndex, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(tPos, "tPos");
        _ds.display(iFilter, "iFilter");
        _ds.display(iPageIndex, "iPageIndex");
    }
}
