/*
 * Holds a single int result, iRet, and moves it over the Jce wire as tag 0. writeTo always emits
 * it because a primitive cannot be null, and readFrom keeps the current value when the tag is
 * missing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response RequestUpMcRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RequestUpMcRsp extends JceStruct implements Cloneable {

    public int iRet = 0;

    public RequestUpMcRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iRet = _is.read(iRet, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestUpMcRsp t = (RequestUpMcRsp) o;
        return JceUtil.equals(iRet, t.iRet);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over one element yields 31 plus the field hash, which matches equals on
        // iRet.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRet)});
    }
}
