/*
 * Holds a long at Jce tag 0 and an int at tag 1, both always written since neither can be null.
 * readFrom reads them back in the same order and keeps the current values for any missing tag.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SetDiceNumReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetDiceNumReq extends JceStruct implements Cloneable {

    public long lAnchorId = 0;
    public int iDiceNum = 0;

    public SetDiceNumReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lAnchorId, 0);
        _os.write(iDiceNum, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lAnchorId = _is.read(lAnchorId, 0, false);
        // A message lacking tag 1 leaves iDiceNum at its prior value, which is 0 on a fresh
        // instance.
        iDiceNum = _is.read(iDiceNum, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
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
        SetDiceNumReq t = (SetDiceNumReq) o;
        return JceUtil.equals(lAnchorId, t.lAnchorId)
                && JceUtil.equals(iDiceNum, t.iDiceNum);
    }

    @Override
    public int hashCode() {
        // For example, equal lAnchorId and iDiceNum values give equal two-element arrays and
        // therefore equal hashes.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lAnchorId), JceUtil.hashCode(iDiceNum)});
    }
}
