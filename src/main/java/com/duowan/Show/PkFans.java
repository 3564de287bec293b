/*
 * Holds an int score, a name and an image URL string under Jce tags 0, 1 and 2, with the same
 * order for writing and reading. It has no nested structs or lists, so readFrom needs no static
 * templates.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct PkFans: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PkFans extends JceStruct implements Cloneable {

    public int iScore = 0;
    public String sName = "";
    public String sImageUrl = "";

    public PkFans() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // iScore is always written; the two strings are written only when non-null.
        _os.write(iScore, 0);
        if (sName != null) {
            _os.write(sName, 1);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        iScore = _is.read(iScore, 0, false);
        // The strings are replaced by whatever readString returns for their tags. Unlike iScore,
        // they get no default from the current field value.
        this.sName = _is.readString(1, false);
        this.sImageUrl = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iScore, "iScore");
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PkFans t = (PkFans) o;
        // Equality and the hash both cover exactly these three fields in the same order.
        return JceUtil.equals(iScore, t.iScore)
                && JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iScore), JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl)});
    }
}
