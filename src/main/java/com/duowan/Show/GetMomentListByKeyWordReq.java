/*
 * Request with a UserId, a room id, a keyword value held as a long, a seed and a LocationPos,
 * serialized under JCE tags 0 to 4. The two nested structs are written only when non-null and are
 * decoded through separate static templates, each created lazily just before its own read. The
 * three longs are always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetMomentListByKeyWordReq extends JceStruct implements Cloneable {
    static UserId cache_tId;
    static LocationPos cache_tLocPos;

    public UserId tId = null;
    public long lRoomId = 0;
    public long lKeyWord = 0;
    public long lSeed = 0;
    public LocationPos tLocPos = null;

    public GetMomentListByKeyWordReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lRoomId, 1);
        _os.write(lKeyWord, 2);
        _os.write(lSeed, 3);
        if (tLocPos != null) {
            _os.write(tLocPos, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lRoomId = _is.read(lRoomId, 1, false);
        this.lKeyWord = _is.read(lKeyWord, 2, false);
        this.lSeed = _is.read(lSeed, 3, false);
        // The template is created after the long reads and just before tag 4 is read, which keeps
        // readFrom in strict tag order 0 to 4, as in writeTo.
        if (cache_tLocPos == null) {
            cache_tLocPos = new LocationPos();
        }
        this.tLocPos = (LocationPos) _is.read(cache_tLocPos, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lKeyWord, "lKeyWord");
        _ds.display(lSeed, "lSeed");
        _ds.display(tLocPos, "tLocPos");
    }
}
