/*
 * Pairs two PkRoomScore records, tagged 0 and 1, with a long id and an int level, and serializes
 * them through JCE in tag order; readFrom decodes each nested record using a shared static
 * template object.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetPkScoreRsp extends JceStruct implements Cloneable {
    /**
     * Static templates built lazily on the first readFrom; they are only handed to the stream as
     * type hints for tags 0 and 1.
     */
    static PkRoomScore cache_tRedUser;
    static PkRoomScore cache_tBlueUser;

    public PkRoomScore tRedUser = null;
    public PkRoomScore tBlueUser = null;
    public long lPkId = 0;
    public int iPkBoxLevel = 0;

    public GetPkScoreRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each side is written only when set, so a response may carry one side, both or neither;
        // lPkId and iPkBoxLevel always go out.
        if (tRedUser != null) {
            _os.write(tRedUser, 0);
        }
        if (tBlueUser != null) {
            _os.write(tBlueUser, 1);
        }
        _os.write(lPkId, 2);
        _os.write(iPkBoxLevel, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tRedUser == null) {
            cache_tRedUser = new PkRoomScore();
        }
        this.tRedUser = (PkRoomScore) _is.read(cache_tRedUser, 0, false);
        if (cache_tBlueUser == null) {
            cache_tBlueUser = new PkRoomScore();
        }
        this.tBlueUser = (PkRoomScore) _is.read(cache_tBlueUser, 1, false);
        this.lPkId = _is.read(lPkId, 2, false);
        this.iPkBoxLevel = _is.read(iPkBoxLevel, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tRedUser, "tRedUser");
        _ds.display(tBlueUser, "tBlueUser");
        _ds.display(lPkId, "lPkId");
        _ds.display(iPkBoxLevel, "iPkBoxLevel");
    }
}
