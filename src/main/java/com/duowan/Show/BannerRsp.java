/*
 * Describes one banner through a type, room and anchor ids, an id and two strings. They are
 * encoded as JCE tags 0 to 5 in field order and read back from the same tags.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class BannerRsp extends JceStruct implements Cloneable {
    public int iType = 0;
    public long lRoomId = 0;
    public long lAnchorId = 0;
    public String sArticle = "";
    public int iId = 0;
    public String sUrl = "";

    public BannerRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Numeric fields are always written. sArticle at tag 3 and sUrl at tag 5 are written only
        // when non-null, so a reader may see gaps in the tag sequence.
        _os.write(iType, 0);
        _os.write(lRoomId, 1);
        _os.write(lAnchorId, 2);
        if (sArticle != null) {
            _os.write(sArticle, 3);
        }
        _os.write(iId, 4);
        if (sUrl != null) {
            _os.write(sUrl, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iType = _is.read(iType, 0, false);
        this.lRoomId = _is.read(lRoomId, 1, false);
        this.lAnchorId = _is.read(lAnchorId, 2, false);
        // The string tags 3 and 5 are read with no fallback argument, unlike the numeric reads
        // around them.
        this.sArticle = _is.readString(3, false);
        this.iId = _is.read(iId, 4, false);
        this.sUrl = _is.readString(5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(sArticle, "sArticle");
        _ds.display(iId, "iId");
        _ds.display(sUrl, "sUrl");
    }
}
