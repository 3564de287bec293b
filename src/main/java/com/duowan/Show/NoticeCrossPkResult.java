/*
 * Carries a boolean and an int at Jce tags 0 and 1, both always written and read back from the
 * same tags. equals and hashCode cover both fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeCrossPkResult: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeCrossPkResult extends JceStruct implements Cloneable {

    public boolean isOk = false;
    public int iReason = 0;

    public NoticeCrossPkResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // isOk goes through the boolean overload of write, so a peer must decode tag 0 as a
        // boolean.
        _os.write(isOk, 0);
        _os.write(iReason, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the current isOk selects the boolean read overload, matching how writeTo emitted
        // tag 0.
        isOk = _is.read(isOk, 0, false);
        iReason = _is.read(iReason, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(isOk, "isOk");
        _ds.display(iReason, "iReason");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeCrossPkResult t = (NoticeCrossPkResult) o;
        return JceUtil.equals(isOk, t.isOk)
                && JceUtil.equals(iReason, t.iReason);
    }

    @Override
    public int hashCode() {
        // 961 + 31 * h0 + h1 over the hashes of isOk and iReason.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(isOk), JceUtil.hashCode(iReason)});
    }
}
