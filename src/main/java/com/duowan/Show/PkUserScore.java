/*
 * Holds a name, an image URL and an int score under Jce tags 0, 1 and 2, with writeTo and readFrom
 * using the same tags in the same order. display, equals and hashCode cover the same three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct PkUserScore: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PkUserScore extends JceStruct implements Cloneable {
    public String sName = "";
    public String sImageUrl = "";
    public int iScore = 0;

    public PkUserScore() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The string tags are written only when the fields are non-null, so a null name leaves tag
        // 0 out of the stream.
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sImageUrl != null) {
            _os.write(sImageUrl, 1);
        }
        _os.write(iScore, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sName = _is.readString(0, false);
        this.sImageUrl = _is.readString(1, false);
        // iScore is passed as its own default, so a missing tag 2 leaves it unchanged; the strings
        // get no such default.
        this.iScore = _is.read(iScore, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sName, "sName");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iScore, "iScore");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PkUserScore t = (PkUserScore) o;
        return JceUtil.equals(sName, t.sName)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iScore, t.iScore);
    }

    @Override
    public int hashCode() {
        // Field hashes combine in order through Arrays.hashCode, consistent with equals over the
        // same fields.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sName), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iScore)});
    }
}
