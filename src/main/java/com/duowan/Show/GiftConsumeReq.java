/*
 * Request of eight fields on tags 0 to 7 (three longs, one string and four ints), written and read
 * in tag order. Only sSenderNick can be skipped: when it is null, writeTo emits tags 0, 1, 2, 4,
 * 5, 6 and 7, and tag 3 is absent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GiftConsumeReq extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public long lAnchorId = 0;
    public long lSenderUid = 0;
    public String sSenderNick = "";
    public int iItemType = 0;
    public int iItemCount = 0;
    public int iComboCount = 0;
    public int iPaySource = 0;

    public GiftConsumeReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // These tag numbers are the wire contract. readFrom mirrors them, so changing a tag on one
        // side without the other makes that field decode from the wrong tag.
        _os.write(lRoomId, 0);
        _os.write(lAnchorId, 1);
        _os.write(lSenderUid, 2);
        if (sSenderNick != null) {
            _os.write(sSenderNick, 3);
        }
        _os.write(iItemType, 4);
        _os.write(iItemCount, 5);
        _os.write(iComboCount, 6);
        _os.write(iPaySource, 7);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.lAnchorId = _is.read(lAnchorId, 1, false);
        this.lSenderUid = _is.read(lSenderUid, 2, false);
        // The "" initializer does not survive a decode, because the result of readString for tag 3
        // is assigned even when that tag is missing.
        this.sSenderNick = _is.readString(3, false);
        this.iItemType = _is.read(iItemType, 4, false);
        this.iItemCount = _is.read(iItemCount, 5, false);
        this.iComboCount = _is.read(iComboCount, 6, false);
        this.iPaySource = _is.read(iPaySource, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lAnchorId, "lAnchorId");
        _ds.display(lSenderUid, "lSenderUid");
        _ds.display(sSenderNick, "sSenderNick");
        _ds.display(iItemType, "iItemType");
        _ds.display(iItemCount, "iItemCount");
        _ds.display(iComboCount, "iComboCount");
        _ds.display(iPaySource, "iPaySource");
    }
}
