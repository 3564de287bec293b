/*
 * Holds two long ids, room and anchor, written as JCE tags 0 and 1; both are primitives, so both
 * tags always appear, and readFrom keeps the current value for any missing tag.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetRoomInfoReq extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public long lAnchorId = 0;

    public GetRoomInfoReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lAnchorId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.lAnchorId = _is.read(lAnchorId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
    }
}
