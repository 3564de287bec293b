/*
 * Holds a long user id, two strings and an int result, and converts them to and from the JCE
 * tagged binary format. writeTo and readFrom must use the same tag for each field, 0 through 3, or
 * a round trip mixes the fields up. display, equals and hashCode go over the same four fields in
 * the same order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeMcResponse: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeMcResponse extends JceStruct implements Cloneable {

    public long lUid = 0;
    public String sName = "";
    public String sImageUrl = "";
    public int iRet = 0;

    public NoticeMcResponse() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lUid, 0);
        // A string is written only when it is non-null, so a null sName leaves tag 1 out of the
        // stream. The long and the int are always written.
        if (sName != null) {
            _os.write(sName, 1);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 2);
        }
        _os.write(iRet, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lUid = _is.read(lUid, 0, false);
        // readString takes no fallback argument. The numeric reads on either side of it pass the
        // current field value in as their fallback.
        sName = _is.readString(1, false);
        sImageUrl = _is.readString(2, false);
        iRet = _is.read(iRet, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUid, "lUid");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iRet, "iRet");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeMcResponse t = (NoticeMcResponse) o;
        return JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iRet, t.iRet);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lUid), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iRet)});
    }
}
