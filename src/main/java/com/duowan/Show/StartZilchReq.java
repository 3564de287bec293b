/*
 * Carries a user id, iDiceNum and iBaseAmount as a Jce request at tags 0 to 2. readFrom restores
 * them in that order, and equals and hashCode compare all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request StartZilchReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class StartZilchReq extends JceStruct implements Cloneable {

    /**
     * Only a no-argument constructor exists, so callers set these public fields before writing.
     */
    public UserId tId = null;
    public int iDiceNum = 0;
    public int iBaseAmount = 0;

    public StartZilchReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // tId is omitted when null. The two ints are always written, including 0.
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iDiceNum, 1);
        _os.write(iBaseAmount, 2);
    }

    /**
     * Static and created once on the first read, then shared. It only names the struct type
     * expected at tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        iDiceNum = _is.read(iDiceNum, 1, false);
        iBaseAmount = _is.read(iBaseAmount, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iDiceNum, "iDiceNum");
        _ds.display(iBaseAmount, "iBaseAmount");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StartZilchReq t = (StartZilchReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(iDiceNum, t.iDiceNum)
                && JceUtil.equals(iBaseAmount, t.iBaseAmount);
    }

    @Override
    public int hashCode() {
        // Three element hashes h0, h1 and h2 give ((31 + h0)·31 + h1)·31 + h2, with int overflow
        // wrapping.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tId), JceUtil.hashCode(iDiceNum), JceUtil.hashCode(iBaseAmount)});
    }
}
