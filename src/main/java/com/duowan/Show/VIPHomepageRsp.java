/*
 * Carries one int, iDay, under Jce tag 0. It is always written, and on read it keeps its current
 * value if the tag is absent. equals and hashCode use only that int.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response VIPHomepageRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class VIPHomepageRsp extends JceStruct implements Cloneable {

    public int iDay = 0;

    public VIPHomepageRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iDay, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current iDay is the fallback, so a fresh object reading a stream without tag 0 keeps
        // 0.
        iDay = _is.read(iDay, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iDay, "iDay");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VIPHomepageRsp t = (VIPHomepageRsp) o;
        return JceUtil.equals(iDay, t.iDay);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over one element gives 31 plus the field hash, for example 31 + h where
        // h is JceUtil's hash of iDay.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iDay)});
    }
}
