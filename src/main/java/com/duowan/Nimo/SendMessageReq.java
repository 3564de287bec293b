/*
 * Request of three longs at tags 0 to 2, two strings (sSenderNick and sContent) at tags 3 and 4,
 * and an int at tag 5. writeTo always writes the numbers but drops a null string, readFrom decodes
 * each tag in the same order, and display prints all six.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class SendMessageReq extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public long lAnchorId = 0;
    public long lSenderUid = 0;
    /**
     * Both strings default to empty rather than null, so they are written unless a caller sets
     * them to null.
     */
    public String sSenderNick = "";
    public String sContent = "";
    public int iBulletFrom = 0;

    public SendMessageReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        _os.write(lAnchorId, 1);
        _os.write(lSenderUid, 2);
        if (sSenderNick != null) {
            _os.write(sSenderNick, 3);
        }
        if (sContent != null) {
            _os.write(sContent, 4);
        }
        // Tag 5 is written after the strings regardless of whether either was skipped.
        _os.write(iBulletFrom, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is read as optional; an absent number keeps its previous value.
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.lAnchorId = _is.read(lAnchorId, 1, false);
        this.lSenderUid = _is.read(lSenderUid, 2, false);
        this.sSenderNick = _is.readString(3, false);
        this.sContent = _is.readString(4, false);
        this.iBulletFrom = _is.read(iBulletFrom, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lSenderUid, "lSenderUid");
        _ds.display(sSenderNick, "sSenderNick");
        _ds.display(sContent, "sContent");
        _ds.display(iBulletFrom, "iBulletFrom");
    }
}
