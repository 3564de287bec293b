/*
 * Request struct encoded in the JCE tag format. writeTo puts each field under a fixed tag from 0
 * to 3, and readFrom reads the same tags back, so the two methods must keep the same numbering as
 * each other and as the peer. The struct fields tId and tLocPos are left out when null, while
 * lRoomId and lSeed are written unconditionally.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetSearchMomentListReq extends JceStruct implements Cloneable {
    /**
     * Prototype instances tell the reader which struct type to decode for tags 0 and 1; they are
     * created on the first readFrom and shared by every instance.
     */
    static UserId cache_tId;
    static LocationPos cache_tLocPos;

    public UserId tId = null;
    public LocationPos tLocPos = null;
    public long lRoomId = 0;
    public long lSeed = 0;

    public GetSearchMomentListReq() {
    }

    public GetSearchMomentListReq(UserId tId, LocationPos tLocPos, long lRoomId, long lSeed) {
        this.tId = tId;
        this.tLocPos = tLocPos;
        this.lRoomId = lRoomId;
        this.lSeed = lSeed;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        if (tLocPos != null) {
            _os.write(tLocPos, 1);
        }
        _os.write(lRoomId, 2);
        _os.write(lSeed, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tLocPos == null) {
            cache_tLocPos = new LocationPos();
        }
        this.tLocPos = (LocationPos) _is.read(cache_tLocPos, 1, false);
        // Passing the current value as the default means an absent optional tag leaves the field
        // unchanged, which is 0 on a fresh object.
        this.lRoomId = _is.read(lRoomId, 2, false);
        this.lSeed = _is.read(lSeed, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(tLocPos, "tLocPos");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lSeed, "lSeed");
    }
}
