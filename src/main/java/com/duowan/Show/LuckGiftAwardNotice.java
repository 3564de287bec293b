/*
 * Carries one award event between a Jce byte stream and Java fields. writeTo emits the room id,
 * two head-icon strings, the award amount, and the user and anchor ids under tags 0 to 5. readFrom
 * restores them in the same tag order, and display renders each one by name. No equals or hashCode
 * is defined in this class.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LuckGiftAwardNotice extends JceStruct implements Cloneable {
    public long lRoomId = 0;
    public String sUserHeadIcon = "";
    public String sAnchorHeadIcon = "";
    public long lAwardAmount = 0;
    public long lUserId = 0;
    public long lAnchorId = 0;

    public LuckGiftAwardNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lRoomId, 0);
        // A null icon string is left out of the stream entirely rather than written as empty, so a
        // reader finds no tag 1 or tag 2.
        if (sUserHeadIcon != null) {
            _os.write(sUserHeadIcon, 1);
        }
        if (sAnchorHeadIcon != null) {
            _os.write(sAnchorHeadIcon, 2);
        }
        _os.write(lAwardAmount, 3);
        _os.write(lUserId, 4);
        _os.write(lAnchorId, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the field's current value as the fallback, so a missing tag
        // leaves that field unchanged.
        this.lRoomId = _is.read(lRoomId, 0, false);
        this.sUserHeadIcon = _is.readString(1, false);
        this.sAnchorHeadIcon = _is.readString(2, false);
        this.lAwardAmount = _is.read(lAwardAmount, 3, false);
        this.lUserId = _is.read(lUserId, 4, false);
        this.lAnchorId = _is.read(lAnchorId, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sUserHeadIcon, "sUserHeadIcon");
        _ds.display(sAnchorHeadIcon, "sAnchorHeadIcon");
        _ds.display(lAwardAmount, "lAwardAmount");
        _ds.display(lUserId, "lUserId");
        _ds.display(lAnchorId, "lAnchorId");
    }
}
