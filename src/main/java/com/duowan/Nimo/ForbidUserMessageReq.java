/*
 * Request record of three longs at tags 0, 1 and 2. writeTo writes all of them unconditionally,
 * and readFrom reads them back in the same order.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ForbidUserMessageReq extends JceStruct implements Cloneable {
    /**
     * For a fresh instance, these zero defaults are what readFrom leaves in place when a tag is
     * absent.
     */
    public long lForbidUid = 0;
    public long lForbidTime = 0;
    public long lRoomId = 0;

    public ForbidUserMessageReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lForbidUid, 0);
        _os.write(lForbidTime, 1);
        _os.write(lRoomId, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lForbidUid = _is.read(lForbidUid, 0, false);
        this.lForbidTime = _is.read(lForbidTime, 1, false);
        this.lRoomId = _is.read(lRoomId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lForbidUid, "lForbidUid");
        _ds.display(lForbidTime, "lForbidTime");
        _ds.display(lRoomId, "lRoomId");
    }
}
