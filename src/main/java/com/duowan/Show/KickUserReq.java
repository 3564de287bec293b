/*
 * Jce request carrying lRoomId at tag 0, the sOperator string at tag 1 and lKickUid at tag 2.
 * readFrom reads the same three tags back with none of them required.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class KickUserReq extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public String sOperator = "";
    public long lKickUid = 0;

    public KickUserReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        // A null sOperator is simply left out, so tag 1 is absent from the output while tags 0 and
        // 2 are still written.
        if (sOperator != null) {
            _os.write(sOperator, 1);
        }
        _os.write(lKickUid, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.sOperator = _is.readString(1, false);
        this.lKickUid = _is.read(lKickUid, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sOperator, "sOperator");
        _ds.display(lKickUid, "lKickUid");
    }
}
