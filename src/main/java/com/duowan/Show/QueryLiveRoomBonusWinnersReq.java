/*
 * Encodes a request of a UserId, a bonus id, a round and an anchor id as Jce tags 0 to 3. Unlike
 * QueryLiveRoomBonusUserStatusReq, the bonus id comes before the round here. The tags of iRound
 * and lLiveRoomBonusId therefore differ between the two classes and must not be copied across.
 * writeTo, readFrom, display, equals and hashCode all follow this order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request QueryLiveRoomBonusWinnersReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryLiveRoomBonusWinnersReq extends JceStruct implements Cloneable {

    /**
     * Optional: a null UserId is omitted from the stream.
     */
    public UserId tId = null;
    public long lLiveRoomBonusId = 0;
    public int iRound = 0;
    public long lAnchorId = 0;

    public QueryLiveRoomBonusWinnersReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(lLiveRoomBonusId, 1);
        _os.write(iRound, 2);
        _os.write(lAnchorId, 3);
    }

    /**
     * Static template for tag 0, shared by every instance and created on the first readFrom.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lLiveRoomBonusId = _is.read(lLiveRoomBonusId, 1, false);
        // Tag 2 is the round in this class, not the bonus id.
        iRound = _is.read(iRound, 2, false);
        lAnchorId = _is.read(lAnchorId, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(lLiveRoomBonusId, "lLiveRoomBonusId");
        _ds.display(iRound, "iRound");
        _ds.display(lAnchorId, "lAnchorId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryLiveRoomBonusWinnersReq t = (QueryLiveRoomBonusWinnersReq) o;
        // Compares field by field. Because getClass is checked first, an object of a subclass
        // never equals one of this class.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lLiveRoomBonusId, t.lLiveRoomBonusId)
                && JceUtil.equals(iRound, t.iRound)
                && JceUtil.equals(lAnchorId, t.lAnchorId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(lLiveRoomBonusId), JceUtil.hashCode(iRound), JceUtil.hashCode(lAnchorId)});
    }
}
