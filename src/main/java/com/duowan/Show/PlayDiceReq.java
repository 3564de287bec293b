/*
 * Sends a room id, an anchor id and a dice count as Jce tags 0, 1 and 2. All three are primitives,
 * so writeTo always emits every tag and readFrom needs no templates. Each read passes the current
 * value as the default, so a missing tag leaves that field unchanged.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request PlayDiceReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PlayDiceReq extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lAnchorId = 0;
    public int iDiceNum = 0;

    public PlayDiceReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The write order 0, 1, 2 matches the read order in readFrom.
        _os.write(lRoomId, 0);
        _os.write(lAnchorId, 1);
        _os.write(iDiceNum, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        lAnchorId = _is.read(lAnchorId, 1, false);
        iDiceNum = _is.read(iDiceNum, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(iDiceNum, "iDiceNum");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlayDiceReq t = (PlayDiceReq) o;
        // Both operands must be exactly PlayDiceReq, and a difference in any of the three fields
        // makes them unequal.
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lAnchorId, t.lAnchorId)
                && JceUtil.equals(iDiceNum, t.iDiceNum);
    }

    @Override
    public int hashCode() {
        // For field hashes a, b and c, the result is 31*(31*(31+a)+b)+c.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lAnchorId), JceUtil.hashCode(iDiceNum)});
    }
}
