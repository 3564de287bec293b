/*
 * Wraps a single int, iFreeAmount, as tag 0 of a Jce response, with write, read, display, equals
 * and hashCode all built on that one field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response UserFreeBulletAmountRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserFreeBulletAmountRsp extends JceStruct implements Cloneable {

    public int iFreeAmount = 0;

    public UserFreeBulletAmountRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iFreeAmount, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // When tag 0 is absent, the current value passed in comes back unchanged, so a fresh
        // response keeps 0.
        iFreeAmount = _is.read(iFreeAmount, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iFreeAmount, "iFreeAmount");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserFreeBulletAmountRsp t = (UserFreeBulletAmountRsp) o;
        return JceUtil.equals(iFreeAmount, t.iFreeAmount);
    }

    @Override
    public int hashCode() {
        // For one field Arrays.hashCode gives 31 + h, where h is JceUtil.hashCode(iFreeAmount).
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iFreeAmount)});
    }
}
