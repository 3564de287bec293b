/*
 * Encodes a user identity (tag 0), an int round number (tag 1) and two long ids (tags 2 and 3) in
 * JCE tagged form. writeTo and readFrom use the same tag numbers in ascending order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GainLiveRoomBonusReq extends JceStruct implements Cloneable {
    /**
     * Shared UserId template, created on the first decode and passed to the stream as the type for
     * tag 0.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public int iRound = 0;
    public long lLiveRoomBonusId = 0;
    public long lAnchorId = 0;

    public GainLiveRoomBonusReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iRound, 1);
        _os.write(lLiveRoomBonusId, 2);
        _os.write(lAnchorId, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The primitive reads that follow default to each field's current value when its tag is
        // absent.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iRound = _is.read(iRound, 1, false);
        this.lLiveRoomBonusId = _is.read(lLiveRoomBonusId, 2, false);
        this.lAnchorId = _is.read(lAnchorId, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iRound, "iRound");
        _ds.display(lLiveRoomBonusId, "lLiveRoomBonusId");
        _ds.display(lAnchorId, "lAnchorId");
    }
}
