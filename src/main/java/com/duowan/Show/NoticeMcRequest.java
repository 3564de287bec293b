/*
 * Carries two longs and two strings through Jce tags 0 to 3, with readFrom mirroring the writeTo
 * tags and order. equals and hashCode cover all four fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeMcRequest: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeMcRequest extends JceStruct implements Cloneable {

    public long lRoomId = 0;
    public long lUid = 0;
    public String sImageUrl = "";
    public String sName = "";

    public NoticeMcRequest() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The longs at tags 0 and 1 are always written, while sImageUrl and sName at tags 2 and 3
        // are written only when non-null.
        _os.write(lRoomId, 0);
        _os.write(lUid, 1);
        if (sImageUrl != null) {
            _os.write(sImageUrl, 2);
        }
        if (sName != null) {
            _os.write(sName, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        lRoomId = _is.read(lRoomId, 0, false);
        lUid = _is.read(lUid, 1, false);
        // Tags 2 and 3 here must stay paired with the same fields in writeTo. Swapping them would
        // exchange the two strings without any error.
        sImageUrl = _is.readString(2, false);
        sName = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(sName, "sName");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeMcRequest t = (NoticeMcRequest) o;
        return JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(sName, t.sName);
    }

    @Override
    public int hashCode() {
        // Folds to 923521 + 29791*h0 + 961*h1 + 31*h2 + h3 over the four field hashes in tag
        // order, and int overflow wraps around.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lRoomId), JceUtil.hashCode(lUid), JceUtil.hashCode(sImageUrl), JceUtil.hashCode(sName)});
    }
}
